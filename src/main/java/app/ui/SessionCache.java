package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The item slots mapped to each account of a session, and the first and last period of each slot. */
public class SessionCache {
    private final Session session;
    private final Map<Account, List<ItemSlot>> mappings = new HashMap<>();
    private final Map<ItemSlot, TreeNode4[]> spans = new HashMap<>();

    public SessionCache(Session session) {
        this.session = session;
    }

    public void map(Account account, ItemSlot slot, TreeNode4 start, TreeNode4 end) {
        mappings.computeIfAbsent(account, a -> new ArrayList<>()).add(slot);
        spans.put(slot, new TreeNode4[]{start, end});
    }

    public List<ItemSlot> getMappings(Account account) {
        List<ItemSlot> list = mappings.get(account);
        return list == null ? Collections.emptyList() : list;
    }

    /** The first period of a slot; null: from the first period on. */
    public TreeNode4 startOf(ItemSlot slot) {
        TreeNode4[] span = spans.get(slot);
        return span == null ? null : span[0];
    }

    /** The last period of a slot; null: up to the last period. */
    public TreeNode4 endOf(ItemSlot slot) {
        TreeNode4[] span = spans.get(slot);
        return span == null ? null : span[1];
    }

    public Session getSession() {
        return session;
    }
}
