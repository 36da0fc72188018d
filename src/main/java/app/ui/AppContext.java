package app.ui;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Context of one template element: its session, output, variables, bound loop values and selections. */
class AppContext {

    private static int flag = 0;

    // attribute names
    private static final String[] keys = new String[6];

    static {
        java.util.Arrays.fill(keys, "");
    }

    private final AppContext parent;
    private final Session session;
    private final GraphWriter writer;
    private final CsvSink sink;
    private final Map<String, String> variables;
    private final ConfigElement config;
    private final Map<String, Object> bindings = new HashMap<>();
    private final Map<String, List<?>> selections = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    /** The selected keys, one of each kind: a table's row key and its column key are selected together. */
    private final List<Object> selected = new ArrayList<>();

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
    }

    void select(Object key) {
        this.selected.removeIf(old -> key == null || old.getClass().isInstance(key) || key.getClass().isInstance(old));
        if (key != null) {
            this.selected.add(key);
        }
    }

    private Object bound(Class<?> type) {
        for (AppContext c = this; c != null; c = c.parent) {
            for (Object value : c.selected) {
                if (type.isInstance(value)) {
                    return value;
                }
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

    Record getCurrent() {
        return (Record) bound(Record.class);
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

    Account getInput() {
        return (Account) bound(Account.class);
    }

    Item3 getCurrentFilter() {
        return (Item3) bound(Item3.class);
    }

    Source2 getCurrentKind() {
        return (Source2) bound(Source2.class);
    }

    Key getCurrentAttribute() {
        return (Key) bound(Key.class);
    }

    TreeNode4 getEvidenceTree() {
        return (TreeNode4) bound(TreeNode4.class);
    }

    Topic getTopic() {
        return (Topic) bound(Topic.class);
    }

    Topic getTarget() {
        return getTopic();
    }

    /** The bound topic, or the given one outside a topic loop. */
    Topic getTopic(Topic fallback) {
        Topic topic = getTopic();
        return topic != null ? topic : fallback;
    }

    Topic findContext(Topic fallback) {
        return getTopic(fallback);
    }

    Topic getEngine(Topic fallback) {
        return getTopic(fallback);
    }

    Item3 getCategory(Item3 fallback) {
        Item3 item = getOwner();
        return item != null ? item : fallback;
    }

    Item3 getUser() {
        return getCategory(session.getDocuments().getDefaultItem());
    }

    /** The chart style whose series hold the per-item verdicts. */
    ChartStyle getSelections() {
        ChartStyle style = (ChartStyle) bound(ChartStyle.class);
        return style != null ? style : session.getRegistry().current();
    }

    ChartStyle getPolicy() {
        return getSelections();
    }

    Session getApp() {
        return session;
    }

    Locale getLocale() {
        return Locale.getDefault();
    }

    List<Source2> getRules() {
        return allSources();
    }

    List<Source2> getSources() {
        return allSources();
    }

    Element findElement(Topic topic, String label) {
        return Lookup.findElement(session, topic, label);
    }

    Track findCategory(String name) {
        return name == null ? null : Lookup.findCategory(name);
    }

    Node3 findNode(String name) {
        return name == null ? null : Lookup.findNode(name);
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

    /*
     * Reference getters name the element whose attributes list the wanted values; the
     * matching resolver reads that list (Lists) and takes all values when none is given.
     */
    ConfigElement getAccountRefs() { return getConfig(); }
    ConfigElement getCategoryRefs() { return getConfig(); }
    ConfigElement getChangeRefs() { return getConfig(); }
    ConfigElement getScopeRefs() { return getConfig(); }
    ConfigElement getDependencies() { return getConfig(); }
    ConfigElement getArtifactNames() { return getConfig(); }
    ConfigElement getModuleNames() { return getConfig(); }
    ConfigElement getSelectedItems() { return getConfig(); }
    ConfigElement getSelectedTypes() { return getConfig(); }
    ConfigElement getRootSelection() { return getConfig(); }
    ConfigElement getGroupSelection() { return getConfig(); }
    ConfigElement getFilterScope() { return getConfig(); }
    ConfigElement getScoreSource() { return getConfig(); }
    ConfigElement getDimension() { return getConfig(); }
    ConfigElement getLevel() { return getConfig(); }
    ConfigElement getSelection() { return getConfig(); }
    ConfigElement currentGroup() { return getConfig(); }
    ConfigElement currentNode() { return getConfig(); }

    private static <T> List<T> orAll(List<T> listed, List<T> all) {
        return new ArrayList<>(listed != null ? listed : all);
    }

    List<Account> resolveAccounts(ConfigElement el) {
        return orAll(Lists.readLevelList(this, el), allLevels());
    }

    List<Account> getAccounts(ConfigElement el) {
        return resolveAccounts(el);
    }

    List<Track> resolveCategories(ConfigElement el) {
        return orAll(Lists.readTypeList(this, el), allTracks());
    }

    List<Track> toTracks(ConfigElement el) {
        return resolveCategories(el);
    }

    List<Track> resolveDimension(ConfigElement el) {
        return resolveCategories(el);
    }

    List<Flags> resolveChanges(ConfigElement el) {
        return orAll(Lists.readHostList(this, el), allFlags());
    }

    List<Flags> toFlags(ConfigElement el) {
        return resolveChanges(el);
    }

    List<Item3> resolveScopes(ConfigElement el) {
        return orAll(Lists.readCommonItems(this, el), allItems());
    }

    List<Item3> toItems(ConfigElement el) {
        return resolveScopes(el);
    }

    List<Item3> resolveItems(ConfigElement el) {
        return resolveScopes(el);
    }

    List<Item3> resolveRoots(ConfigElement el) {
        return resolveScopes(el);
    }

    List<Item3> getFilters(ConfigElement el) {
        return resolveScopes(el);
    }

    List<Item3> categoriesOf(ConfigElement el) {
        return resolveScopes(el);
    }

    List<TreeNode4> resolveTypes(ConfigElement el) {
        return orAll(Lists.readNodeList(this, el), allTreeNodes());
    }

    List<TreeNode4> resolveGroups(ConfigElement el) {
        return resolveTypes(el);
    }

    List<TreeNode4> resolveLevel(ConfigElement el) {
        return resolveTypes(el);
    }

    List<TreeNode4> itemsOf(ConfigElement el) {
        return resolveTypes(el);
    }

    /** Score rows of the listed items: each gives a track the item's amount and is labelled by the item. */
    List<TrackMetric> resolveScores(ConfigElement el) {
        List<TrackMetric> out = new ArrayList<>();
        for (Item3 item : resolveScopes(el)) {
            out.add(new TrackMetric() {
                public double valueFor(Track track) {
                    return item.getAmount(track);
                }

                @Override
                public String toString() {
                    return item.toString();
                }
            });
        }
        return out;
    }

    /** The current page, filter and attribute restrict a report run inside their loops; null leaves it open. */
    List<Account> getSelectedPages() {
        Account page = getCurrentPage();
        return page != null ? new ArrayList<>(Collections.singletonList(page)) : null;
    }

    Set<Item3> getSelectedFilters() {
        Item3 filter = getCurrentFilter();
        return filter != null ? new HashSet<>(Collections.singleton(filter)) : null;
    }

    Set<Source2> getSelectedScope() {
        Source2 kind = getCurrentKind();
        return kind != null ? new HashSet<>(Collections.singleton(kind)) : null;
    }

    List<Key> getSelectedAttributes() {
        Key key = getCurrentAttribute();
        return key != null ? new ArrayList<>(Collections.singletonList(key)) : null;
    }

    private List<String> names(String key) {
        String value = config != null ? config.getAttr(key) : null;
        return value != null ? StringSplitter.splitCommaOrSpace(value) : null;
    }

    List<String> allowedGroups() { return names(keys[0]); }
    List<String> allowedScopes() { return names(keys[1]); }
    List<String> allowedFlags() { return names(keys[2]); }
    List<String> getQueries() { return names(keys[3]); }
    List<String> getMask() { return names(keys[4]); }

    List<Source2> allowedRules() {
        return config != null ? Lists.readSourceList(this, config) : null;
    }

    float getThreshold() {
        return config != null ? (float) config.getDouble(keys[5], Status.L5.getValue()) : Status.L5.getValue();
    }

    List<Group> sortClassInfos(List<Group> groups) {
        List<Group> sorted = new ArrayList<>(groups);
        sorted.sort(Comparator.comparing(Group::getName, Comparator.nullsFirst(Comparator.<String>naturalOrder())));
        return sorted;
    }

    List<TreeNode4> sortTreeNodes(List<TreeNode4> nodes) {
        List<TreeNode4> sorted = new ArrayList<>(nodes);
        sorted.sort(Comparator.comparing(TreeNode4::getDate, Comparator.nullsFirst(Comparator.<LocalDate>naturalOrder())));
        return sorted;
    }

    /** Writes the names of the members to the target file, or to this context's output when none is named. */
    void exportTo(String target, List<Account> members) {
        if (target == null || target.isEmpty()) {
            for (Account member : members) {
                emit(member.toString());
            }
            return;
        }
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(target), StandardCharsets.UTF_8))) {
            for (Account member : members) {
                out.println(member);
            }
        } catch (IOException e) {
            CrashReport.logError(e, target);
        }
    }

    void writeSummary(String label, List<Item3> items) {
        emit(label);
        for (Item3 item : items) {
            emit(item.toString());
        }
    }

    static int pollA() {
        return 0;
    }

    static int pollB() {
        return 1;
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

    void setCaption(String text) { }
    void setTitle(String text) { setText("title", text); }
    void setSubtitle(String text) { setText("subtitle", text); }
    void setNote(String text) { }
    void setMessage(String text) { }
    void setPrefix(String text) { }
    void setSuffix(String text) { }
    void setFormat(String text) { setText("format", text); }
    void setIdentifier(String text) { setText("identifier", text); }
    void setFlag(String text) { }
    void setLabel(String text) { }
    void setFooter(String text) { }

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
