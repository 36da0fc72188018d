package app.ui;

import java.util.Collections;
import java.util.List;

/** Finds the coverage rules of a topic by its name, from the names its export format lists. */
final class CoverageRules {
    private CoverageRules() {
    }

    static List<CoverageRule> forName(String name) {
        List<String> names = ExportFormat2.namesFor(name);
        if (names == null || names.isEmpty()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new CoverageRule(names));
    }
}
