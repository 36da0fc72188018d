package app.ui;

/** One step of an analysis path, as listed by {@link Analysis#collectAll(Filter)}. */
final class PathStep {
}
