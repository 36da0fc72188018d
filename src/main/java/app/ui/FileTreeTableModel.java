/*
 * Presents the visible rows of a JTree as a two-column table, mapping each row index through the
 * tree's path for that row to the node's user object. Column 0 shows the object's text and column
 * 1 the setting attached to it: the configuration, the error handler or the policy, depending on
 * whether the object is a String, a Session or an Item3. Nothing is cached, so the row count and
 * every cell are read from the tree on each call. Writing to column 1 replaces the policy on
 * Session and Item3 nodes.
 */
package app.ui;

import java.io.File;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class FileTreeTableModel extends AbstractTableModel {

    /**
     * Per-instance header texts: the first is passed through Messages.translate and the second is
     * used unchanged.
     */
    private String[] columnNames;
    private static final String[] defaultColumns;

    static {
        // Splits packed into segments. The first segment is partLength characters long, and the
        // character after each segment gives the length of the next one; each segment is decoded
        // into the next slot. The loop runs only when packed is non-empty, and any slot it does
        // not fill keeps the "" from Arrays.fill.
        String[] parts = new String[2];
        java.util.Arrays.fill(parts, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        int partLength = 11;
        int index = -1;
        while (length > 0) {
            index++;
            parts[count++] = decode(packed.substring(index, index + partLength));
            if ((index += partLength) >= length) break;
            partLength = packed.charAt(index);
        }
        defaultColumns = parts;
    }

    private final JTree tree;
    private final Session rootNode;

    FileTreeTableModel(Session rootNode, JTree tree) {
        this.rootNode = rootNode;
        this.tree = tree;
        this.columnNames = new String[]{Messages.translate(defaultColumns[0]), defaultColumns[1]};
    }

    /** Decodes a string constant stored in XOR-masked form. */
    private static String decode(String text) {
        // Each character is XORed with 61 combined with a mask that repeats every 7 positions.
        // Because XOR reverses itself, the same routine both masks and unmasks a string; the
        // result is interned.
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (61 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns null when the row is outside the tree's visible range, because getPathForRow then
     * gives null. Every node is assumed to be a DefaultMutableTreeNode, and any other node type
     * throws ClassCastException.
     */
    private Object getNodeAt(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) return null;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        return node.getUserObject();
    }

    Item3 getItemAt(int row) {
        Object object = getNodeAt(row);
        return object instanceof Item3 ? (Item3)object : null;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Class getColumnClass(int column) {
        return column == 0 ? JTree.class : String.class;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;

    }

    @Override
    public Object getValueAt(int row, int column) {


        // The type checks run in order String, Session, Item3, and any other object shows an empty
        // cell. An exception from any getter, such as a null handler or policy, also yields "".
        try {
            Object object = getNodeAt(row);
            if (object instanceof String) return column == 0
                    ? AttributeRegistry.getTitle()
                    : AttributeRegistry.getConfig().toString();

            if (object instanceof Session) {
                Session session = (Session)object;
                return column == 0
                        ? session.toString()
                        : session.getErrorHandler().toString();
            }

            if (!(object instanceof Item3)) return "";

            // Looks up the same row again through getItemAt, so the instanceof check above already
            // guarantees a non-null Item3.
            Item3 item3 = getItemAt(row);
            return column == 0
                    ? item3.toString()
                    : item3.getPolicy().toString();

        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // Only column 1 takes writes. Because isCellEditable is false for every cell, this path is
        // reached only by direct calls.
        if (column != 1) return;

        Policy fileIndex;
        // If the value is not a File or the Policy constructor throws, fileIndex stays null, and
        // that null is still stored, which clears the node's setting.
        try {
            fileIndex = new Policy((File)aValue);
        } catch (Exception e) {
            fileIndex = null;
        }

        Object object = getNodeAt(row);
        if (object instanceof Session) ((Session)object).setFileIndex(fileIndex);
        else if (object instanceof Item3) ((Item3)object).setPolicy(fileIndex);
    }

}
