/*
 * Decides which rows a view shows. It uses sets of allowed items, variants and types taken from
 * the owning Session at construction, together with on/off switches set through setFlag. matches
 * checks a Row's node, clock and track against each set whose switch is on. The highlighted,
 * pinned and level switches are only read back through getters, and the offsets are stored for the
 * view to read.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public class ViewFilter {
    private final Session owner;

    private boolean flagOne = false;
    private boolean itemFilterOn = false;
    private boolean variantFilterOn = false;
    private boolean typeFilterOn = false;
    private boolean highlighted = false;
    private boolean pinned = false;
    private int level = 0;

    private Set<Account> unusedItems = new HashSet<>();
    private Set<Account> allowedItems = new HashSet<>();
    private Set<Session2> allowedVariants = new HashSet<>();
    private Set<Track> allowedTypes = new HashSet<>();

    private double offsetX;
    private double offsetY;
    private double zoom;

    /**
     * The owner must be assigned first, because all three loaders below read from it.
     */
    public ViewFilter(Session matrix) {
        this.owner = matrix;
        refresh();
        loadVariants();
        loadTypes();
    }

    /**
     * For example, setFlag(4, true) sets only highlighted while the state is 0; otherwise it also
     * sets pinned and sets level to 20.
     */
    public void setFlag(int flag, boolean value) {
        int state = WindowUtil.getState();

        // while the state is non-zero, a flag also sets every flag after it
        switch (flag) {
            case 0:
                flagOne = value;
                if (state == 0) {
                    return;
                }
            case 1:
                itemFilterOn = value;
                if (state == 0) {
                    return;
                }
            case 2:
                variantFilterOn = value;
                if (state == 0) {
                    return;
                }
            case 3:
                typeFilterOn = value;
                if (state == 0) {
                    return;
                }
            case 4:
                highlighted = value;
                if (state == 0) {
                    return;
                }
            case 5:
                pinned = value;
                if (state == 0) {
                    return;
                }
            case 6:
                // True stores level 20 and false stores 0. hasLevel treats any positive level as
                // set.
                level = value ? 20 : 0;
                return;
            default:
                return;
        }
    }

    /**
     * Returns the raw level: 0 initially, or 20 or 0 as setFlag last stored it.
     */
    public int isReady() {
        return level;
    }

    private void refresh() {
        int mode = WindowUtil.getMode();

        // Keeps items that are not expanded and are visible. When mode is 0, only the first item
        // is examined and items with children are not skipped; otherwise every item is walked and
        // those with children are passed over.
        for (Account item : owner.getPlayer().getItems()) {
            if (item.hasChildren() && mode != 0) {
                continue;
            }
            if (item.isNotExpanded() && item.isVisible()) {
                this.allowedItems.add(item);
            }
            if (mode == 0) {
                break;
            }
        }
    }

    private void loadVariants() {
        // The sets are HashSets, so duplicate actions or tags from the session are stored once.
        this.allowedVariants.addAll(owner.getActions());
    }

    public void loadTypes() {
        this.allowedTypes.addAll(owner.getTags());
    }

    /**
     * Returns the live set, so changes made by a caller alter the results of later matches calls;
     * the same holds for the two getters below.
     */
    public Set<Account> getAllowedItems() {
        return this.allowedItems;
    }

    public Set<Session2> getAllowedVariants() {
        return this.allowedVariants;
    }

    public Set<Track> getAllowedTypes() {
        return this.allowedTypes;
    }

    /**
     * A row passes only if every enabled filter contains its value, and with all three filters off
     * every row passes. If itemFilterOn is true and the node is not in allowedItems, this returns
     * false before the variant and type sets are consulted.
     */
    public boolean matches(Row row) {
        Account item = row.getNode();
        Session2 variant = row.getClock();
        Track type = row.getTrack();

        if (itemFilterOn && !this.allowedItems.contains(item)) {
            return false;
        }
        if (variantFilterOn && !this.allowedVariants.contains(variant)) {
            return false;
        }
        if (!typeFilterOn || this.allowedTypes.contains(type)) {
            return true;
        }
        return false;
    }

    public void setOffsets(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public double getZoom() {
        return this.zoom;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean hasLevel() {
        return this.level > 0;
    }
}
