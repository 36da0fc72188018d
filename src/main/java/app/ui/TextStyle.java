package app.ui;

/** Letter case applied to a looked-up text (see {@link NumberFormatting#changeCase}). */
public enum TextStyle {
    Upper, Lower, Title, Sentence
}
