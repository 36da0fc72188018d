package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The coverage of an export format: the element names it lists and how far it shows a node's status. */
class CoverageRule {
    private final List<String> names;

    CoverageRule(List<String> names) {
        this.names = names;
    }

    /** The listed names equal (ignoring case) to {@code name}. */
    List<String> findEntries(String name) {
        List<String> found = new ArrayList<>();
        for (String entry : names) {
            if (entry.equalsIgnoreCase(name)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** How far the format of {@code result} shows the status {@code node} reaches for {@code type}. */
    Availability getAvailability(Element node, RuleView result, TreeNode4 type) {
        ExportFormat2 format = ExportFormat2.of(result);
        if (format == null) {
            return Availability.NA;
        }
        return format.evaluate(node.evaluate(result, type).getStatus(), result.getItem());
    }
}
