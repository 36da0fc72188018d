package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu choice of MainWindow3: shows every view at the given compliance level. */
class ComplianceAction extends AbstractAction {
    private final MainWindow3 owner;
    private final ComplianceLevel level;

    ComplianceAction(MainWindow3 owner, ComplianceLevel level) {
        super(level.name());
        this.owner = owner;
        this.level = level;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainWindow3.applyMode(owner, level);
    }
}
