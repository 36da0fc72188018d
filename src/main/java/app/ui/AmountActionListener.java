package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "from rule" check box of an EditorPanel: while it is checked, the value is not picked in the combo box. */
class AmountActionListener implements ActionListener {
    private final EditorPanel panel;

    AmountActionListener(EditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean fromRule = EditorPanel.getCheckBox(panel).isSelected();
        EditorPanel.getCombo(panel).setEnabled(!fromRule && !EditorPanel.isReadOnly(panel));
    }
}
