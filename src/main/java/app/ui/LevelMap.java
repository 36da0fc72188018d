package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** The element alternatives chosen for one node and path in a StateCache: source element to chosen element. */
class LevelMap {
    private final Item3 node;
    private final TreeNode4 path;
    private final Map<Element, Element> map = new LinkedHashMap<>();

    LevelMap(Item3 node, TreeNode4 path) {
        this.node = node;
        this.path = path;
    }

    LevelMap(LevelMap other) {
        this(other.node, other.path);
        map.putAll(other.map);
    }

    Element get(Element source) {
        return map.get(source);
    }

    /** Records target as the alternative chosen for reference in owner's model. */
    void put(Element reference, Element target, Session owner) {
        map.put(reference, target);
    }

    Map<Element, Element> getMap() {
        return map;
    }
}
