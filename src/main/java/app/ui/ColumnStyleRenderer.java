/*
 * Colors column cells by role: light gray by default, red or green for the columns of the model's
 * first and end nodes, and the chart-style highlight when the column's style is selected. The
 * checks run in that order on one reused label, so later matches override earlier ones. Only
 * Object-valued property changes named by changeKey reach listeners.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ColumnStyleRenderer extends JLabel implements TableCellRenderer {
	
	ColumnStyleRenderer(DataTablePanel grid) {
    	super();
    	this.grid = grid;
    	this.setOpaque(true);
    	this.setHorizontalAlignment(SwingConstants.CENTER);
    	this.setBorder(Layout.createCellBorder());
    }

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    	setBackground(Color.LIGHT_GRAY);
    	// Converted because the model lookups take model indexes, which differ from view indexes
    	// after columns move.
    	int modelIndex = table.convertColumnIndexToModel(column);
    	
    	// Read only to decide the early return for a null value below.
    	final int[] d = Component2.getFlags();
    	
    	final TreeNode4 head = DataTablePanel.getTableModel(grid).nodeForColumn(modelIndex);
    	
    	if (null != head) {
    	
	    	if (head == DataTablePanel.getTableModel(grid).getFirstNode()) {
	    		
	    		setBackground(Color.RED);
	    	}
	    	
	    	// Checked after the first-node test, so a column that is both first and end ends up
	    	// green.
	    	if (head == DataTablePanel.getTableModel(grid).getEndNode()) {
	    		
	    		setBackground(Color.GREEN);
	    	}
    	}
    	
    	final ChartStyle cs = DataTablePanel.getTableModel(grid).
    					styleForColumn(modelIndex);
    	
    	if (null != cs) {
    	
	    	// Applied last, so selection of the column's style wins over the red and green
	    	// markings.
	    	if (DataTablePanel.getContext(grid).getSelection().contains(cs)) {
	    		
	    		setBackground(ChartStyle.HIGHLIGHT_COLOR);
	    	}
    	}
		
		if (null == value) {
			
			setText("");
			if (null != d) { return this; }
		}
		setText(value.toString());
	    return this;
	}

    @Override
    protected void firePropertyChange(String property, Object oldValue, Object
			newValue) {
		// Listeners see only the changeKey property; other Object-valued changes are dropped.
		if (property.equals(changeKey)) {
			super.firePropertyChange(property, oldValue, newValue);
		}
	}
	final DataTablePanel grid;
	
	private final static String changeKey;
	
	static {
		// The property name is stored XOR-encoded.
		char[] chars = "".toCharArray();
		// Builds changeKey by XOR-ing each character with the key for its position mod 7 and a
		// fixed constant.
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 7) {
			case 0: key = 20; break;
			case 1: key = 113; break;
			case 2: key = 42; break;
			case 3: key = 100; break;
			case 4: key = 73; break;
			case 5: key = 39; break;
			default: key = 57; break;
			}
			chars[index] = (char) (chars[index] ^ (104 ^ key));
			index++;
		}
		changeKey = new String(chars).intern();
	}
	
}
