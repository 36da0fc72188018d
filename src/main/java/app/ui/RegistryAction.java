package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/** Lets the user pick the session's current chart style from its registry; the button then shows the chosen one. */
class RegistryAction implements ActionListener {
    final SettingsPanel owner;

    RegistryAction(SettingsPanel owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Lifecycle registry = SettingsPanel.getContext(owner).getRegistry();
        JButton button = (JButton) event.getSource();
        Object chosen = JOptionPane.showInputDialog(button, null, button.getText(), JOptionPane.PLAIN_MESSAGE, null,
                registry.entries().toArray(), registry.current());
        if (chosen instanceof ChartStyle) {
            registry.select((ChartStyle) chosen);
            button.setText(((ChartStyle) chosen).getName());
        }
    }
}
