/*
 * Paints every cell light gray with the value's text centered inside the shared cell border. The
 * no-op repaint and validation overrides keep this reused label from starting layout or paint work
 * of its own.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class DefaultCellRenderer extends JLabel implements TableCellRenderer { 
    DefaultCellRenderer() {
    	super();
    	this.setOpaque(true);
    	this.setHorizontalAlignment(SwingConstants.CENTER);
    	this.setBorder(Layout.createCellBorder());
    }

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
		boolean flag = Flags2.isActive();
		
		// Reset on each call because one label instance paints all cells.
		setBackground(Color.LIGHT_GRAY);
		
		// A null value clears the text; the early return happens only when Flags2.isActive() is
		// false.
		if (null == value) {
			
			setText("");
			if (!flag) { return this; }
		}
		setText(value.toString());
		
	    return this;
	}
	
	/**
	 * No-op, since the label is used only to paint cells.
	 */
	@Override
	public void repaint(Rectangle r) {}
	
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {}
	
	@Override
	public void revalidate() {}
	
	@Override
	public void validate() {}
	
	@Override
	public void invalidate() {}
	
    @Override
    public void repaint() {}
    
}
