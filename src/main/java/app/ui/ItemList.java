package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** The session's levels (Flags), kept in level order; the first one is the default. */
public class ItemList {
    private final List<Flags> entries = new ArrayList<>();

    public void addAll(Collection<Flags> flags) {
        for (Flags f : flags) {
            if (f != null && !entries.contains(f)) {
                entries.add(f);
            }
        }
        entries.sort(Comparator.comparingInt(Flags::getLevel));
    }

    public int size() {
        return entries.size();
    }

    public Flags getChange(int index) {
        return entries.get(index);
    }

    public List<Flags> getChanges() {
        return entries;
    }

    public List<Flags> getEntries() {
        return entries;
    }

    public List<Flags> getFlags() {
        return entries;
    }

    public Flags getDefault() {
        return entries.isEmpty() ? null : entries.get(0);
    }
}
