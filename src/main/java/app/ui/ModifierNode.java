package app.ui;

import java.util.ArrayList;
import java.util.List;

/** A named modifier in a tree of modifiers: its name and the modifiers under it. */
public class ModifierNode {

    private final String name;
    private final List<ModifierNode> children = new ArrayList<>();

    public ModifierNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The modifiers under this one. */
    public List<ModifierNode> getAttribute() {
        return children;
    }
}
