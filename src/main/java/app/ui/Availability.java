package app.ui;

/** How far an export format can show a status: fully, partially, not at all, or not applicable. */
public enum Availability {
    FULL, PARTIAL, NO, NA
}
