package app.ui;

import java.util.function.Function;

/** A value read from a text attribute (trimmed); each subclass's DEFAULT stands for "none given". */
public abstract class TextValue {
    private final String text;

    TextValue(String text) {
        this.text = text;
    }

    /** The value of the text: {@code none} when it is null or blank, else one made of the trimmed text. */
    static <T extends TextValue> T of(String text, T none, Function<String, T> make) {
        if (text == null || text.trim().isEmpty()) {
            return none;
        }
        return make.apply(text.trim());
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    @Override
    public String toString() {
        return text;
    }
}
