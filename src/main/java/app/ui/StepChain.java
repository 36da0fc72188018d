package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The session's chain of steps: its ordered entries (TreeNode4), found by name. The shared
 * {@link TreeNode4#ROOT} heads the chain but is not one of its listed entries.
 */
public class StepChain {

    private final List<TreeNode4> items = new ArrayList<>();

    public StepChain(Session session) {
    }

    /** The entries in order. */
    public List<TreeNode4> getItems() {
        return Collections.unmodifiableList(items);
    }

    public List<TreeNode4> getAll() {
        return getItems();
    }

    public List<TreeNode4> getAllItems() {
        return getItems();
    }

    public List<TreeNode4> getNodes() {
        return getItems();
    }

    public List<TreeNode4> getCatalog() {
        return getItems();
    }

    public List<TreeNode4> getColumns() {
        return getItems();
    }

    public List<TreeNode4> getTypes() {
        return getItems();
    }

    public List<TreeNode4> getScopes() {
        return getItems();
    }

    public List<TreeNode4> getEntries() {
        return getItems();
    }

    public List<TreeNode4> getActions() {
        return getItems();
    }

    public List<TreeNode4> getResources() {
        return getItems();
    }

    public List<TreeNode4> getDefaultItems() {
        return getItems();
    }

    /** The entries a topic works with; every entry of the chain. */
    public List<TreeNode4> getItemsFor(Topic topic) {
        return getItems();
    }

    public List<TreeNode4> itemsIn(Topic topic) {
        return getItemsFor(topic);
    }

    /** The entries shown in choices: those without tags (tagged entries are special). */
    public List<TreeNode4> getVisibleItems() {
        List<TreeNode4> visible = new ArrayList<>();
        for (TreeNode4 item : items) {
            if (!item.hasTags()) {
                visible.add(item);
            }
        }
        return visible;
    }

    /** The entries at the top of the chain: those without a parent entry. */
    public List<TreeNode4> rootItems() {
        List<TreeNode4> roots = new ArrayList<>();
        for (TreeNode4 item : items) {
            if (TreeNode4.isNullOrRoot(item.getParent())) {
                roots.add(item);
            }
        }
        return roots;
    }

    public List<TreeNode4> getRootItems() {
        return rootItems();
    }

    public TreeNode4 getRoot() {
        return TreeNode4.ROOT;
    }

    public TreeNode4 getRootItem() {
        return getRoot();
    }

    /** The entry the others are measured against: the head of the chain. */
    public TreeNode4 getPrimaryType() {
        return getRoot();
    }

    public TreeNode4 getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The entry named {@code name}, or null. */
    public TreeNode4 lookup(String name) {
        if (name == null) {
            return null;
        }
        for (TreeNode4 item : items) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public TreeNode4 find(String name) {
        return lookup(name);
    }

    public TreeNode4 findNode(String name) {
        return lookup(name);
    }

    /** Whether {@code item} is the head or one of the entries of the chain. */
    public boolean includes(TreeNode4 item) {
        return item == TreeNode4.ROOT || items.contains(item);
    }

    /** Replaces the entries by {@code newItems}, in their order, and numbers them. */
    public void updateItems(List<TreeNode4> newItems) {
        items.clear();
        for (TreeNode4 item : newItems) {
            if (item != null && item != TreeNode4.ROOT && !items.contains(item)) {
                item.setIndex(items.size());
                items.add(item);
            }
        }
    }
}
