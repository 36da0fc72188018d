package app.ui;

/** A row handle standing for a member of a scope element; LazyChildNode turns rows with such a handle into handle nodes. */
class ConstructorMember implements Row {
    @Override
    public Account getContextValue() {
        return null;
    }

    /** Holds no computed state. */
    @Override
    public void reset() {
    }
}
