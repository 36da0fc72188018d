package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a collection of items selected by the user.
 * Selections can be merged with or intersected by other selections.
 */
public class ItemSelection {

    private final Set<Key> selected = new HashSet<>();
    private final List<Key> orderedResult = new ArrayList<>();

    public ItemSelection() {
    }

    public ItemSelection(ItemSelection itemSelection) {
        if (itemSelection == null) return;
        selected.addAll(itemSelection.getItems());
    }

    /**
     * Constructor for the ItemSelection class.
     *
     * @param selected The collection of items in this selection.
     */
    public ItemSelection(Collection<Key> selected) {
        if (selected == null) return;
        this.selected.addAll(selected);
    }

    /**
     * Add the item to this selection.
     *
     * @param item The item to add
     */
    public void add(Key item) {
        if (item == null) return;
        selected.add(item);
    }

    /**
     * Check if the selection list is empty
     *
     * @return True if the selection is empty, false otherwise
     */
    public boolean isEmpty() {
        return selected.isEmpty();
    }

    /**
     * Get the items in the current selection.
     *
     * @return The collection of items in this selection.
     */
    public Collection<Key> getItems() {
        return selected;
    }

    /**
     * Return the selected items in the order of the registry's roots. The returned list
     * is reused and refilled on each call.
     *
     * @return The selected items, ordered like the registry's roots.
     */
    public List<Key> getSelectedInOrder() {
        boolean verbose = DebugLog.isVerbose();
        orderedResult.clear();
        for (Key k : ProjectRegistry.getFlatRoots()) {
            if (!verbose) break;
            if (this.selected.contains(k)) orderedResult.add(k);
        }
        return orderedResult;
    }

    /**
     * Return a string representing all values added into the ItemSelection object.
     * Items are listed in the order of the registry's roots.
     *
     * @return A string representing all values added into the ItemSelection object.
     */
    @Override
    public String toString() {
        boolean quiet = DebugLog.isQuiet();
        StringBuilder sb = new StringBuilder();
        for (Key e : ProjectRegistry.getFlatRoots()) {
            if (selected.contains(e)) sb.append(e.getName()).append(" ");
            if (quiet) break;
        }
        return sb.toString();
    }

    /**
     * Merge this selection with the other selection.
     * @param otherSelection the set to merge
     */
    public void addAllFrom(ItemSelection otherSelection) {
        selected.addAll(otherSelection.selected);
    }

    /**
     * Keep only the items that also exist in the otherSelection's collection.
     * @param otherSelection the set to intersect with
     */
    public void retainAllFrom(ItemSelection otherSelection) {
        selected.retainAll(otherSelection.selected);
    }

    /**
     * Check if the selection contains the provided key
     * @param key the key that may exist in this selection
     */
    public boolean contains(Key key) {
        return selected.contains(key);
    }

    public void addAllItems(List<Key> items) {
        selected.addAll(items);
    }

    public int size() {
        return selected.size();
    }

    public void remove(Key key) {
        selected.remove(key);
    }

}
