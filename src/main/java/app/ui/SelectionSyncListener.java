/*
 * Keeps a Guard's selection in step with a ModeSelector: on any change or item event it reads the
 * current mode, the optional checkbox state and the Guard's selected rows, passes them to the
 * Guard, then makes the optional table redraw.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class SelectionSyncListener implements ChangeListener, ItemListener {
    private final Guard selector;
    private final JTable table;
    private final ModeSelector source;
    private final JCheckBox checkBox;

    /**
     * This form leaves table and checkbox null, so refresh passes false for the checkbox and skips
     * the table redraw.
     */
    public SelectionSyncListener(ModeSelector source, Guard selector) {
        this.selector = selector;
        this.table = null;
        this.source = source;
        this.checkBox = null;
    }

    public SelectionSyncListener(ModeSelector source, Guard selector,
                                 JTable table, JCheckBox checkBox) {
        this.selector = selector;
        this.table = table;
        this.source = source;
        this.checkBox = checkBox;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        refresh();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        refresh();
    }

    private void refresh() {
        int currentMode = source.currentMode();

        boolean checkboxState = checkBox != null && checkBox.isSelected();

        int[] selectedRows = selector.getSelectionRows();
        selector.apply(currentMode, selectedRows, checkboxState);

        // The cast requires the table's model to be an AbstractTableModel; any other model type
        // throws ClassCastException here.
        if (table != null) {
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        }
    }
}
