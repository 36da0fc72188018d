package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The resource archives registered while a project's start-up commands are processed. */
final class ResourceRegistry {
    private static final List<ResourceFile> resources = new ArrayList<>();

    private ResourceRegistry() {
    }

    static void register(ResourceFile resource) {
        if (resource != null) {
            resources.add(resource);
        }
    }
}
