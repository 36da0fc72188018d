package app.ui;

/** A document could not be parsed: the problem, and the same with the place it was found. */
public class ParseException2 extends Exception {
    private final String details;

    public ParseException2(String message, String token, String details) {
        super(message);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
