/*
 * Tree node that builds its children on first request. Each child-access override runs
 * loadChildren once, guarded by the loaded flag, and then delegates to DefaultMutableTreeNode.
 * loadChildren picks a builder from the user object's type: HistoryModel, Account, Scope or
 * ScopeEntry. Each builder wraps new user objects in further LazyChildNodes that share this node's
 * scope, so deeper levels load the same way when expanded. Flags from Evaluator decide whether the
 * builder loops stop after their first element or visit all of them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node with deferred loading of child nodes
 */
class LazyChildNode extends DefaultMutableTreeNode {

    /**
     * Set at the very start of loadChildren, because DefaultMutableTreeNode.add calls
     * getChildCount. Without that early set, every add would re-enter loadChildren.
     */
    private boolean loaded;
    /**
     * Passed unchanged to every child, so a whole subtree shares it. A non-null scope turns
     * Account nodes into leaves and makes addItemChildren add nothing.
     */
    private final Track scope;
    /**
     * Label for the debug line printed at the end of loadChildren; built with the same seven-mask
     * XOR scheme as below.
     */
    private static final String logTag;

    static {
        final char[] array = "".toCharArray();
        char c;
        for (int i = 0, n = array.length; i < n; i++) {
            c = array[i];
            switch (i % 7) {
            case 0: {
                c ^= 36 ^ 27;
                break;
            }
            case 1: {
                c ^= 36 ^ 63;
                break;
            }
            case 2: {
                c ^= 36 ^ 99;
                break;
            }
            case 3: {
                c ^= 36 ^ 6;
                break;
            }
            case 4: {
                c ^= 36 ^ 106;
                break;
            }
            case 5: {
                c ^= 36 ^ 20;
                break;
            }
            default: {
                c ^= 36 ^ 43;
                break;
            }
            }
            array[i] = c;
        }
        logTag = new String(array).intern();
    }

    LazyChildNode(Object userObject, Track scope) {
        super(userObject);
        this.scope = scope;
    }

    /**
     * Account nodes are leaves only below a scope, and ScopeLink and ScopeHandle nodes always are.
     * Any other type reports non-leaf, so the tree shows an expander before its children have been
     * loaded.
     */
    @Override
    public boolean isLeaf() {
        final Object data = getUserObject();
        if (data instanceof Account) {
            return scope != null; 
        }
        if (data instanceof ScopeLink) {
            return true;
        }
        if (data instanceof ScopeHandle) {
            return true;
        }
        return false;
    }

    @Override
    public int getChildCount() {
        // Each accessor loads before delegating, so the first count, child, index or enumeration
        // query from JTree already sees the built children.
        if (!loaded) {
            loadChildren();
        }
        return super.getChildCount();
    }

    @Override
    public TreeNode getChildAt(int index) {
        if (!loaded) {
            loadChildren();
        }
        return super.getChildAt(index);
    }

    @Override
    public int getIndex(final TreeNode aChild) {
        if (!loaded) {
            loadChildren();
        }
        return super.getIndex(aChild);
    }

    @Override
    public Enumeration children() {
        if (!loaded) {
            loadChildren();
        }
        return super.children();
    }

    @Override
    public TreeNode getFirstChild() {
        if (!loaded) {
            loadChildren();
        }
        return super.getFirstChild();
    }

    @Override
    public TreeNode getLastChild() {
        if (!loaded) {
            loadChildren();
        }
        return super.getLastChild();
    }

    private void loadChildren() {
        loaded = true;
        // When set, a matching type returns right after its builder. When clear, control falls
        // through every later check and reaches the log line. For example, a Scope node with the
        // flag clear adds its property children and then logs its class.
        boolean single = Evaluator.isDebug();
        final Object data = getUserObject();
        if (data instanceof HistoryModel) {
            addGroupChildren((HistoryModel) data);
            if (single) {
                return;
            }
        }
        if (data instanceof Account) {
            addItemChildren((Account) data);
            if (single) {
                return;
            }
        }
        if (data instanceof Scope) {
            addPropertyChildren((Scope) data);
            if (single) {
                return;
            }
        }
        if (data instanceof ScopeEntry) {
            addPairChildren((ScopeEntry) data);
            if (single) {
                return;
            }
        }
        // ScopeHandle, ScopeLink and Key nodes build no children; these checks only decide whether
        // to return before logging.
        if (data instanceof ScopeHandle) {
            // no loading for final nodes
            if (single) {
                return;
            }
        }
        if (data instanceof ScopeLink) {
            // no loading for final nodes
            if (single) {
                return;
            }
        }
        if (data instanceof Key) {
            // no loading for final nodes
            if (single) {
                return;
            }
        }
        // Reached for every type when the flag is clear, and for any type not matched above.
        DebugLog.printLabeled(logTag, data.getClass());
    }

    /**
     * Adds the entries of a group node
     * @param p group tree node
     */
    private void addGroupChildren(final HistoryModel p) {
        // When set, disabled, collapsed and child-bearing accounts are skipped and every entry is
        // visited. When clear, nothing is skipped, but the loop returns after the first entry
        // whether or not it was added.
        final boolean multi = Evaluator.isDebug(); 
        final Session m = p.session;
        final Set<Account> cacheNodes = p.getEntries();
        for (final Account item : cacheNodes) {
            if (item.isDisabled() && multi) {
                continue;
            }
            if (item.isCollapsed() && multi) {
                continue;
            }
            if (item.hasChildren() && multi) {
                continue;
            }
            // include item if it is selectable or the preview has rows for it
            if (item.isSelectable() || (m.getPreview().find(item).size() > 0)) {
                add(new LazyChildNode(item, scope));
            }
            if (!multi) {
                return;
            }
        }
    }
    
    /**
     * Adds one Scope per session tag, pairing this account with the tag.
     */
    private void addItemChildren(final Account m) {
        final boolean single = Evaluator.isSingle();
        // Matches isLeaf, which already reports Account nodes under a scope as leaves.
        if (scope != null) {
            // nodes below a scope do not expand further
            return;
        }
        final Session s = m.context;
        for (final Track t : s.getTags()) {
            Amount a = m.getStyleFor(t);
            // A missing style amount counts as ZERO, which is not positive, so the preview lookup
            // alone decides. For example, a null amount with no preview rows for (account, tag)
            // adds no node.
            if (a == null) {
                a = Amount.ZERO;
            }
            // add a scope only if its amount is positive or the preview has rows for it
            if ((Amount.isPositive(a)) || (s.getPreview().find(m, t).size() > 0)) {
                final Scope ds = new Scope(m, t);
                add(new LazyChildNode(ds, scope));
            }
            if (single) {
                return;
            }
        }
    }

    /**
     * One ScopeEntry child per dependent account, in the order getDependents returns them.
     */
    private void addPropertyChildren(final Scope c) {
        final boolean single = Evaluator.isSingle();
        for (final Account child : c.getDependents()) {
            final ScopeEntry cc = new ScopeEntry(c, child);
            add(new LazyChildNode(cc, scope));
            if (single) {
                return;
            }
        }
    }

    /**
     * With the single flag clear, this works in four steps. It keeps the scope's rows whose target
     * is the pair's element and whose category is the pair's filter. It adds link nodes for the
     * rows grouped by note key, in the order of the context's actions. It adds one item node per
     * distinct CacheEntry key. Finally it adds handle nodes for the collected EnergyModel and
     * ConstructorMember handles, so the children come out as links, items, then handles.
     */
    private void addPairChildren(final ScopeEntry pair) {
        boolean single = Evaluator.isSingle();
        // filters holds handles that later become ScopeHandle nodes; map groups the remaining rows
        // by note key for addLinkChildren.
        final List<Row> filters = new ArrayList<Row>();
        final Map<Key, List<Row2>> map = new HashMap<Key, List<Row2>>();
        final Scope parent = pair.getScope();
        // The element whose context supplies the key order; it is the pair's element unless the
        // first loop stopped early.
        Account elem = null;
        boolean stopped = false;
        for (final Row2 row : parent.getItems()) {
            final Account target = row.getTarget();
            if (single) {
                elem = target;
                stopped = true;
                break;
            }
            if (target != pair.getElement() && !single) {
                continue;
            }
            if (row.getCategory() != pair.getFilter() && !single) {
                continue;
            }
            final Row handle = row.getHandle();
            final Class<?> hc = handle.getClass();
            // CacheEntry rows are left out of the map here; the third pass turns them into item
            // nodes.
            if (hc == CacheEntry.class && !single) {
                continue;
            }
            // The exact class comparisons exclude subclasses. A handle of these classes that
            // belongs to another scope element is dropped entirely, not grouped.
            if (hc == EnergyModel.class || hc == ConstructorMember.class) {
                // these handles become handle nodes
                if (pair.getScopeElement() != handle.getNode()) {
                    continue;
                }
                filters.add(handle);
                if (!single) {
                    continue;
                }
            }
            // group the remaining rows by their key
            List<Row2> rowsWithHandle = map.get(row.getNote());
            if (rowsWithHandle == null) {
                rowsWithHandle = new ArrayList<Row2>();
                map.put(row.getNote(), rowsWithHandle);
            }
            rowsWithHandle.add(row);
            if (!single) {
                continue;
            }
        }
        if (!stopped) {
            elem = pair.getElement();
        }
        // add link nodes in the order of the context's keys
        for (Key k : elem.context.getActions()) {
            addLinkChildren(pair, map.get(k));
            if (single) {
                break;
            }
        }
        // add one item node per distinct cache entry key
        Set<Object> usedKeys = new HashSet<Object>();
        Object item = null;
        boolean gotItem = false;
        for (final Row2 row : parent.getItems()) {
            item = row.getTarget();
            if (single) {
                gotItem = true;
                break;
            }
            if (item != pair.getElement() && !single) {
                continue;
            }
            if (row.getCategory() != pair.getFilter() && !single) {
                continue;
            }
            final Row i = row.getHandle();
            if (i instanceof CacheEntry && usedKeys.add(((CacheEntry)i).getKey())) {
                final ScopeItem ci = new ScopeItem(pair, row);
                add(new LazyChildNode(ci, scope));
            }
            if (!single) {
                continue;
            }
        }
        // add handle nodes after the item nodes
        final Iterator<Row> iterator = filters.iterator();
        while (true) {
            if (gotItem) {
                final Row filter = (Row) item;
                ScopeHandle handleNode = new ScopeHandle(pair, filter);
                add(new LazyChildNode(handleNode, scope));
                if (!single) {
                    gotItem = false;
                    continue;
                }
            } else if (iterator.hasNext()) {
                item = iterator.next();
                gotItem = true;
                continue;
            }
            return;
        }
    }

    /**
     * Null or empty rows add nothing, and a single row becomes one ScopeLink without any order
     * check. Otherwise only the first row for each handle order is kept. Rows with a Match2 handle
     * are linked before the rest. For example, orders 1 (Match2), 1 (other) and 2 (other) add the
     * Match2 row and then the order-2 row.
     */
    private void addLinkChildren(ScopeEntry pair, List<Row2> rows) {
        boolean single = Evaluator.isSingle();
        if (rows == null || rows.size() == 0) {
            return;
        }
        if (rows.size() == 1) {
            final ScopeLink link = new ScopeLink(pair, rows.get(0));
            add(new LazyChildNode(link, scope));
            return;
        }
        // orders.add returns false for an order already seen, so that row is skipped.
        Set<Object> orders = new HashSet<Object>();
        List<Row2> rightDirectionRows = new ArrayList<Row2>();
        List<Row2> otherDirectionRows = new ArrayList<Row2>();
        Iterator<Row2> iterator = rows.iterator();
        // Reused by the second loop to mean that the Match2 iterator still has rows.
        boolean isNewOrder = false;
        boolean pending = false;
        while (iterator.hasNext()) {
            final Row2 row = iterator.next();
            isNewOrder = orders.add(row.getHandle().getOrder());
            if (single) {
                pending = true;
                break;
            }
            if (!isNewOrder && !single) {
                continue;
            }
            if (row.getHandle() instanceof Match2) {
                rightDirectionRows.add(row);
                if (single) {
                    otherDirectionRows.add(row);
                }
            } else {
                otherDirectionRows.add(row);
            }
            if (!single) {
                continue;
            }
        }
        // rows with a Match2 handle come first, the other rows follow
        if (!pending) {
            iterator = rightDirectionRows.iterator();
        }
        // With pending clear, the loop first tests hasNext and sets pending. While rows remain, it
        // adds one link and clears pending to test again. When the Match2 rows run out, it
        // switches to the other rows, adds them all, and returns.
        while (true) {
            if (pending) {
                if (isNewOrder) {
                    Row2 row = iterator.next();
                    add(new LazyChildNode(new ScopeLink(pair, row), scope));
                    if (!single) {
                        pending = false;
                        continue;
                    }
                } else {
                    iterator = otherDirectionRows.iterator();
                }
                while (iterator.hasNext()) {
                    Row2 row = iterator.next();
                    add(new LazyChildNode(new ScopeLink(pair, row), scope));
                    if (single) {
                        break;
                    }
                }
                return;
            }
            isNewOrder = iterator.hasNext();
            pending = true;
        }
    }
}
