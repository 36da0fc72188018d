package app.ui;

/** A yes/no choice of a filter setting; a filter holds the set of answers it lets through. */
public enum Answer {
    YES,
    NO
}
