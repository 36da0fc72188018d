package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTable;

/** Double click on the file column of a BrowserWindow row: lets the user choose the file of that row. */
class TableMouseListener2 extends MouseAdapter {
    private final BrowserWindow owner;

    TableMouseListener2(BrowserWindow owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2 || BrowserWindow.isReadOnly(owner)) {
            return;
        }
        JTable table = BrowserWindow.getTable(owner);
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        if (row < 0 || column != 1) {
            return;
        }
        ChooserState chooser = new ChooserState();
        if (chooser.showDialog(BrowserWindow.getFrame(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        if (file != null) {
            BrowserWindow.getTableModel(owner).setValueAt(file, row, 1);
            BrowserWindow.setChanged(owner, true);
            table.repaint();
        }
    }
}
