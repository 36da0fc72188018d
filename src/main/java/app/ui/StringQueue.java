package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Strings waiting to be handled, kept in the order they were added. */
class StringQueue {
    private final List<String> items = new ArrayList<String>();

    void add(String text) {
        items.add(text);
    }

    Collection<String> getAll() {
        return Collections.unmodifiableList(items);
    }
}
