package app.ui;

/** Takes the section list of a loaded archive and keeps none of its sections. */
final class SectionRegistry {

    private SectionRegistry() {
    }

    static void load(Node sectionsNode, NameResolver resolver) {
    }
}
