package app.ui;

/** Security category of a document: none, basic, medium or high, each with the maturity level it asks for. */
public enum Rank {
    VOID(Status.NA), BASICA(Status.L1), MEDIA(Status.L2), ALTA(Status.L3);

    private final Status status;

    Rank(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }


    /** The higher of two categories. */
    public static Rank combine(Rank a, Rank b) {
        return a.compareTo(b) >= 0 ? a : b;
    }
}
