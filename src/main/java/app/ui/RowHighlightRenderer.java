/*
 * Paints the cells of a TablePanel2's table light gray. The model's selected column turns red only
 * when Resolver.getKeyTable() returns null. The same key table decides whether a null value
 * returns early with empty text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class RowHighlightRenderer extends JLabel implements TableCellRenderer {

	RowHighlightRenderer(TablePanel2 grid) {
    	super();
    	this.grid = grid;
    	setOpaque(true);
    	setHorizontalAlignment(SwingConstants.CENTER);
    	setBorder(Layout.createCellBorder());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final String[] keys = Resolver.getKeyTable();
    		
	    // Compared with the view column index as passed, without conversion to a model index.
	    int selectedCol = TablePanel2.getTableModel(grid).getSelectedColumn();
	    	
	    // Mark the selected column.
	    if (column == selectedCol) {
	    	setBackground(Color.RED);
	    	// A non-null key table replaces the red just set with the default gray.
	    	if (keys != null) {
	    		setBackground(Color.LIGHT_GRAY);
	    	}
	    } else {
	    	setBackground(Color.LIGHT_GRAY);
	    }
		
		// Null clears the text; the early return happens only when the key table is null.
		if (null == value) {
			setText("");
			if (keys == null) { return this; }
		}
		setText(value.toString());
	    return this;
	    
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
    
    /**
     * Read on every call to get the selected column from its table model.
     */
    final TablePanel2 grid;
}
