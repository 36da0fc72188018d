package app.ui;

/** Identity of the data a session's cached results come from; a new one tells caches to start over. */
final class CacheSource {

    /** Guard read by the table header handler: null, so that a click on the first column only restores the order. */
    static String[] getKeyTable() {
        return null;
    }
}
