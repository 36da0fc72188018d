/*
 * Renders striped table cells: rows alternate between two colors from Messages.rowColors, and null
 * cells are light gray. CellStyle values bring their own text and colors, and selected cells take
 * the table's selection background. WindowUtil.getState() decides whether a CellStyle shows its
 * own text or its toString(). Object-valued property changes pass only for changeKey; boolean ones
 * and all repaint and layout calls are no-ops.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class StyledCellRenderer extends JLabel implements TableCellRenderer {

	public StyledCellRenderer() {
    	super();
    	this.setOpaque(true);
    	this.setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

		final int d = WindowUtil.getState();
		
		// row & 1 is 0 for even rows and 1 for odd ones, so row 4 uses rowColors[0] and row 7 uses
		// rowColors[1]; the array needs at least two entries.
		setBackground(Messages.rowColors[row & 1]);

		if (value == null) {
			// Null cells override the stripe with light gray and start with no text.
			setBackground(Color.LIGHT_GRAY);
			setText(null);
			if (d != 0)
        		setText(value.toString());
			
		}
		else if (value instanceof CellStyle) {

        	CellStyle tsrt = (CellStyle) value;
        	this.setText(tsrt.getText());
            setBackground(tsrt.getBackground());
            // Only this branch sets the foreground, so a later cell taking another branch keeps
            // the foreground this shared label last had.
            setForeground(tsrt.getForeground());
        	// With d equal to 0 the style's own text is replaced by value.toString().
        	if (d == 0)
        		setText(value.toString());
		}
		else {
    		setText(value.toString());
    	}
        
        // Applied last so selection wins over stripe, null and style backgrounds; the foreground
        // is left unchanged.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }
        
        return this;
	}
	
	 @Override
    public void firePropertyChange(String property, boolean oldValue, boolean newValue) {}
    
    @Override
    protected void firePropertyChange(String property, Object oldValue, Object
			newValue) {
		// Only the changeKey property reaches listeners; other Object-valued changes are dropped.
		if (property.equals(changeKey)) {
			super.firePropertyChange(property, oldValue, newValue);
		}
	}
	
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
    
    private final static String changeKey;
    
    static {
    	// The property name is stored XOR-encoded.
    	char[] chars = "".toCharArray();
    	// Builds changeKey by XOR-ing each character with the key for its position mod 7, combined
    	// with a fixed constant.
    	int index = 0;
    	while (index < chars.length) {
    		int key;
    		switch (index % 7) {
    		case 0: key = 47; break;
    		case 1: key = 25; break;
    		case 2: key = 91; break;
    		case 3: key = 37; break;
    		case 4: key = 16; break;
    		case 5: key = 74; break;
    		default: key = 53; break;
    		}
    		chars[index] = (char) (chars[index] ^ (8 ^ key));
    		index++;
    	}
    	changeKey = new String(chars).intern();
    }
    
}
