package app.ui;

/** A declared entry's full id and short id, as ConfigLoader2 registers them. */
final class NamePair {
    final String fullId;
    final String id;

    NamePair(String fullId, String id) {
        this.fullId = fullId;
        this.id = id;
    }
}
