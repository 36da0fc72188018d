package app.ui;

/** Identity of the state a session's results were computed from; a new one tells caches to start over. */
final class ContextRef {
}
