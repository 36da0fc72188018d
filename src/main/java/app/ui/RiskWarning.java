package app.ui;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

/** Toolbar sign shown in single-document mode of a risk view: the look and feel's warning icon. */
class RiskWarning extends JLabel {

    RiskWarning(JFrame owner) {
        super(UIManager.getIcon("OptionPane.warningIcon"));
    }
}
