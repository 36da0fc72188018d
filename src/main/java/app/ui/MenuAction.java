package app.ui;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Menu entry of the result windows: prints the table of the selected tab, fitted to the page width. */
class MenuAction extends AbstractAction {
    private final java.util.function.Supplier<JTable> table;

    MenuAction(MainFrame4 owner, String label) {
        super(Messages.label(label));
        table = () -> {
            QuoteGrid grid = MainFrame4.selectedTabOf(owner);
            return grid == null ? null : (JTable) grid.getViewport().getView();
        };
    }

    MenuAction(MainWindow2 owner, String label) {
        super(Messages.label(label));
        table = () -> {
            ReportPanel panel = MainWindow2.getSelectedPanel(owner);
            return panel == null ? null : ReportPanel.getTable(panel);
        };
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTable t = table.get();
        if (t == null) {
            return;
        }
        try {
            t.print(JTable.PrintMode.FIT_WIDTH);
        } catch (PrinterException ex) {
            ErrorDialogs.showError(ex.getMessage(), ex);
        }
    }
}
