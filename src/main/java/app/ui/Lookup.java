package app.ui;

/** Static "find by name" facade over the program's registries and a session's own data. */
public final class Lookup {

    private Lookup() {
    }

    /** The option (Track) with the given name or alias. */
    public static Track find(String name) {
        return OptionRegistry.find(name);
    }

    public static Track lookup(String name) {
        return find(name);
    }

    public static Track findTrack(String name) {
        return find(name);
    }

    public static Track findCategory(String name) {
        return find(name);
    }

    public static Track parseTrack(String name) {
        return find(name);
    }

    /** The column with the given dotted name in the primary column tree. */
    public static Column findColumn(String name) {
        NodeGraph repo = AttributeRegistry.getPrimaryRepo();
        return repo == null ? null : repo.findNode(name);
    }

    /** The key with the given name in the project registry. */
    public static Key findKey(String name) {
        return name == null ? null : ProjectRegistry.find(name.trim());
    }

    public static Key findItem(String name) {
        return findKey(name);
    }

    public static Key parseItem(String name) {
        return findKey(name);
    }

    public static Key findAttribute(String name) {
        return findKey(name);
    }

    /** The item (Node3) with the given name in the default or per-kind item headers. */
    public static Node3 findNode(String name) {
        return AttributeRegistry.findItem(name);
    }

    public static Node3 findItem(Header header, String name) {
        return header == null || name == null ? null : header.findNode(name.trim());
    }

    /** The rule node with the given path in the node registry. */
    public static TreeNode9 findRule(String path) {
        return NodeRegistry.findNode(path);
    }

    public static TreeNode9 parseFlag(String path) {
        return findRule(path);
    }

    /** The session's document with the given name (tree documents first, then detached entries). */
    public static Item3 findDocument(Session session, String name) {
        if (session == null || name == null || name.isEmpty()) {
            return null;
        }
        return session.findDocument(name);
    }

    public static Item3 findItem(Session session, String name) {
        return findDocument(session, name);
    }

    public static Item3 findCategory(Session session, String name) {
        return findDocument(session, name);
    }

    /** The session's account with the given name. */
    public static Account findNode(Session session, String name) {
        if (session == null || name == null || name.isEmpty()) {
            return null;
        }
        return session.getPlayer().findAccount(name);
    }

    public static Account findLevel(Session session, String name) {
        return findNode(session, name);
    }

    public static Account lookupAccount(Session session, String name) {
        return findNode(session, name);
    }

    public static Account findUnit(Session session, String name) {
        return findNode(session, name);
    }

    public static Group findGroup(Session session, String name) {
        if (session == null || name == null || name.isEmpty()) {
            return null;
        }
        return session.getPlayer().findGroup(name);
    }

    /** The session's source with the given name. */
    public static Source2 findSource(Session session, String name) {
        if (session == null || name == null) {
            return null;
        }
        for (Source2 source : session.getPlayer().getSources()) {
            if (name.equals(source.getName())) {
                return source;
            }
        }
        return null;
    }

    public static Source2 findHint(Session session, String name) {
        return findSource(session, name);
    }

    /** The session's source with the given name, or a new one of that name. */
    public static Source2 createSource(Session session, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Source2 source = findSource(session, name);
        return source != null ? source : new Source2(name, null);
    }

    /** The entry (Component2) with the given name among the session's pending entry groups. */
    public static Component2 findComponent(Session session, String name) {
        if (session == null || name == null) {
            return null;
        }
        for (EntryKind kind : EntryKind.values()) {
            if (!session.isPendingFor(kind)) {
                continue;
            }
            for (Component2 entry : session.groupFor(kind).getOrCreateEntries()) {
                if (name.equals(entry.getName())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /** The element with the given label on the given topic. */
    public static Element find(Session session, Topic topic, String label) {
        if (topic == null) {
            return null;
        }
        Topic page = session == null ? topic : session.resolveTopic(topic);
        return page.getEntry(label);
    }

    public static Element findElement(Session session, Topic topic, String label) {
        return find(session, topic, label);
    }

    /** The session's tree node (plane) with the given name. */
    public static TreeNode4 findTreeNode(Session session, String name) {
        if (session == null || name == null || name.isEmpty()) {
            return null;
        }
        return session.getLibrary().find(name);
    }

    /** The session's chart style with the given name. */
    public static ChartStyle findChartStyle(Session session, String name) {
        if (session == null || name == null || name.isEmpty()) {
            return null;
        }
        for (ChartStyle style : session.getRegistry().entries()) {
            if (name.equalsIgnoreCase(style.getName())) {
                return style;
            }
        }
        return null;
    }


    public static TreeNode4 findScope(Session session, String name) {
        return findTreeNode(session, name);
    }

    public static Account findPageNode(Session session, String name) {
        return findNode(session, name);
    }
}
