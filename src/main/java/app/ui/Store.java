package app.ui;

import java.util.HashMap;
import java.util.Map;

/** A Solver's price quotes by level, and whether they are locked (an unknown quote was entered). */
class Store {
    private final Map<Flags, Quote> quotes;
    private boolean locked;

    Store(ItemList levels) {
        this.quotes = new HashMap<>(Math.max(16, levels.size() * 2));
    }

    Quote get(Flags level) {
        return quotes.get(level);
    }

    /** Sets the quote of a level; null removes it. */
    void put(Flags level, Quote quote) {
        if (quote == null) {
            quotes.remove(level);
        } else {
            quotes.put(level, quote);
        }
    }

    void clear() {
        quotes.clear();
    }

    /** No quotes and not locked, as at the start. */
    void reset() {
        quotes.clear();
        locked = false;
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }
}
