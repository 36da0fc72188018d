/*
 * Renders each table cell as a centered opaque label whose background marks the state of the
 * column's item. The background is resolved in steps, and each later step overrides the earlier
 * ones: light gray by default, red for the model's selected item, green for its focus item, and
 * the highlight color when the column's chart style is filtered by the settings' filter. Every
 * lookup goes through the owning TableView's static accessors and uses the model column index.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ColoredTableCellRenderer extends JLabel implements TableCellRenderer {

    final TableView owner;

    ColoredTableCellRenderer(TableView owner) {
		this.owner = owner;
        setOpaque(true);
        setHorizontalAlignment(JLabel.CENTER);
        setBorder(Layout.getCellBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The cached strings serve only as a flag here: when they are null, a matching step below
        // ends its block early.
        String[] strings = AbstractPanel.getCachedStrings();

        setBackground(Color.LIGHT_GRAY);

        // View column indices shift when the user drags columns, so the model index is used for
        // all model lookups.
        int modelColumn = table.convertColumnIndexToModel(column);
        TreeNode4 item = TableView.modelOf(owner).getItem(modelColumn);

        // The do-while(false) runs once so that break can leave the block early; a null item keeps
        // the gray default.
        do {
            if (item == null) {
                break;
            }
            // For an item that is both selected and focused, the result depends on the cached
            // strings: if they are null the block exits on red, otherwise the focus check below
            // repaints it green.
            if (item == TableView.modelOf(owner).getSelectedItem()) {
                setBackground(Color.RED);
                if (strings == null) {
                    break;
                }
            }
            if (item == TableView.modelOf(owner).getFocusItem()) {
                setBackground(Color.GREEN);
            }
        } while (false);

        // This check runs after the item checks, so a filtered entry shows the highlight color
        // even over red or green.
        ChartStyle entry = TableView.modelOf(owner).getEntry(modelColumn);
        if (entry != null && TableView.settingsOf(owner).getFilter().isFiltered(entry)) {
            setBackground(ChartStyle.HIGHLIGHT_COLOR);
        }

        // The same single-pass block for the text: a null value clears the text, and when the
        // cached strings are null the block exits there.
        do {
            if (value == null) {
                setText("");
                if (strings == null) {
                    break;
                }
            }
            setText(value.toString());
        } while (false);

        return this;
    }

    /**
     * Only the property named by cellProperty is forwarded; every other change notification from
     * this reused label is dropped, which keeps repeated rendering cheap.
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals(cellProperty)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Property name built at class load by the package's seven-key XOR loop with this class's own
     * keys and base.
     */
    private static final String cellProperty;
    static {
        // decodes the property name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 71;
                    break;
                case 4:
                    key = 56;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (51 ^ key));
        }
        cellProperty = new String(chars).intern();
    }
}
