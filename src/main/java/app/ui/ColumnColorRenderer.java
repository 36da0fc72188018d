/*
 * Renders column cells as centered opaque labels whose background shows the column's role in the
 * panel's table model. The default is light gray, red marks the column of the model's first node
 * and green the column of its end node. The highlight color marks a column whose chart style is in
 * the panel's current selection. One label instance paints every cell, so each call resets the
 * background before the later, overriding colors are applied. Repaint and layout calls are
 * swallowed, and Object-valued property changes pass only for the name held in changeKey.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ColumnColorRenderer extends JLabel implements TableCellRenderer {
	
	ColumnColorRenderer(final DataTablePanel grid) {
    	super();
    	this.grid = grid;
    	setOpaque(true);
    	setHorizontalAlignment(SwingConstants.CENTER);
    	setBorder(Layout.createCellBorder());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	// Reset first because the same label paints every cell; without it a previous cell's color
    	// would carry over.
    	setBackground(Color.LIGHT_GRAY);
    	
     	String k = Element.currentKey();
	 	
    	// The view index differs from the model index once columns are reordered, and the model
    	// lookups below expect model indexes.
    	int modelIndex = table.convertColumnIndexToModel(column);
    	final TreeNode4 head = DataTablePanel.getTableModel(grid).nodeForColumn(modelIndex);
    	if (null != head) {
    		if (head == DataTablePanel.getTableModel(grid).getFirstNode()) {
    			setBackground(Color.RED);
    		}
    	
    		// Tested after the first-node check, so a node that is both first and end shows green.
    		if (head == DataTablePanel.getTableModel(grid).getEndNode()) {
    			setBackground(Color.GREEN);
    		}
    	}
    	
    	final ChartStyle cs = DataTablePanel.getTableModel(grid).
    			styleForColumn(modelIndex);
    	if (null != cs) {
    		// Runs after the node checks, so a selected style's highlight overrides red or green.
    		if (DataTablePanel.getContext(grid).getSelection().contains(cs)) {
    			setBackground(ChartStyle.HIGHLIGHT_COLOR);
    		}
    	}
		
		// A null value clears the text; the method returns early only when Element.currentKey() is
		// non-null.
		if (null == value) {
			setText("");
			if (null != k) { return this; }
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
    
    @Override
    public void firePropertyChange(String property, boolean oldValue, boolean newValue) {}
    
    @Override
    protected void firePropertyChange(String property, Object oldValue, Object
			newValue) {
		if (property.equals(changeKey)) {
			super.firePropertyChange(property, oldValue, newValue);
		}
	}
    
    private final static String changeKey;
    	
	/**
	 * Panel whose table model and context supply the node, style and selection on each call.
	 */
	final DataTablePanel grid;
	
	static {
		// The property name is stored XOR-encoded.
		char[] chars = "".toCharArray();
		// Builds changeKey by XOR-ing each character with the key picked by its position mod 7,
		// combined with a fixed constant.
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 7) {
			case 0: key = 106; break;
			case 1: key = 11; break;
			case 2: key = 122; break;
			case 3: key = 2; break;
			case 4: key = 78; break;
			case 5: key = 2; break;
			default: key = 83; break;
			}
			chars[index] = (char) (chars[index] ^ (97 ^ key));
			index++;
		}
		changeKey = new String(chars).intern();
	}
	
}
