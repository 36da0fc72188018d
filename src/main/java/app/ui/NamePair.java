package app.ui;

/** A declared entry's full id and short id, as ConfigLoader2 registers them. */
final class NamePair {

    NamePair(String fullId, String id) {
    }
}
