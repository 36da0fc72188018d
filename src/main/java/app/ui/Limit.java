package app.ui;

/** A limit value of a path step read from a text attribute; DEFAULT stands for "no limit given". */
public class Limit extends TextValue {
    public static final Limit DEFAULT = new Limit("");

    private Limit(String text) {
        super(text);
    }

    public static Limit of(String text) {
        return of(text, DEFAULT, Limit::new);
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }
}
