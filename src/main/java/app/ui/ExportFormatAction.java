package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows a chart of MainWindow3's current view in the print preview: all item columns (0) or the selected one (1). */
class ExportFormatAction extends AbstractAction {
    private final MainWindow3 owner;
    private final int format;

    ExportFormatAction(MainWindow3 owner, int format) {
        this.owner = owner;
        this.format = format;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TableView view = owner.currentView();
        if (view == null) {
            return;
        }
        TreeNode4 selected = TableView.getModel(view).getSelectedItem();
        ViewKey key = format == 0 ? item -> true : item -> item == selected;
        ResultTable table = MainWindow3.findView(owner, key);
        PrintPreview preview = new PrintPreview(MainWindow3.getSession(owner), table, false,
                MainWindow3.getFrame(owner).getGraphicsConfiguration());
        preview.showFirstView();
    }
}
