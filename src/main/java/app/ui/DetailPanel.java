package app.ui;

import javax.swing.JFrame;
import javax.swing.JLabel;

/** Toolbar label of the result windows in single-document mode: the name of the session's document. */
class DetailPanel extends JLabel {

    DetailPanel(JFrame owner, Session session) {
        super(session.getName());
        setToolTipText(session.getPath());
    }
}
