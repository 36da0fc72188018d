package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** An ordered set of columns (an entry's chain attributes, the configured definitions), read from and written to a node. */
public class NodeSet implements Iterable<Column> {

    private final Set<Column> columns = new LinkedHashSet<>();

    public NodeSet() {
    }

    public NodeSet(Collection<Column> initial) {
        columns.addAll(initial);
    }

    public boolean contains(Column column) {
        return columns.contains(column);
    }

    @Override
    public Iterator<Column> iterator() {
        return columns.iterator();
    }

    /** Adds the columns the node's children name; names no column answers to are reported for the owner. */
    public void load(String owner, Node node) {
        for (Node child : node.getChildrenByName("")) {
            String raw = child.getText();
            if (raw == null || raw.trim().isEmpty()) {
                continue;
            }
            Column column = AttributeRegistry.getPrimaryRepo().findNode(raw);
            if (column == null) {
                DebugLog2.log(LogLevel.ERROR, owner + ' ' + raw.trim());
            } else {
                columns.add(column);
            }
        }
    }

    public void save(CompactXmlWriter writer) {
        for (Column column : columns) {
            writer.writeStringValue("", column.getPrimaryName());
        }
    }
}
