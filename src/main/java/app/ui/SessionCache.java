package app.ui;

import java.util.Collections;
import java.util.List;

/** The item slots mapped to each account of a session, and the first and last period of each slot; no slot is mapped. */
public class SessionCache {

    public SessionCache(Session session) {
    }

    public List<ItemSlot> getMappings(Account account) {
        return Collections.emptyList();
    }

    /** The first period of a slot; null: from the first period on. */
    public TreeNode4 startOf(ItemSlot slot) {
        return null;
    }

    /** The last period of a slot; null: up to the last period. */
    public TreeNode4 endOf(ItemSlot slot) {
        return null;
    }
}
