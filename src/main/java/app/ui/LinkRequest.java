package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * An OK/Cancel dialog showing a message above some content: a component, or the value of a
 * {@link LinkTarget}, edited in a text area and written back to the target on OK.
 */
class LinkRequest {

    private final String message;
    private final Object content;
    private final GraphicsConfiguration gc;

    LinkRequest(String message, Object content, GraphicsConfiguration gc) {
        this.message = message;
        this.content = content;
        this.gc = gc;
    }

    /** Shows the dialog; returns the chosen {@link JOptionPane} option. */
    int show() {
        JTextArea editor = null;
        Object body = content;
        if (content instanceof LinkTarget) {
            String value = ((LinkTarget) content).getValue();
            editor = new JTextArea(value == null ? "" : value, 8, 40);
            editor.setLineWrap(true);
            editor.setWrapStyleWord(true);
            body = new JScrollPane(editor);
        }
        JOptionPane pane = new JOptionPane(new Object[] {message, body},
                JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog((Component) null, message);
        dialog.setResizable(true);
        if (gc != null) {
            Rectangle r = gc.getBounds();
            dialog.setLocation(r.x + (r.width - dialog.getWidth()) / 2, r.y + (r.height - dialog.getHeight()) / 2);
        }
        dialog.setVisible(true);
        dialog.dispose();
        Object chosen = pane.getValue();
        int option = chosen instanceof Integer ? (Integer) chosen : JOptionPane.CLOSED_OPTION;
        if (option == JOptionPane.OK_OPTION && editor != null) {
            ((LinkTarget) content).setValue(editor.getText());
        }
        return option;
    }

    int showDialog() {
        return show();
    }
}
