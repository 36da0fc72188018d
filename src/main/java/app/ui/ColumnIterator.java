package app.ui;

import java.util.Iterator;

/** Iterates over the columns a Settings3 holds (the chosen ones and their ancestors). */
class ColumnIterator implements Iterator<Column> {
    private final Iterator<Column> columns;

    ColumnIterator(Settings3 settings, AccessMarker marker) {
        this.columns = Settings3.storeOf(settings).getResolved().iterator();
    }

    @Override
    public boolean hasNext() {
        return columns.hasNext();
    }

    @Override
    public Column next() {
        return columns.next();
    }
}
