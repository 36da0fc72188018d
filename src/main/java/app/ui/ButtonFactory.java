package app.ui;

import javax.swing.JButton;
import javax.swing.UIManager;

/** Makes the help buttons of the windows: each opens a help reference through the browser launcher. */
final class ButtonFactory {
    private ButtonFactory() {
    }

    static JButton create(String ref) {
        return createButton(ref, null);
    }

    static JButton create(String ref, String altName) {
        return createButton(ref, altName);
    }

    static JButton createButton(String ref) {
        return createButton(ref, null);
    }

    static JButton createButton(String ref, String altName) {
        JButton button = new JButton(UIManager.getIcon("OptionPane.questionIcon"));
        button.setFocusable(false);
        button.addActionListener(e -> BrowserLauncher.launch(ref, altName));
        return button;
    }
}
