package app.ui;

/** Takes the extension section of an archive's descriptor and keeps none of its elements. */
final class ExtensionLoader {

    private ExtensionLoader() {
    }

    static void load(Node section) {
    }
}
