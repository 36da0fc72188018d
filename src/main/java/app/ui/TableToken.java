package app.ui;

/** Marker type passed as the extra argument to the mouse handler constructors that FilteredTablePanel uses. */
class TableToken {
}
