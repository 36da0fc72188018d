package app.ui;

import java.util.EnumSet;

/** Reads the kinds (facets) a registry node declares for its key, named in one attribute, comma or space separated. */
final class FacetLoader {
    /** The attribute's name. */
    private static final String ATTRIBUTE = "";

    private FacetLoader() {
    }

    static void load(EnumSet<Kind> kinds, Node node) {
        if (ATTRIBUTE.isEmpty() || !node.hasAttr(ATTRIBUTE)) {
            return;
        }
        kinds.clear();
        for (String name : StringSplitter.splitCommaOrSpace(node.getAttr(ATTRIBUTE))) {
            Kind kind = Kind.parse(name);
            if (kind == null) {
                DebugLog2.log(LogLevel.ERROR, name);
            } else {
                kinds.add(kind);
            }
        }
    }
}
