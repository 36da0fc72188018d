package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tracks, checks (columns), templates (keys) and key nodes (option items) a session has switched off.
 * Everything is enabled until switched off; an item is allowed when it and every parent key is enabled.
 */
public class SuppressionFilter {
    private final Set<String> tracks = new HashSet<>();
    private final Set<String> columns = new HashSet<>();
    private final Set<String> keys = new HashSet<>();
    private final Set<String> typeNodes = new HashSet<>();

    private static void set(Set<String> off, String name, boolean enabled) {
        if (name == null) {
            return;
        }
        if (enabled) {
            off.remove(name);
        } else {
            off.add(name);
        }
    }

    public void setTrackEnabled(Track t, boolean enabled) {
        set(tracks, t == null ? null : t.getKey(), enabled);
    }

    public boolean isTrackEnabled(Track t) {
        return t != null && !tracks.contains(t.getKey());
    }

    public boolean isTrackAllowed(Track t) {
        return isTrackEnabled(t);
    }

    public List<Track> getTracks() {
        List<Track> result = new ArrayList<>();
        for (Track t : OptionRegistry.getOptions()) {
            if (isTrackEnabled(t)) {
                result.add(t);
            }
        }
        return result;
    }

    public BitSet getTrackMask() {
        BitSet mask = new BitSet();
        List<Track> all = OptionRegistry.getOptions();
        for (int i = 0; i < all.size(); i++) {
            if (isTrackEnabled(all.get(i))) {
                mask.set(i);
            }
        }
        return mask;
    }

    public void setColumnEnabled(Column c, boolean enabled) {
        set(columns, c == null ? null : c.getName(), enabled);
    }

    public boolean isColumnEnabled(Column c) {
        return c != null && !columns.contains(c.getName());
    }

    public boolean isColumnAllowed(Column c) {
        return isColumnEnabled(c);
    }

    public void setKeyEnabled(Key k, boolean enabled) {
        set(keys, k == null ? null : k.getName(), enabled);
    }

    public boolean isKeyEnabled(Key k) {
        return k != null && !keys.contains(k.getName());
    }

    public List<Key> getKeys() {
        List<Key> result = new ArrayList<>();
        for (Key k : ProjectRegistry.getFlatRoots()) {
            if (isKeyEnabled(k)) {
                result.add(k);
            }
        }
        return result;
    }

    public BitSet getKeyMask() {
        BitSet mask = new BitSet();
        List<Key> all = ProjectRegistry.getFlatRoots();
        for (int i = 0; i < all.size(); i++) {
            if (isKeyEnabled(all.get(i))) {
                mask.set(i);
            }
        }
        return mask;
    }

    public void setTypeNodeEnabled(OptionItem i, boolean enabled) {
        set(typeNodes, i == null ? null : i.getLabel(), enabled);
    }

    public boolean isTypeNodeEnabled(OptionItem i) {
        return i != null && !typeNodes.contains(i.getLabel());
    }

    public boolean isTypeNodeAllowed(OptionItem i) {
        return isTypeNodeEnabled(i);
    }

    /** Writes one element per switched-off name, grouped by kind. */
    public void write(CompactXmlWriter writer) {
        List<Set<String>> kinds = List.of(tracks, columns, keys, typeNodes);
        for (int k = 0; k < kinds.size(); k++) {
            for (String name : kinds.get(k)) {
                writer.startObject(strings[k]);
                writer.writeString(strings[4], name);
                writer.endObject();
            }
        }
    }

    public void read(Node node) {
        List<Set<String>> kinds = List.of(tracks, columns, keys, typeNodes);
        for (int k = 0; k < kinds.size(); k++) {
            kinds.get(k).clear();
            for (Node child : node.getChildrenByName(strings[k])) {
                String name = child.getAttr(strings[4]);
                if (name != null) {
                    kinds.get(k).add(name);
                }
            }
        }
    }

    /** Element and attribute names (tracks, columns, keys, key nodes, name). */
    private static final String[] strings = {"", "", "", "", ""};
}
