package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** The alternatives chosen for one frame and plane in a RuleEngine: group node to chosen child node. */
class CategoryLevels {
    private final Item3 frame;
    private final TreeNode4 plane;
    private final Map<Node3, Node3> levels = new LinkedHashMap<>();

    CategoryLevels(Item3 frame, TreeNode4 plane) {
        this.frame = frame;
        this.plane = plane;
    }

    CategoryLevels(CategoryLevels other) {
        this(other.frame, other.plane);
        levels.putAll(other.levels);
    }

    /** Records choice as the chosen child of its parent group. */
    void add(Node3 choice) {
        levels.put(choice.getParent(), choice);
    }

    Node3 lookup(Node3 group) {
        return levels.get(group);
    }

    Map<Node3, Node3> getLevels() {
        return levels;
    }
}
