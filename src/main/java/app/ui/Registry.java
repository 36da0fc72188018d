package app.ui;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The node selections, depth, width, range and rating display a report element asks for in its settings. */
class Registry {
    // setting names
    private static final String[] strings = new String[6];

    static {
        Arrays.fill(strings, "");
    }

    private final AppContext context;
    private final ConfigElement settings;
    private Header source;

    Registry(AppContext context, ConfigElement settings) {
        this.context = context;
        this.settings = settings;
    }

    Set<Node3> getSelected(Header source) {
        this.source = source;
        return nodes(source, strings[0]);
    }

    Set<Node3> getExtra(Header source) {
        return nodes(source, strings[1]);
    }

    Set<Node3> getExcluded(Header source) {
        return nodes(source, strings[2]);
    }

    /** The nodes named by the include setting, found in the header last asked for a selection. */
    Set<Node3> getIncluded() {
        return nodes(source, strings[3]);
    }

    int getMinDepth() {
        return settings.getInt(strings[4], 1);
    }

    int getWidth() {
        return settings.getInt(strings[5], 0);
    }

    boolean getFlag(String name, boolean fallback) {
        return settings.getAttr(name) == null ? fallback : settings.getBooleanAttr(name);
    }

    /** The range of tree nodes the element is limited to, or null for all. */
    Range getProvider() {
        return Lists.readRange(context, settings);
    }

    RatingFormatter getRatingFormatter() {
        return (node, rating) -> rating == null ? "" : rating.label();
    }

    private Set<Node3> nodes(Header header, String name) {
        String names = settings.getAttr(name);
        if (header == null || names == null) {
            return null;
        }
        Set<Node3> found = new LinkedHashSet<>();
        for (String key : StringSplitter.splitCommaOrSpace(names)) {
            Node3 node = header.findNode(key.trim());
            if (node != null) {
                found.add(node);
            }
        }
        return found;
    }
}
