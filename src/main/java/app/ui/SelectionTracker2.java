package app.ui;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of selected columns (flags) of a column graph: the columns chosen ("leaves")
 * and, resolved, those columns together with all their ancestors.
 */
public class SelectionTracker2 {

    /** XML name under which the selection is written. */
    private static final String TAG = "";

    private final NodeGraph formatter;
    private final Set<Column> leaves = new LinkedHashSet<>();
    private Set<Column> resolved;

    public SelectionTracker2() {
        this(AttributeRegistry.getPrimaryRepo());
    }

    /** The flags of an account, over the primary column graph. */
    public SelectionTracker2(Account owner) {
        this(AttributeRegistry.getPrimaryRepo());
    }

    public SelectionTracker2(NodeGraph formatter) {
        this.formatter = formatter;
    }

    public NodeGraph getFormatter() {
        return formatter;
    }

    public void add(Column column) {
        if (column != null && leaves.add(column)) {
            notifyChange();
        }
    }

    public void addAll(SelectionTracker2 other) {
        if (leaves.addAll(other.leaves)) {
            notifyChange();
        }
    }

    public void copyFrom(SelectionTracker2 other) {
        leaves.clear();
        leaves.addAll(other.leaves);
        notifyChange();
    }

    public void remove(Column column) {
        if (leaves.remove(column)) {
            notifyChange();
        }
    }

    public void clear() {
        leaves.clear();
        notifyChange();
    }

    /** Drops the resolved set; it is rebuilt on the next read. */
    public void notifyChange() {
        resolved = null;
    }

    public boolean isEmpty() {
        return leaves.isEmpty();
    }

    /** Whether the column itself was chosen. */
    public boolean contains(Column column) {
        return leaves.contains(column);
    }

    public Set<Column> getLeaves() {
        return leaves;
    }

    /** The chosen columns and all their ancestors. */
    public Set<Column> getResolved() {
        if (resolved == null) {
            Set<Column> all = new LinkedHashSet<>();
            for (Column column : leaves) {
                Column c = column;
                while (c != null && all.add(c)) {
                    c = c.getParent();
                }
            }
            resolved = all;
        }
        return resolved;
    }

    public int resolvedSize() {
        return getResolved().size();
    }

    public boolean isResolved(Column column) {
        return getResolved().contains(column);
    }

    public boolean containsAny(Collection<?> columns) {
        for (Column column : getResolved()) {
            if (columns.contains(column)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a resolved column has one of the given primary names. */
    public boolean intersects(Set<String> names) {
        for (Column column : getResolved()) {
            if (names.contains(column.getPrimaryName())) {
                return true;
            }
        }
        return false;
    }

    public void write(CompactXmlWriter writer) {
        if (!leaves.isEmpty()) {
            writer.writeString(TAG, formatter.encodeSet(leaves));
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SelectionTracker2 && leaves.equals(((SelectionTracker2) other).leaves);
    }

    @Override
    public int hashCode() {
        return leaves.hashCode();
    }

    @Override
    public String toString() {
        return leaves.toString();
    }
}
