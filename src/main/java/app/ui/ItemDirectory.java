package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The session's detached documents (diagnostics), by name and by the account each describes. */
public class ItemDirectory {
    private final List<Diagnostic> entries = new ArrayList<>();
    private final Map<Account, Diagnostic> byAccount = new HashMap<>();

    public ItemDirectory(Session session) {
    }

    public void add(Diagnostic entry) {
        if (entry != null && !entries.contains(entry)) {
            entries.add(entry);
        }
    }

    public boolean contains(Item3 item) {
        return entries.contains(item);
    }

    public Diagnostic find(String name) {
        if (name == null) {
            return null;
        }
        for (Diagnostic d : entries) {
            if (name.equalsIgnoreCase(d.getName())) {
                return d;
            }
        }
        return null;
    }

    /** The entry of an account: the one set for it, else the one named like it (then kept for it). */
    public Diagnostic get(Account model) {
        Diagnostic d = byAccount.get(model);
        if (d == null && model != null) {
            d = find(model.getName());
            if (d != null) {
                byAccount.put(model, d);
            }
        }
        return d;
    }

    public Diagnostic peek(Account model) {
        return byAccount.get(model);
    }

    public void put(Account model, Diagnostic entry) {
        add(entry);
        byAccount.put(model, entry);
    }

    public Collection<Diagnostic> getAll() {
        return Collections.unmodifiableList(entries);
    }
}
