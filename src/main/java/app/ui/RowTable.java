package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The report rows of a session: one {@link PriceTable} per result of its resolver, seen from the
 * result's own node and track; optionally only the results whose key is in a selection.
 */
public class RowTable {
    private final Session session;
    private final ItemSelection selection;

    public RowTable(Session session, ItemSelection selection) {
        this.session = session;
        this.selection = selection;
    }

    public Collection<Row2> getRows() {
        List<Row2> rows = new ArrayList<>();
        for (Row row : session.getResolver().getResults()) {
            if (row.getOwner() != null && (selection == null || selection.contains(row.getNote()))) {
                rows.add(new PriceTable(row.getOwner(), row.getTrack(), row));
            }
        }
        return rows;
    }
}
