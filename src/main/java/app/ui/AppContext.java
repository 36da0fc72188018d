package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Context of one template element: its session, output, variables, bound loop values and selections. */
class AppContext {

    private static int flag = 0;

    private final AppContext parent;
    private final Session session;
    private final GraphWriter writer;
    private final CsvSink sink;
    private final Map<String, String> variables;
    private final ConfigElement config;
    private final Map<String, Object> bindings = new HashMap<>();
    private final Map<String, List<?>> selections = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private ConfigElement source;
    private Object selected;

    AppContext(Session session, GraphWriter writer, Map<String, String> variables) {
        this(null, session, writer, null, variables, null);
    }

    AppContext(Session session, CsvSink sink, Map<String, String> variables) {
        this(null, session, null, sink, variables, null);
    }

    AppContext(AppContext parent) {
        this(parent, parent.session, parent.writer, parent.sink, parent.variables, parent.config);
    }

    AppContext(AppContext parent, ConfigElement config) {
        this(parent, parent.session, parent.writer, parent.sink, parent.variables, config);
    }

    private AppContext(AppContext parent, Session session, GraphWriter writer, CsvSink sink,
                       Map<String, String> variables, ConfigElement config) {
        this.parent = parent;
        this.session = session;
        this.writer = writer;
        this.sink = sink;
        this.variables = variables != null ? variables : new HashMap<>();
        this.config = config;
    }

    static int flag() {
        return flag;
    }

    static void setFlag(int value) {
        flag = value;
    }

    static int mode() {
        return 1;
    }

    static int nextFlag() {
        return 1;
    }

    static int otherFlag() {
        return 0;
    }

    static int currentIndex() {
        return 1;
    }

    static int currentCount() {
        return 0;
    }

    static int primaryGuard() {
        return 1;
    }

    static int secondaryGuard() {
        return 0;
    }

    static int flagB() {
        return 1;
    }

    static int flagC() {
        return 0;
    }

    static int branchFlag() {
        return 1;
    }

    static int loopFlag() {
        return 0;
    }

    static int loopGuard() {
        return 1;
    }

    static int exitGuard() {
        return 0;
    }

    static int getFlags() {
        return 1;
    }

    Session getSession() {
        return session;
    }

    Session getModel() {
        return session;
    }

    Session getWorkspace() {
        return session;
    }

    GraphWriter getWriter() {
        return writer;
    }

    ConfigElement getConfig() {
        return config;
    }

    ConfigElement getElement() {
        return getConfig();
    }

    ConfigElement getSettings() {
        return getConfig();
    }

    /** Binds a loop value under a name for this context and the ones made from it. */
    void bind(String name, Object value) {
        bindings.put(name, value);
    }

    void bindSource(ConfigElement source) {
        this.source = source;
    }

    void select(Object key) {
        this.selected = key;
    }

    private Object bound(Class<?> type) {
        for (AppContext c = this; c != null; c = c.parent) {
            if (type.isInstance(c.selected)) {
                return c.selected;
            }
            for (Object value : c.bindings.values()) {
                if (type.isInstance(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    Topic getContext() {
        return (Topic) bound(Topic.class);
    }

    Item3 getOwner() {
        return (Item3) bound(Item3.class);
    }

    Key getKey() {
        return (Key) bound(Key.class);
    }

    Track getTrack() {
        return (Track) bound(Track.class);
    }

    TreeNode4 getCurrentRoute() {
        return (TreeNode4) bound(TreeNode4.class);
    }

    Feed getCurrent() {
        return (Feed) bound(Feed.class);
    }

    Group getCurrentGroup() {
        return (Group) bound(Group.class);
    }

    Account getCurrentPage() {
        return (Account) bound(Account.class);
    }

    Item3 getActiveRoot() {
        return (Item3) bound(Item3.class);
    }

    TreeNode4 getActiveGroup() {
        return (TreeNode4) bound(TreeNode4.class);
    }

    TreeNode4 currentNode() {
        return (TreeNode4) bound(TreeNode4.class);
    }

    /** The value of a template variable, or of a named selection stored by a pick command. */
    String resolveValue(String name) {
        String value = variables.get(name);
        if (value == null && config != null) {
            value = config.getAttr(name);
        }
        return value;
    }

    private void store(String name, List<?> values) {
        AppContext root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        root.selections.put(name, new ArrayList<>(values));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> stored(String name) {
        for (AppContext c = this; c != null; c = c.parent) {
            List<?> values = c.selections.get(name);
            if (values != null) {
                return (List<T>) values;
            }
        }
        return null;
    }

    void setItems(String name, List<Item3> items) {
        store(name, items);
    }

    void setNodes(String name, List<TreeNode4> nodes) {
        store(name, nodes);
    }

    void setEntries(String name, List<ChartStyle> entries) {
        store(name, entries);
    }

    void storeFilter(String name, List<Node3> values) {
        store(name, values);
    }

    List<Item3> itemsFor(String name) {
        return stored(name);
    }

    List<TreeNode4> nodesFor(String name) {
        return stored(name);
    }

    List<ChartStyle> entriesFor(String name) {
        return stored(name);
    }

    List<TreeNode4> treeNodesFor(String name) {
        return stored(name);
    }

    List<ChartStyle> chartStylesFor(String name) {
        return stored(name);
    }

    List<Track> tracksFor(String name) {
        return stored(name);
    }

    List<Key> keysFor(String name) {
        return stored(name);
    }

    List<Component2> componentsFor(String name) {
        return stored(name);
    }

    List<Account> levelsFor(String name) {
        return stored(name);
    }

    List<Item3> allItems() {
        return session.getDocumentList();
    }

    List<Account> allLevels() {
        return session.getPlayer().getNodes();
    }

    List<Group> allGroups() {
        return session.getPlayer().getGroups();
    }

    List<Source2> allSources() {
        return new ArrayList<>(session.getPlayer().getSources());
    }

    List<TreeNode4> allTreeNodes() {
        return session.getLibrary().getNodes();
    }

    List<ChartStyle> allChartStyles() {
        return session.getRegistry().entries();
    }

    List<Track> allTracks() {
        return session.getTags();
    }

    List<Key> allKeys() {
        return session.getActions();
    }

    List<Flags> allFlags() {
        return session.getCache().getFlags();
    }

    List<Component2> allComponents() {
        List<Component2> out = new ArrayList<>();
        for (EntryKind kind : EntryKind.values()) {
            if (session.isPendingFor(kind)) {
                out.addAll(session.groupFor(kind).getOrCreateEntries());
            }
        }
        return out;
    }

    TreeNode4 findTreeNode(String name) {
        return Lookup.findTreeNode(session, name);
    }

    Account findByName(String name) {
        return Lookup.findNode(session, name);
    }

    private void setText(String key, String text) {
        texts.put(key, text);
    }

    private String text(String key) {
        for (AppContext c = this; c != null; c = c.parent) {
            String value = c.texts.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    void setCaption(String text) { setText("caption", text); }
    void setTitle(String text) { setText("title", text); }
    void setSubtitle(String text) { setText("subtitle", text); }
    void setNote(String text) { setText("note", text); }
    void setMessage(String text) { setText("message", text); }
    void setPrefix(String text) { setText("prefix", text); }
    void setSuffix(String text) { setText("suffix", text); }
    void setFormat(String text) { setText("format", text); }
    void setIdentifier(String text) { setText("identifier", text); }
    void setFlag(String text) { setText("flag", text); }
    void setLabel(String text) { setText("label", text); }
    void setFooter(String text) { setText("footer", text); }

    String getTitleText() { return text("title"); }
    String getSubtitleText() { return text("subtitle"); }
    String getAuthorText() { return text("identifier"); }
    String getDefaultTitle() { return text("title"); }

    String getDateText() {
        String date = text("format");
        return date != null ? date : new java.util.Date().toString();
    }

    void addHeading(String text) {
        emit(text);
    }

    void addText(String text) {
        emit(text);
    }

    void showText(String text) {
        emit(text);
    }

    void writeOutput(String text) {
        emit(text);
    }

    /** Writes text to this context's output. */
    void emit(String text) {
        if (text == null) {
            return;
        }
        if (writer != null) {
            writer.write(text);
        } else if (sink != null) {
            sink.writeString(text);
        }
    }
}
