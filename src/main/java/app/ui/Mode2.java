package app.ui;

/** Mode choice (first, second and third mode) of a track's full attributes. */
public enum Mode2 {
    DEFAULT
}
