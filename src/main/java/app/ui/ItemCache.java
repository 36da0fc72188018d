package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The copy buffer of MainFrame2: the items last copied, pasted as fresh copies. */
class ItemCache {
    private final List<Account> items = new ArrayList<>();

    void set(Collection<Account> copied) {
        items.clear();
        items.addAll(copied);
    }

    List<Account> getItems() {
        return new ArrayList<>(items);
    }

    boolean isEmpty() {
        return items.isEmpty();
    }
}
