package app.ui;

/** Shared guard token read by the tree helpers' loops; non-null while the program runs normally. */
class TreeGuard {
    private static GuardToken[] token = new GuardToken[0];

    private TreeGuard() {
    }

    static GuardToken[] current() {
        return token;
    }

    static GuardToken[] getToken() {
        return token;
    }

    static void setToken(GuardToken[] value) {
        token = value;
    }
}
