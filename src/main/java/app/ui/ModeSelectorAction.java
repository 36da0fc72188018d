package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Score dialog toolbar action: puts the level selector back to the given level. */
class ModeSelectorAction extends AbstractAction {
    private final AbstractScoreDialog owner;
    private final ModeSelector selector;
    private final int level;

    ModeSelectorAction(AbstractScoreDialog owner, ModeSelector selector, int level) {
        this.owner = owner;
        this.selector = selector;
        this.level = level;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        selector.applyNumber(level);
        AbstractScoreDialog.getTable(owner).setMode(selector.getMode());
    }
}
