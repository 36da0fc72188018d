package app.ui;

import javax.swing.JLabel;

/** The toolbar mark of a session's restrictions (read-only, preview); shown only while one is in force. */
public class Autosave extends JLabel {
    private final Session session;

    public Autosave(Session session) {
        this.session = session;
        setVisible(false);
    }

    /** Number of restrictions in force. */
    public int count() {
        int n = 0;
        if (session.isReadOnly()) {
            n++;
        }
        if (session.isPreviewEnabled()) {
            n++;
        }
        return n;
    }

    public int getCount() {
        return count();
    }

    public String getLabel() {
        return getText();
    }

    public void update() {
        boolean restricted = count() > 0;
        setText(restricted ? session.toString() : "");
        setVisible(restricted);
    }
}
