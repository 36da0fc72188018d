package app.ui;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Editor of a settings list in an {@link ItemTableModel}: the list's own entries, then the defaults it
 * does not override. Rows are edited in place unless read-only; a search field with
 * first/previous/next/last buttons moves the selection between matching rows, and the export button
 * copies the rows to the clipboard.
 */
class TableHost {
    private final ItemTableModel model;
    private final JTable table;
    private final JTextField searchField = new JTextField(12);
    private final JButton firstButton = new BasicArrowButton(SwingConstants.NORTH);
    private final JButton prevButton = new BasicArrowButton(SwingConstants.WEST);
    private final JButton nextButton = new BasicArrowButton(SwingConstants.EAST);
    private final JButton lastButton = new BasicArrowButton(SwingConstants.SOUTH);
    private final JButton exportButton =
            new JButton(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));

    TableHost(ItemList2 current, ItemList2 defaults, boolean readOnly) {
        ItemList2 rows = new ItemList2(current);
        for (SettingEntry entry : defaults.getEntries()) {
            if (indexOf(rows, entry.getKey()) < 0) {
                rows.add(entry.getKey(), entry.getValue(), entry.getSource());
            }
        }
        model = new ItemTableModel(rows, readOnly);
        table = new EditStoppingTable(this, model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        searchField.setMaximumSize(searchField.getPreferredSize());
        searchField.addActionListener(e -> select(find(table.getSelectedRow() + 1, 1)));
        firstButton.addActionListener(e -> select(find(0, 1)));
        prevButton.addActionListener(e -> select(find(table.getSelectedRow() - 1, -1)));
        nextButton.addActionListener(e -> select(find(table.getSelectedRow() + 1, 1)));
        lastButton.addActionListener(e -> select(find(model.getItems().size() - 1, -1)));
        exportButton.addActionListener(e -> export());
    }

    private static int indexOf(ItemList2 rows, String key) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getItem(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** The first row from {@code start} on, in direction {@code step}, matching the search text; -1 if none. */
    private int find(int start, int step) {
        String text = searchField.getText().trim().toLowerCase();
        for (int i = start; i >= 0 && i < model.getItems().size(); i += step) {
            SettingEntry entry = model.getItems().getItem(i);
            if (text.isEmpty() || contains(entry.getKey(), text) || contains(entry.getValue(), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(String s, String text) {
        return s != null && s.toLowerCase().contains(text);
    }

    private void select(int row) {
        if (row < 0) {
            return;
        }
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    private void export() {
        StringBuilder b = new StringBuilder();
        for (SettingEntry entry : model.getItems().getEntries()) {
            b.append(entry.getKey()).append('\t').append(entry.getValue()).append('\t')
                    .append(entry.getSource()).append('\n');
        }
        StringSelection sel = new StringSelection(b.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
    }

    /** Ends a running cell edit, so that its value is taken. */
    void commit() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    Component getComponent() {
        return table;
    }

    /** The table in a scroll pane, for showing in a dialog. */
    Component getPath() {
        return new JScrollPane(table);
    }

    JTextField getSearchField() {
        return searchField;
    }

    JButton getFirstButton() {
        return firstButton;
    }

    JButton getPrevButton() {
        return prevButton;
    }

    JButton getNextButton() {
        return nextButton;
    }

    JButton getLastButton() {
        return lastButton;
    }

    JButton getExportButton() {
        return exportButton;
    }

    /** The edited list. */
    ItemList2 getItems() {
        commit();
        return model.getItems();
    }

    ItemList2 getResult() {
        return getItems();
    }

    boolean isModified() {
        return model.isModified();
    }
}
