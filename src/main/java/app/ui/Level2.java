package app.ui;

/** A level value of a path step read from a text attribute; DEFAULT stands for "no level given". */
public class Level2 extends TextValue {
    public static final Level2 DEFAULT = new Level2("");

    private Level2(String text) {
        super(text);
    }

    public static Level2 of(String text) {
        return of(text, DEFAULT, Level2::new);
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }
}
