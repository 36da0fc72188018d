package app.ui;

/**
 * The evaluation context of one result row (or cached result) for selectors and samplers:
 * its node, key, track, values and bonus, falling back to an enclosing context.
 */
public class ContextProvider {
    private final ContextProvider parent;
    private final Account account;
    private final Key key;
    private final Track category;
    private final CellValues item;
    private final Bonus bonus;

    public ContextProvider(Row row, ContextProvider parent) {
        this.parent = parent;
        this.account = row.getNode();
        this.key = row.getKey();
        this.category = row.getTarget();
        this.item = row.getSource();
        this.bonus = row.getValue();
    }

    public ContextProvider(Entry entry, ContextProvider parent) {
        this.parent = parent;
        this.account = entry.getNode();
        this.key = entry.getTag();
        this.category = entry.getSettings();
        this.item = entry.getSource();
        this.bonus = null;
    }

    public Account getAccount() {
        return account != null || parent == null ? account : parent.getAccount();
    }

    public Account getNode() {
        return getAccount();
    }

    public Key getKey() {
        return key != null || parent == null ? key : parent.getKey();
    }

    public Track getCategory() {
        return category != null || parent == null ? category : parent.getCategory();
    }

    public CellValues getItem() {
        return item != null || parent == null ? item : parent.getItem();
    }

    public Bonus getBonus() {
        return bonus != null || parent == null ? bonus : parent.getBonus();
    }

    public Session getSession() {
        Account a = getAccount();
        return a == null ? null : a.context;
    }


    /** The scope item of the context's account, which holds the item flags and names. */
    public Item3 getItemFlags() {
        Account a = getAccount();
        return a == null ? null : a.getScope();
    }
}
