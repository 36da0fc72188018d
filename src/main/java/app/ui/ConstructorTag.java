package app.ui;

/** Marker parameter that tells a package constructor apart from the private one it calls. */
final class ConstructorTag {
    private ConstructorTag() {
    }
}
