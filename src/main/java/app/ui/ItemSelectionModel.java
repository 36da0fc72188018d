package app.ui;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The session's documents and the ones picked among them; at first the owner document, or all without one. */
class ItemSelectionModel {
    private final Session session;
    private final Set<Item3> items = new LinkedHashSet<>();

    ItemSelectionModel(Session session, Item3 owner) {
        this.session = session;
        if (owner != null) {
            items.add(owner);
        } else {
            items.addAll(session.getDocumentList());
        }
    }

    List<Item3> getDocuments() {
        return session.getDocumentList();
    }

    /** The picked documents. */
    Set<Item3> getItems() {
        return items;
    }

    void setPicked(Item3 document, boolean picked) {
        if (picked) {
            items.add(document);
        } else {
            items.remove(document);
        }
    }
}
