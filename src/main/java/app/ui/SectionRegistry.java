package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** The named sections of a loaded archive's section list, by name. */
final class SectionRegistry {
    private static final Map<String, Node> sections = new LinkedHashMap<>();

    private SectionRegistry() {
    }

    /** Replaces the registered sections by the child elements of the given node (none if it is null). */
    static void load(Node sectionsNode) {
        sections.clear();
        if (sectionsNode == null) {
            return;
        }
        for (Node section : sectionsNode.getChildElements()) {
            sections.put(section.getNodeName(), section);
        }
    }
}
