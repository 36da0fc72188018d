package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/** Score dialog action: computes the chart of the selected accounts and items and shows it in a print preview. */
class RefreshAction extends AbstractAction {
    private final AbstractScoreDialog owner;

    RefreshAction(AbstractScoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ResultTable result = AbstractScoreDialog.computeResultOf(owner);
        if (result != null) {
            JDialog dialog = AbstractScoreDialog.getDialog(owner);
            new PrintPreview(AbstractScoreDialog.getSettings(owner), result, true, dialog.getGraphicsConfiguration())
                    .showFirstView();
        }
    }
}
