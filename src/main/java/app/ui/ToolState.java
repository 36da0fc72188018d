package app.ui;

import javax.swing.JFrame;

/** The frame, the shared actions and the candidate rows that a document frame hands to its panels. */
class ToolState {
    final Session session;
    JFrame frame;
    ViewAction viewAction;
    SaveAction saveAction;
    GuardedAction exitAction;
    HelpAction helpAction;
    Candidates candidates;

    ToolState(Session session) {
        this.session = session;
    }
}
