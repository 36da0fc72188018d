package app.ui;

/** Message keys and key suffixes of the dialog actions. */
final class Externals {
    static final String CANCEL_ACTION_KEY = "";
    static final String SAVE_ACTION_KEY = "";
    static final String ITEM_CHANGED_QUESTION = "";
    static final String NAME_SUFFIX = "";
    static final String MNEMONIC_SUFFIX = "";
    static final String ACCELERATOR_SUFFIX = "";

    private Externals() {
    }
}
