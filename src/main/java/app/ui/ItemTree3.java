package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the hierarchical organization of documents and
 * stores data relative to the tree structure.
 */
public class ItemTree3
{
    private static final String label;

    private final Session session;

    /**
     * The root item.
     */
    private final Item3 rootItem;

    /**
     * The top-level items of the tree.
     */
    private final List<Item3> items;

    /* 
     * The items by document name.
     */
    private final Map<String, Item3> itemsByName;

    /**
     * Caches the current state of the <code>items</code> list so that changes to it can be reverted.
     */
    private List<Item3> snapshotItems;

    /**
     * Snapshot of <code>itemsByName</code> taken by {@link #save()}.
     */
    private final Map<String, Item3> snapshotByName;

    /**
     * Flat list corresponding to the tree <code>items</code>.
     * It is cleared whenever the tree changes and rebuilt on demand.
     */
    private final List<Item3> flatItems;

    /**
     * The set of selectors of this tree.
     */
    private final SelectorSet selectorSet;

    private static final String[] strings;

    @Override
    public String toString() {
        return label;
    }

    /**
     * Saves a current snapshot of the tree.
     *
     */
    public void save() {
        if (!Session.canModify(session)) {
            return;
        }

        // preserve copies of the list of items
        snapshotItems = new ArrayList<Item3>(items);
        snapshotByName.clear();
        snapshotByName.putAll(itemsByName);

        // make all items save the state of their own data
        for (Item3 item : items)
            item.saveState();
    }

    /**
     * Restores a previous snapshot of the structure.
     *
     */
    public void restore()
    {
        if (snapshotItems == null) {
            DebugLog.printLine(strings[24]);
            return;
        }

        if (!Session.canModify(session)) {
            return;
        }

        // restore the lists managed here
        items.clear();
        items.addAll(snapshotItems);
        snapshotItems = null;

        // restored top-level items have no parent
        for (Item3 item : items)
            item.setParent((Item3)null);

        itemsByName.clear();
        itemsByName.putAll(snapshotByName);

        // restore the saved state of each item
        for (Item3 item : items)
            item.restoreState();

        // invalidate the flat list
        flatItems.clear();
    }

    /**
     * Initializes the structures responsible for organization of the
     * tree of document items.
     *
     */
    public ItemTree3(Session session) {
        items = new ArrayList<Item3>();
        itemsByName = new HashMap<String, Item3>();
        snapshotByName = new HashMap<String, Item3>();
        flatItems = new ArrayList<Item3>();

        this.session = session;

        // initialize the root item
        rootItem = new Item3(session, strings[11], Messages.get(strings[1]));
        items.add(rootItem);
        itemsByName.put(rootItem.getName(), rootItem);

        // allocate the selector set
        selectorSet = new SelectorSet(session);
    }

    /**
     * Returns a flat list of all items in this tree.
     */
    public List<Item3> getAllItems() {
        if (flatItems.isEmpty()) {
            // recompute the flat list of items
            for (Item3 item : items) {
                item.collectAll(flatItems);
            }
        }
        return flatItems;
    }

    /**
     * Adds a document and returns the newly created item, or null if
     * an item with that name already exists.
     *
     * @param name document name (filename)
     * @param text item description
     */
    public Item3 addItem(
        String name, String text)
    {
        if (Item3.isPrefixed(name)) {
            DebugLog.printLabeled(strings[8], name);
        }
        if (itemsByName.get(name) != null)
        {
            ErrorDialogs.showErrorMessage(
                    Messages.get(strings[10]),
                    session,
                    Messages.format(strings[5], name));
            return null;
        }

        Item3 item = new Item3(session, name, text);
        itemsByName.put(name, item);
        items.add(item);

        /**
         * NOTE: invalidate the flat list of all items
         */
        flatItems.clear();

        return item;
    }

    /**
     * Returns the total number of items in this tree.
     */
    public int countItems() {
        return getAllItems().size();
    }

    /**
     * Returns the root item reference.
     */
    public Item3 getRootItem() {
        return rootItem;
    }

    /** The item documents fall back on: the root item. */
    public Item3 getDefaultItem() {
        return rootItem;
    }

    /**
     * Finds an item given the file name.
     *
     * @return the item registered under the specified name, or null
     */
    public Item3 findItem(String name) {
        return itemsByName.get(name);
    }

    /**
     * Loads the tree structure of the documents.
     *
     * @param annot
     *            Annotation containing the tree document order.
     */
    public void load(Node annot, Map<Object, Manifest> objs)
    {
        Node container = annot.findChildByNames(new String[] {strings[3], strings[2]});
        if (container == null)
            container = annot;

        if (container.hasAttr(strings[0])) {
            return;
        }

        String itemLabel = null;
        String itemPath = null;
        Node itemNode = null;

        for (Node item : container.getChildrenByNames(new String[] {strings[17], strings[16]}))
        {
            itemNode = item;
            itemLabel = itemNode.getAttrOr("", (String)null);
            itemPath = itemLabel;
            if (itemLabel == null)
                itemPath = itemNode.getAttrOr("", strings[23]);

            // retrieve item description blocks if present
            String description = "";
            Node descriptionNode = itemNode.findChildByNames(new String[] {strings[15], strings[12]});
            if (descriptionNode != null)
                description = descriptionNode.getText();

            // the entry named like the root item describes the root item itself
            Item3 addItem = getRootItem();

            if (itemNode.getBooleanAttrOr(strings[7], false) || Item3.isPrefixed(itemPath))
            {
                Diagnostic diagnostic = new Diagnostic(session, itemPath);
                session.addEntry(diagnostic);
                continue;
            }

            if (!itemPath.equalsIgnoreCase(strings[11])) {
                addItem = addItem(itemPath, description);
            }

            if (addItem == null) {
                continue;
            }

            addItem.setCode(description);

            // retrieve the manifest
            String manifest = null;
            Node manifestNode = itemNode.findChildByNames(new String[] {strings[6], strings[22]});
            if (manifestNode != null)
                manifest = manifestNode.getText();
            addItem.setNote(manifest);

            addItem.getSettings().load(itemPath, itemNode);

            if (objs != null)
                objs.put(addItem, Manifest.fromNode(itemNode, strings[27]));

            // retrieve the security settings for this item
            Node security = itemNode.findChildByName(strings[9]);
            if (security != null && SecurityLevel.parse(security.getText()) != null) {
                addItem.setSecurityLevel(SecurityLevel.parse(security.getText()));
            }

            for (Node markNode : itemNode.getChildrenByName(strings[30]))
            {
                String markType = markNode.getAttr(strings[28]);

                Selector2 selector = session.getMarks().findSelector(markType);

                if (selector == null)
                {
                    selector = new Selector2(this, markType);
                    session.getMarks().addSelector(selector);
                }

                // mark the item as selected by this selector
                selector.setSelected(addItem, true);
            }
        }

        // attach items to their containers
        for (Node item : container.getChildrenByNames(new String[] {strings[18], strings[13]}))
        {
            itemNode = item;
            itemLabel = itemNode.getAttrOr("", (String)null);
            itemPath = itemLabel;
            if (itemLabel == null)
                itemPath = itemNode.getAttrOr("", strings[11]);

            Item3 containerItem = findItem(itemPath);
            String containerName = item.getAttrOr(strings[26], (String)null);
            if (containerName == null) continue;

            Item3 containerItem2 = findItem(containerName);
            if (containerItem2 == null) {
                DebugLog2.print(containerName);
                continue;
            }

            if(containerItem2.isDescendantOf(containerItem)) {
                DebugLog2.log(LogLevel.ERROR, strings[4], 
                    itemPath, containerName, itemPath); // self reference
            } else {
                this.session.getDocuments().moveItem(containerItem2, containerItem);
            }
        }
    }

    /**
     * Determines if this tree contains the specified item.
     */
    public boolean containsItem(Item3 item) {
        return getAllItems().contains(item);
    }

    /**
     * Initialize all contents in this tree.
     */
    public void initAll()
    {
        for (Item3 item : getAllItems()) {
            item.reset();
        }
    }

    /**
     * Invoked after an item is renamed.
     * This method updates the internal data structures that need to be synchronized
     * when this happens.
     *
     * @param item
     *            The item that is being renamed.
     * @param newName
     *            the new path name of the item
     */
    void renameItem(Item3 item, String newName)
    {
        // identify the keys in the hash table for that item
        List<String> itemKeys = new ArrayList<String>();
        for (Map.Entry<String, Item3> entry : itemsByName.entrySet())
        {
            if (entry.getValue().equals(item))
                itemKeys.add(entry.getKey());
        }

        // remove all keys pointing to that item and add the new one
        for (String key : itemKeys)
        {
            itemsByName.remove(key);
        }

        itemsByName.put(newName, item);
    }

    /**
     * Returns the top-level items of the tree.
     */
    public List<Item3> getItems() {
        return items;
    }

    /**
     * Moves an item to be contained in the specified parent at the end of the list.
     * A null parent moves the item to the top level.
     */
    public void moveItem(Item3 newParent, Item3 item)
    {
        if (Item3.isPrefixed(item.getName())) {
            DebugLog.printLabeled(strings[14], item.getName());
            return;
        }
        if (item.getParent() == null)
        {
            this.items.remove(item);
        }
        else
        {
            item.getParent().getChildren().remove(item);
        }

        List<Item3> newList = newParent == null ? this.items : newParent.getChildren();
        newList.add(item);
        item.setParent(newParent);
        itemsByName.put(item.getName(), item);
        flatItems.clear();
    }

    /**
     * Inserts an item at the specified index in the children of the new parent.
     * A negative index inserts at the start; an index past the end appends the item.
     */
    public void insertItem(int index, Item3 newParent, Item3 item)
    {
        if (Item3.isPrefixed(item.getName())) {
            DebugLog.printLabeled(strings[20], item.getName());
            return;
        }
        if (item.getParent() == null)
        {
            this.items.remove(item);
        }
        else
        {
            item.getParent().getChildren().remove(item);
        }

        List<Item3> newList = newParent == null ? this.items : newParent.getChildren();
        try
        {
            newList.add(Math.max(index, 0), item);
        }
        catch (Exception e) {
            newList.add(item);
        }
        item.setParent(newParent);

        item.reset();

        itemsByName.put(item.getName(), item);
        flatItems.clear();
    }

    /**
     * Removes an item from the tree.
     * Removing the root item from the list has no effect
     */
    public void removeItem(Item3 item)
    {
        if (item == rootItem) {
            return;
        }
        if (item == null) {
            DebugLog.printLabeled(strings[29], strings[21]);
        }
        if (item == null) {
            return;
        }
        Collection<Item3> removedDescendants = item.getDescendants();

        if (item.getParent() == null)
        {
            this.items.remove(item);
        }
        else
        {
            item.getParent().getChildren().remove(item);
        }

        item.reset();
        flatItems.clear();

        // identify and remove all entries that are contained in the removed sub-tree
        List<String> itemKeys = new ArrayList<String>();
        for (Map.Entry<String, Item3> entry : itemsByName.entrySet())
        {
            if (removedDescendants.contains(entry.getValue()))
                itemKeys.add(entry.getKey());
        }

        // NOTE: we expect to find one item
        if (itemKeys.size() != 1)
        {
            DebugLog.printLabeled(strings[25], itemKeys.size());
        }

        for (String key : itemKeys)
            itemsByName.remove(key);

        // ensure that the root item is still registered
        if (!itemsByName.containsValue(rootItem))
        {
            this.items.add(rootItem);
            itemsByName.put(rootItem.getName(), rootItem);
        }

        // remove the item from all selectors
        selectorSet.clearItem(item);
    }

    /**
     * Returns the selector set for this tree instance.
     */
    public SelectorSet getSelectorSet()
    {
        return selectorSet;
    }

    static {
        String[] decoded = new String[31];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 5;
        int position = -1;
        int seed = 71;
        boolean lastSegment = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            // decode the chunk in place; the first character is always processed
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 92;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 15;
            position = -1;
            seed = 4;
            lastSegment = true;
        }
        strings = decoded;
        label = Messages.getStyled(strings[19], TextStyle.Sentence);
    }

    private final ItemSelection selection = new ItemSelection();

    /** The keys selected in this tree. */
    public ItemSelection getSelection() {
        return selection;
    }
}
