package app.ui;

/** A binding value read from a text attribute; DEFAULT stands for "no binding given". */
public class Binding3 {
    public static final Binding3 DEFAULT = new Binding3("");

    private final String text;

    private Binding3(String text) {
        this.text = text;
    }

    public static Binding3 of(String text) {
        if (text == null || text.trim().isEmpty()) {
            return DEFAULT;
        }
        return new Binding3(text.trim());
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
