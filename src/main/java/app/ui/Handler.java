package app.ui;

/** Called by {@link ConfigParser2} for each parsed element of a given name; answers whether to keep it in the tree. */
@FunctionalInterface
interface Handler {
    boolean handle(Node node);
}
