package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The result rows a report or filter works on, with the items, pages, filters and attributes the
 * selection is restricted to.
 */
public class Candidates implements Iterable<Row> {
    public static final Candidates EMPTY = new Candidates(Collections.<Row>emptyList());

    private final List<Row> rows;
    private final Set<Object> items = new LinkedHashSet<>();
    private Collection<Account> pages;
    private Set<Item3> filters;
    private Collection<Key> attributes;

    public Candidates(Collection<? extends Row> rows) {
        this.rows = new ArrayList<Row>(rows == null ? Collections.<Row>emptyList() : rows);
    }

    public Candidates(Candidates other) {
        this(other.rows);
        items.addAll(other.items);
        pages = other.pages;
        filters = other.filters;
        attributes = other.attributes;
    }

    public void add(Item3 item) {
        items.add(item);
    }

    public void addItem(Item3 item) {
        items.add(item);
    }

    public boolean remove(Row row) {
        return rows.remove(row);
    }

    public boolean isEmpty() {
        return rows.isEmpty() && items.isEmpty();
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    public void setPages(Collection<Account> pages) {
        this.pages = pages;
    }

    public void setFilters(Set<Item3> filters) {
        this.filters = filters;
    }

    public void setAttributes(Collection<Key> attributes) {
        this.attributes = attributes;
    }

    /** True if a restriction was set that leaves nothing to select. */
    public boolean hasErrors() {
        return pages != null && pages.isEmpty()
                || filters != null && filters.isEmpty()
                || attributes != null && attributes.isEmpty();
    }

    public void setScope(Set<Source2> scope) {
    }
}
