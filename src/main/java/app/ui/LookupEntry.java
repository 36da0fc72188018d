package app.ui;

/**
 * One row of the lookup table: the name of an item or of a topic element, its weight, the code of its
 * observation kind ('C', 'P', 'M') and its lookup count.
 */
class LookupEntry {
    private final String name;
    private final double weight;
    private final char code;
    private final int count;

    LookupEntry(String name, String weight, char code, int count) {
        this.name = name;
        this.weight = Double.parseDouble(weight.trim());
        this.code = code;
        this.count = count;
    }

    char getCode() {
        return code;
    }

    double getWeight() {
        return weight;
    }

    /** The session topic holding an element of this name, or null when the name is an item's. */
    Topic getTopic(Session session) {
        if (Lookup.findNode(name) != null) {
            return null;
        }
        for (Topic topic : session.getActiveDocuments()) {
            if (Lookup.find(session, topic, name) != null) {
                return topic;
            }
        }
        return null;
    }

    /** The item of this name, or else the element of this name on its topic. */
    TreeNode3 getNode(Session session) {
        Node3 node = Lookup.findNode(name);
        if (node != null) {
            return node;
        }
        Topic topic = getTopic(session);
        return topic == null ? null : Lookup.find(session, topic, name);
    }

    @Override
    public String toString() {
        return name + " " + weight + " " + code + " " + count;
    }
}
