package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** Modal window around the connection form, with OK and Cancel; tells afterwards whether it was cancelled. */
class ConnectionFrame extends JDialog {
    private boolean cancelled = true;

    ConnectionFrame(JFrame owner, String title) {
        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Puts the form above a row of OK and Cancel buttons. */
    @Override
    public void setContentPane(Container form) {
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(event -> close(false));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(event -> close(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        super.setContentPane(content);
        getRootPane().setDefaultButton(ok);
    }

    /** Closes the window as confirmed (false) or cancelled (true). */
    void close(boolean cancel) {
        cancelled = cancel;
        dispose();
    }

    boolean isCancelled() {
        return cancelled;
    }
}
