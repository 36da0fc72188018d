package app.ui;

/** A detached document of the session: one that describes an account (or the root) and is kept outside the document tree. */
public class Diagnostic extends Item3 {

    public Diagnostic(Session session, String name) {
        super(session, name, "");
    }
}
