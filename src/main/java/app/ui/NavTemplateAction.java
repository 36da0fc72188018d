package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that fills one report template into a file the user picks. */
class NavTemplateAction extends AbstractAction {
    private final MainFrame3 owner;
    private final TemplateEntry entry;

    NavTemplateAction(MainFrame3 owner, TemplateEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        BusyIndicator.start(MainFrame3.getFrame(owner));
        MainFrame3.openEntry(owner, entry);
    }
}
