package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The texts recorded for one node (see {@link FeatureFlags#matchFor}), keyed by item and category. */
class Match {

    private final Map<Item3, Map<TreeNode4, String>> texts = new HashMap<>();
    private int count;

    /** Records the text of an item in a category, replacing an earlier one. */
    void put(Item3 item, TreeNode4 category, String text) {
        if (texts.computeIfAbsent(item, k -> new HashMap<>()).put(category, text) == null) {
            count++;
        }
    }

    /** The number of texts recorded. */
    int count() {
        return count;
    }

    /** The text of an item in a category, or null if none was recorded. */
    String render(Item3 item, TreeNode4 category) {
        Map<TreeNode4, String> byCategory = texts.get(item);
        return byCategory == null ? null : byCategory.get(category);
    }
}
