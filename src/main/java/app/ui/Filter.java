package app.ui;

/** A restriction an analysis applies when it lists its paths and values (see {@link Analysis#collectAll(Filter)}). */
interface Filter {
}
