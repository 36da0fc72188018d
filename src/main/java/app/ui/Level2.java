package app.ui;

/** A level value of a path step read from a text attribute; DEFAULT stands for "no level given". */
public class Level2 {
    public static final Level2 DEFAULT = new Level2("");

    private final String text;

    private Level2(String text) {
        this.text = text;
    }

    public static Level2 of(String text) {
        if (text == null || text.trim().isEmpty()) {
            return DEFAULT;
        }
        return new Level2(text.trim());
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
