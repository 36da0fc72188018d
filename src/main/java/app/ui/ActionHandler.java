package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Reset button of a record edit panel: puts the choices back to the values the panel opened with. */
class ActionHandler implements ActionListener {
    private final RecordEditPanel panel;

    ActionHandler(RecordEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RecordEditPanel.refreshSelection(panel);
    }
}
