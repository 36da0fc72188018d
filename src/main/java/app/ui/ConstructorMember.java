package app.ui;

/** A row handle standing for a member of a scope element; LazyChildNode turns rows with such a handle into handle nodes. */
class ConstructorMember implements Row {
    private final Account node;

    ConstructorMember(Account node) {
        this.node = node;
    }

    @Override
    public Account getContextValue() {
        return node;
    }

    /** Holds no computed state. */
    @Override
    public void reset() {
    }
}
