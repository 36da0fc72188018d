package app.ui;

/** A topic a session makes up for a name no known topic has. */
public class RootContext extends Topic {

    public RootContext(Session owner, String name) {
        super(owner, name);
    }

    public static Topic create(Session session, String name) {
        return new RootContext(session, name);
    }
}
