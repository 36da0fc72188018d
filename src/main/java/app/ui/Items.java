package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The option types loaded from the definitions, by qualified name and by level index. */
final class Items {
    // element names
    private static final String[] strings = new String[2];

    static {
        Arrays.fill(strings, "");
    }

    private static final List<OptionItem> types = new ArrayList<>();
    private static final Map<String, OptionItem> byName = new HashMap<>();

    private Items() {
    }

    static OptionItem find(String name) {
        return OptionCatalog.find(name);
    }

    static OptionItem findType(String name) {
        return name == null ? null : byName.get(name);
    }

    /** Adds a type under its parent (or at the top when the parent is null). */
    static void addType(OptionItem parent, OptionItem type) {
        if (type == null || byName.containsKey(type.getQualifiedName())) {
            return;
        }
        types.add(type);
        byName.put(type.getQualifiedName(), type);
        OptionCatalog.register(type.getQualifiedName(), type);
        if (parent != null) {
            parent.addChild(type);
        }
    }

    static List<OptionItem> all() {
        return types;
    }

    /** The option anchoring that level index, or null. */
    static OptionItem at(int index) {
        return OptionCatalog.findByIndex(index);
    }

    static OptionItem itemAt(int index) {
        return at(index);
    }

    /** The lowest level index among the options, or -1 when none has one. */
    static int indexOf(Collection<OptionItem> options) {
        int found = -1;
        for (OptionItem option : options) {
            int index = option.getIndex();
            if (index >= 0 && (found < 0 || index < found)) {
                found = index;
            }
        }
        return found;
    }

    /** Reads the option elements of a definitions file. */
    static void loadDefinitions(ConfigElement root) {
        loadTypes(root);
    }

    static void loadTypes(Node root) {
        if (root == null) {
            return;
        }
        for (Node element : root.getChildrenByName(strings[0])) {
            OptionItem type = OptionItem.load(null, element);
            if (type != null) {
                addType(null, type);
            }
        }
    }

    /** Reads a tree of type elements, naming them through the resolver. */
    static void loadTypeTree(Node root, NameResolver resolver) {
        for (Node element : root.getChildrenByName(strings[1])) {
            addTree(new OptionItem(null, element, resolver));
        }
    }

    private static void addTree(OptionItem type) {
        types.add(type);
        byName.put(type.getQualifiedName(), type);
        for (OptionItem child : type.getChildren()) {
            addTree(child);
        }
    }
}
