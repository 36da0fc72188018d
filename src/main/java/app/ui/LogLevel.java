package app.ui;

/** Severity of a message in the problem log. */
public enum LogLevel {
    ERROR,
    WARNING,
    INFO
}
