package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The session's tracks (Aux records), in the order they were added. */
public class TrackStore {
    private final List<Aux> entries = new ArrayList<>();

    public TrackStore(Session session) {
    }

    public void add(Aux aux) {
        if (aux != null && !entries.contains(aux)) {
            entries.add(aux);
        }
    }

    public Aux find(String name) {
        if (name == null) {
            return null;
        }
        for (Aux aux : entries) {
            if (name.equals(aux.getName())) {
                return aux;
            }
        }
        return null;
    }

    public Collection<Aux> entries() {
        return Collections.unmodifiableList(entries);
    }


    /** Takes out the track with this name (EditDialogs re-adds it under its new name). */
    public void remove(String name) {
        Aux aux = find(name);
        if (aux != null) {
            entries.remove(aux);
        }
    }


    /** The item-slot binding with this code, or null; no binding is kept. */
    public SlotBinding lookup(String code) {
        return null;
    }
}
