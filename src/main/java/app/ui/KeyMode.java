package app.ui;

/** How an account takes a key: switched on, switched off, or set by hand. */
public enum KeyMode {
    ON, OFF, MANUAL
}
