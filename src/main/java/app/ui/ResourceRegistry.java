package app.ui;

/** Takes each resource archive a project's start-up commands name and keeps none of them. */
final class ResourceRegistry {

    private ResourceRegistry() {
    }

    static void register(ResourceFile resource) {
    }
}
