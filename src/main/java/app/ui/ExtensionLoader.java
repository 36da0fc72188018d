package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Registry of the extension elements read from an archive's extension section. */
final class ExtensionLoader {

    private static final List<Node> extensions = new ArrayList<>();

    private ExtensionLoader() {
    }

    /** Registers each child element of the section. */
    static void load(Node section) {
        if (section == null) {
            return;
        }
        extensions.addAll(section.getChildElements());
    }
}
