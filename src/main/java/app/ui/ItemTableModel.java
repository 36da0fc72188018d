/*
 * Table model over a list of setting entries, each with a name, a label and a note. It keeps its
 * own ItemList2 built from the one passed in and pads the table with spare rows. Every mutator
 * changes that list, marks the model dirty and fires a full data-changed event. isModified reports
 * edits only for editable models.
 */
package app.ui;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel {

    private ItemList2 items;
    private final boolean readOnly;
    /**
     * Set by every mutator and by setValueAt, and never cleared in this class.
     */
    private boolean dirty = false;
    private static final String[] columnNames;

    static {
        String[] parts = new String[3];
        java.util.Arrays.fill(parts, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        int partLength = 5;
        int index = -1;
        while (length > 0) {
            index++;
            parts[count++] = decode(packed.substring(index, index + partLength));
            if ((index += partLength) >= length) break;
            partLength = packed.charAt(index);
        }
        // The header order rotates the decoded parts: column 0 gets parts[1], column 1 gets
        // parts[2] and column 2 gets parts[0]. getValueAt fills those columns with name, label and
        // note.
        columnNames = new String[]{Messages.translate(parts[1]), Messages.translate(parts[2]),
                Messages.translate(parts[0])};
    }

    ItemTableModel(ItemList2 items, boolean readOnly) {
        this.readOnly = readOnly;
        this.items = new ItemList2(items);
    }

    /** Decodes a string constant stored in XOR-masked form. */
    private static String decode(String text) {
        // Uses the same scheme as the other models, XORing with 76 combined with its own 7-step
        // mask cycle.
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (76 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        // The table always has at least 6 rows and one more than the item count. For example, 2
        // items give 6 rows and 7 items give 8. Rows past the end of the list take the row >= size
        // branch in setValueAt.
        return Math.max(6, items.size() + 1);
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            // Any exception from the lookup or the getters yields an empty cell instead of failing
            // the render.
            SettingEntry item = items.getItem(row);
            switch (column) {
                case 0:
                    return item.getName();
                case 1:
                    return item.getLabel();
                case 2:
                    return item.getNote();
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is editable unless the model is read-only, including padding rows.
        return !readOnly;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        final String sessionId = Item3.currentId();
        SettingEntry item;
        // Resolves the target entry. An existing row uses its own item. A row past the end uses
        // getItem(-1) when a current id exists. Otherwise deselect(-1) is called and the check
        // repeats.
        while (true) {
            if (row < items.size()) {
                item = items.getItem(row);
                break;
            }
            if (sessionId != null) {
                item = items.getItem(-1);
                break;
            }
            items.deselect(-1);
        }

        // With no item, nothing is written and dirty is left unchanged.
        if (item == null) return;

        // The cases fall through. Column 0 writes the same value to name and label. When a current
        // id is non-null, columns 0 and 1 also continue into the note. Column 2 writes only the
        // note. For example, column 1 with a non-null id sets both label and note.
        switch (column) {
            case 0:
                item.setName((String)aValue);
                // falls through to case 1
            case 1:
                item.setLabel((String)aValue);
                if (sessionId == null) break;
            case 2:
                item.setNote((String)aValue);
                break;
        }

        // Fires a full refresh rather than a single-cell update, since one write can change up to
        // three columns.
        dirty = true;
        this.fireTableDataChanged();
    }

    void removeRow(int row) {
        items.removeAt(row);
        dirty = true;
        this.fireTableDataChanged();
    }

    void toggleRow(int row) {
        items.toggle(row);
        dirty = true;
        this.fireTableDataChanged();
    }

    void deselectRow(int row) {
        items.deselect(row);
        dirty = true;
        this.fireTableDataChanged();
    }

    void removeRows(int[] rows) {
        items.removeIndices(rows);
        dirty = true;
        this.fireTableDataChanged();
    }

    public void setItems(ItemList2 items) {
        this.items.replaceWith(items);
        dirty = true;
        this.fireTableDataChanged();
    }

    public void clearItems() {
        items.clear();
        dirty = true;
        this.fireTableDataChanged();
    }

    /**
     * Returns the model's own list rather than a copy. Changes made through it bypass dirty and
     * fire no event.
     */
    public ItemList2 getItems() {
        return items;
    }

    public boolean isModified() {
        // A read-only model never reports changes, even if dirty was set by a mutator.
        return !readOnly && dirty;
    }
}
