package app.ui;

/** One choice of a report's status-type combo: a status shown by its text for the session. */
final class KindOption {
    private final Status status;
    private final String text;

    private KindOption(Status status, Session session) {
        this.status = status;
        this.text = status.format(session);
    }

    /** Every status kind, in the status order, for the session. */
    static KindOption[] listFor(Session session) {
        Status[] all = Status.values();
        KindOption[] options = new KindOption[all.length];
        for (int i = 0; i < all.length; i++) {
            options[i] = new KindOption(all[i], session);
        }
        return options;
    }

    static KindOption[] optionsFor(Session session) {
        return listFor(session);
    }

    Status getStatus() {
        return status;
    }

    Status toStatus() {
        return status;
    }

    @Override
    public String toString() {
        return text;
    }
}
