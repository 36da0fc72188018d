package app.ui;

/** A directed link from one account to another, carrying the value rules passed along it and a note text. */
public class Note {

    private final Account source;
    private final Account target;
    private final ValueRules value;
    private final String text;

    /** Links {@code source} to {@code target} with the value and text of {@code template}, if any. */
    public Note(Account source, Account target, Note template) {
        this.source = source;
        this.target = target;
        this.value = template == null ? ValueRules.EMPTY : template.value;
        this.text = template == null ? "" : template.text;
    }

    public Account getSource() {
        return source;
    }

    public Account getTarget() {
        return target;
    }

    public ValueRules getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    /** Drops derived data; a note holds only its own value and text, which stay. */
    public void clear() {
    }
}
