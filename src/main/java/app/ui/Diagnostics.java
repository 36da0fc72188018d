package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The scope of an element, topic or query value: the columns, tracks and keys named in its text or
 * picked by its selector. Also holds static helpers for describing selectors and reporting failures.
 */
public class Diagnostics {
    private static final String TOKEN = "";

    private final String text;
    private final Selector selector;
    private boolean resolved;
    private Set<Column> filters;
    private Set<Track> targets;
    private ItemSelection selection;

    public Diagnostics(String text) {
        this.text = text == null ? "" : text;
        this.selector = null;
    }

    public Diagnostics(Selector selector) {
        this.text = format(selector);
        this.selector = selector;
    }

    public static Diagnostics fromSelector(Selector selector) {
        return selector == null ? null : new Diagnostics(selector);
    }

    /** The scope described by a config node: its selector if it has one, else its text; null without a node. */
    public static Diagnostics of(Node node) {
        if (node == null) {
            return null;
        }
        Selector s = Selector.parseFirst(node);
        return s != null ? new Diagnostics(s) : new Diagnostics(node.getText());
    }

    /** The text form of a selector. */
    public static String format(Selector selector) {
        return selector == null ? "" : selector.toString();
    }

    public static void report(Exception ex) {
        DebugLog2.logThrowable(ex);
    }

    /** Run token read by guarded loops; never null. */
    public static String getToken() {
        return TOKEN;
    }

    /** Columns named in the scope, or null when it names none (callers then use an outer scope's). */
    public Set<Column> getFilters() {
        resolve();
        return filters;
    }

    /** Tracks named in the scope, or null when it names none. */
    public Set<Track> getTargets() {
        resolve();
        return targets;
    }

    /** Keys named in (or picked by) the scope, or null when it names none. */
    public ItemSelection getSelection() {
        resolve();
        return selection;
    }

    /** Notes in the debug trace that an entry of this scope was created. */
    public void record(Node2 entry) {
        DebugLog.printLabeled(text, entry.getCategory());
    }

    // Names are resolved on first use, once the column, option and key registries are loaded.
    private void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        ItemSelection keys = selector != null ? selector.emptyIndex() : new ItemSelection();
        if (selector == null) {
            Set<Column> columns = new LinkedHashSet<>();
            Set<Track> tracks = new LinkedHashSet<>();
            for (String name : StringSplitter.splitCommaOrSpace(text)) {
                Column column = Lookup.findColumn(name);
                if (column != null) {
                    columns.add(column);
                }
                Track track = Lookup.find(name);
                if (track != null) {
                    tracks.add(track);
                }
                Key key = Lookup.findKey(name);
                if (key != null) {
                    keys.add(key);
                }
            }
            filters = columns.isEmpty() ? null : columns;
            targets = tracks.isEmpty() ? null : tracks;
        }
        selection = keys.isEmpty() ? null : keys;
    }
}
