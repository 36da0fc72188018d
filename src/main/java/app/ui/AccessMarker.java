package app.ui;

/**
 * Marker type passed as the extra argument to the listener constructors.
 */
class AccessMarker {
}
