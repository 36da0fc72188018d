package app.ui;

/** Marks the readers that load the program's markup documents ({@link HtmlTokenizer}, {@link ConfigParser2}). */
interface Loader {
}
