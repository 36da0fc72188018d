package app.ui;

/** The session's "no amount": no level (index -1) and no value; shown as empty text. */
class EmptyNode extends Amount {

    EmptyNode(Session session) {
        super(-1, 0.0);
    }

    @Override
    public String toString() {
        return "";
    }
}
