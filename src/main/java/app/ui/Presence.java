package app.ui;

/** How far a project's items are present on an element: not at all, on some, or over some of them. */
public enum Presence {
    NONE, SOME, OVER_SOME
}
