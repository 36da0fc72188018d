package app.ui;

/** A binding value read from a text attribute; DEFAULT stands for "no binding given". */
public class Binding3 extends TextValue {
    public static final Binding3 DEFAULT = new Binding3("");

    private Binding3(String text) {
        super(text);
    }

    public static Binding3 of(String text) {
        return of(text, DEFAULT, Binding3::new);
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }
}
