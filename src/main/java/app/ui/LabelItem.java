/*
 * Wraps label text, normalized once by Messages, and shows it as its string.
 */
package app.ui;

class LabelItem {
    private final String text;

    public LabelItem(String text) {
        this.text = Messages.normalize(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
