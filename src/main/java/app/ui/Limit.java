package app.ui;

/** A limit value of a path step read from a text attribute; DEFAULT stands for "no limit given". */
public class Limit {
    public static final Limit DEFAULT = new Limit("");

    private final String text;

    private Limit(String text) {
        this.text = text;
    }

    public static Limit of(String text) {
        if (text == null || text.trim().isEmpty()) {
            return DEFAULT;
        }
        return new Limit(text.trim());
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    @Override
    public String toString() {
        return text;
    }
}
