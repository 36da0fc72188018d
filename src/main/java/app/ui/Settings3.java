/*
 * Holds a selection of columns in a SelectionTracker2 bound to one NodeGraph. Changes, membership
 * tests, equality, hashing and text all go through that tracker, and iteration uses
 * ColumnIterator. Each save method writes a wrapper object with one nested object per column,
 * holding the column's primary name under an empty key. load finds a wrapper child under a root
 * node and resolves each entry's name through the graph's findNode. It adds the matching columns
 * and reports unknown names to Log2 together with the source text.
 */
package app.ui;

import java.util.Iterator;
import java.util.Set;

/**
 * A set of selected columns, kept in a {@link SelectionTracker2}. It can be written
 * with a {@link CompactXmlWriter} and read back from a {@link Node}.
 */
public class Settings3 implements Iterable<Column> {

    private static final String[] STRINGS;

    // Decodes the two packed string tables.
    static {
        // Four slots start as empty strings. The same chunk scheme is used here: each char is
        // XORed with key ^ mask by position modulo seven, and the char after a chunk gives the
        // next chunk's length. A second table follows under a new key.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int chunkLength = 8;
        int key = 19;
        int pos = -1;
        while (packed.length() > 0) {
            pos++;
            char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 83;
                }
                chunk[index] = (char) (chunk[index] ^ (key ^ mask));
                index++;
            } while (index < chunk.length);
            decoded[count++] = new String(chunk).intern();
            pos += chunkLength;
            if (pos < packed.length()) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The first table ends with the starting key, so the loop moves on to the second
            // table; after that the changed key stops it.
            if (key != 19) {
                break;
            }
            packed = "";
            chunkLength = 8;
            key = 17;
            pos = -1;
        }

        STRINGS = decoded;
    }

    /**
     * The only state in this class; equality, hashing, text and persistence all use it.
     */
    private final SelectionTracker2 store;

    public Settings3(NodeGraph forestArg) {
        this.store = new SelectionTracker2(forestArg);
    }

    /**
     * Creates a new tracker on the same graph and then copies the other selection's entries into
     * it.
     */
    public Settings3(Settings3 settings) {
        this.store = new SelectionTracker2(settings.getContext());
        this.store.addAll(settings.store);
    }

    public boolean isEmpty() {
        return this.store.isEmpty();
    }

    /**
     * A null column is ignored, so it never reaches the tracker.
     */
    public void add(Column column) {
        if (column == null) {
            return;
        }
        this.store.add(column);
    }

    public void addAll(Settings3 other) {
        this.store.addAll(other.store);
    }

    public void clear() {
        this.store.clear();
    }

    /**
     * Membership means the tracker reports the column as resolved.
     */
    public boolean contains(Column column) {
        return this.store.isResolved(column);
    }

    /**
     * Compares the primary names of resolved columns with each given name using exact equality;
     * with no names given, the result is false.
     */
    public boolean containsName(String... argIn) {
        int defMode = NodeGraph.getFlags();
        Set<Column> components = this.store.getResolved();
        for (String name : argIn) {
            for (Column component : components) {
                boolean matched = component.getPrimaryName().equals(name);
                switch (defMode) {
                    case 0:
                        break;
                    default:
                        if (matched) {
                            return true;
                        }
                        switch (defMode) {
                            case 0:
                                break;
                            default:
                                continue;
                        }
                }
                break;
            }
            switch (defMode) {
                case 0:
                    break;
                default:
                    continue;
            }
            break;
        }
        return false;
    }

    @Override
    public Iterator<Column> iterator() {
        return new ColumnIterator(this, null);
    }

    @Override
    public String toString() {
        return this.store.toString();
    }

    @Override
    public boolean equals(Object argIn) {
        if (this == argIn) {
            return true;
        }
        if (argIn == null || getClass() != argIn.getClass()) {
            return false;
        }

        Settings3 other = (Settings3) argIn;
        return this.store.equals(other.store);
    }

    @Override
    public int hashCode() {
        return this.store.hashCode();
    }

    /**
     * Writes nothing when no column is resolved, so an empty selection produces no wrapper object.
     * Otherwise each column becomes a nested object holding its primary name under an empty key.
     */
    public void save(CompactXmlWriter writer) {
        int mode = NodeGraph.getFlags();
        if (this.store.resolvedSize() > 0) {
            writer.startObject(STRINGS[0]);
            for (Column component : this) {
                writer.startObject(STRINGS[3]);
                writer.writeString("", component.getPrimaryName());
                writer.endObject();
                if (mode == 0) {
                    return;
                }
                if (mode == 0) {
                    break;
                }
            }
            writer.endObject();
        }
    }

    /**
     * A null root or a missing wrapper leaves the selection unchanged. Entries are added to the
     * current selection, not put in place of it. Each entry's empty-key attribute is looked up as
     * a column name in the graph, and unknown names are reported along with the source for
     * context.
     */
    public void load(String source, Node root) {
        int mode = NodeGraph.flagMask();
        if (root == null) {
            return;
        }
        Node wrapper = root.findChildByName(STRINGS[2]);
        if (wrapper == null) {
            return;
        }
        for (Node child : wrapper.getChildrenByName(STRINGS[1])) {
            String id = child.getAttr("", (String) null);
            Column column = this.store.getFormatter().findNode(id);
            if (column == null) {
                Column finalColumn = column;
                Log2.reportUnknown(id, source);
                switch (mode) {
                    case 0:
                        break;
                    default:
                        store.add(finalColumn);
                }
            } else {
                store.add(column);
            }
            if (mode != 0) {
                break;
            }
        }
    }

    /**
     * Returns the graph the tracker was built with, which is the graph findNode uses during load.
     */
    public NodeGraph getContext() {
        return this.store.getFormatter();
    }

    public SelectionTracker2 getStore() {
        return store;
    }

    /**
     * Gives package code direct access to the tracker behind a selection.
     */
    static SelectionTracker2 storeOf(Settings3 settings) {
        return settings.store;
    }


    /** Writes the columns to any structured writer (Item3.writeTo passes its own). */
    public void save(StructuredWriter writer) {
        // Uses the same layout as the CompactXmlWriter variant, so either writer produces the same
        // object structure.
        int mode = NodeGraph.getFlags();
        if (this.store.resolvedSize() > 0) {
            writer.startObject(STRINGS[0]);
            for (Column component : this) {
                writer.startObject(STRINGS[3]);
                writer.writeString("", component.getPrimaryName());
                writer.endObject();
                if (mode == 0) {
                    return;
                }
            }
            writer.endObject();
        }
    }
}
