package app.ui;

/** Element of the guard token array kept by {@link TreeGuard}; it carries no data. */
class GuardToken {
}
