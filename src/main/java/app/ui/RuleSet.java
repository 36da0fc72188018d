package app.ui;

/** The content of an exchange file, read as one document tree. */
class RuleSet {
    private final ConfigElement root;

    RuleSet(ConfigElement root) {
        this.root = root;
    }

    ConfigElement getRoot() {
        return root;
    }
}
