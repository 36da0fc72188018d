/*
 * Holds a set of Node3 items read from a parsed Node tree and indexes each one by key. Visible
 * items go in one map, hidden items in another, and cached entries go in flat or per-namespace
 * maps. The top-level items are kept in insertion order in allNodes, which is the source for
 * several lazily built lists (the flattened tree, the NIST-compliant items and the non-compliant
 * items). Mutators reset these lists to null so the next getter rebuilds them. load drives the
 * whole setup: it clears the header, builds and registers items, moves hidden ones aside, records
 * reference edges, applies depth flags and filters, then resets and initializes the items. Every
 * attribute name, child name and log label comes from the static lookupStrings table.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class Header
{
    /**
     * Indexed text table filled once by the static initializer; load, put, findByName and
     * registerNamed read their names and log labels from it by position.
     */
    private static final String[] lookupStrings;
    /**
     * Set by load from an attribute of the parent node, falling back to the registry default; it
     * is read only by isEnabled.
     */
    private boolean enabled = false;
    private boolean initialized;
    /**
     * Visible plain Node3 and ReferenceItem items, keyed by every key they were put under; one
     * item may appear under several keys.
     */
    protected final Map<String, Node3> nodesByName = new HashMap<>();
    /**
     * Items that were hidden when put, or that hideDuplicates moved here; findNode never searches
     * this map.
     */
    private final Map<String, Node3> hiddenNodes = new HashMap<>();
    private final Map<String, CachedItem> entries = new HashMap<>();
    /**
     * Entries that have a namespace, grouped per namespace; each inner map is created on its first
     * put.
     */
    private final Map<String, Map<String, CachedItem>> scopedEntries = new HashMap<>();
     
    /**
     * Null means stale: getFlatNodes rebuilds it from allNodes on next use.
     */
    private List<Node3> flatNodes;
    private List<Node3> cachedNodes;
    private List<Node3> filteredNodes = null;
    private List<Node3> markedNodes = null;
    private RelationGraph resolver = new RelationGraph();
    private final FilterRegistry rules = new FilterRegistry(null);
    private Map<String, Node3> namedNodes = new HashMap<>();
   
    /**
     * Zero from the default constructor; any positive level makes getNodesFor return allNodes
     * without filtering by session mode.
     */
    private final int level;
    
    /**
     * Top-level items only, in insertion order; children are reached only through getFlatNodes.
     */
    private final List<Node3> allNodes = new ArrayList<>();
    
    private final SortedSet<String> keywords = new TreeSet<String>();
    
    private StringQueue pendingStrings = new StringQueue();

    public Header() 
    { 
        this.level = 0;
    }
    
    public Header(int level)
    {
        this.level = level;
    }
    /**
     * Registers the node under its own key and appends it as top-level; all three lists derived
     * from allNodes are dropped. A null node is ignored.
     */
    public void add(Node3 node)
    {
        if (node == null) {
            return;
        }
        register(node);
        allNodes.add(node);
        markedNodes = null;
        filteredNodes = null;
        flatNodes = null;
    }
    /**
     * A null parent makes the child top-level through add; otherwise the child is only attached to
     * the parent and not registered by key. Only flatNodes is reset, since the marked and filtered
     * lists look at top-level items alone.
     */
    public void addChild(Node3 parent, Node3 child)
    {
        if (child == null) {
            return;
        }
        if (parent == null) {
            add(child);
            return;
        }
        parent.addChild(child);
        flatNodes = null;
    }
    
    /**
     * Unlike addChild, this also registers the child under its key; both arguments must be
     * non-null.
     */
    public void attachChild(Node3 parent, Node3 child) 
    {
        if (parent == null || child == null)
        {
            return;
        }
        parent.attach(child);
        put(child.getKey(), child);
        flatNodes = null;
    }
     
    public void appendChild(Node3 parent, Node3 child)
    {
       addChild(parent, child);
    }
    
    public void register(Node3 node) 
    {
    	if (node == null) {
    		return;
    	}
        put(node.getKey(), node);
    }
    
    /**
     * A blank key is logged and nothing is stored. Otherwise the item is routed by its exact
     * runtime class, so a subclass other than ReferenceItem or CachedItem reaches the final
     * logging branch and is not stored.
     */
    public void put(String key, Node3 item)
    {
    	if (Strings.isBlank(key)) 
    	{
    		DebugLog.printLine(lookupStrings[11]);
    		return;
    	}
        // Checked before the class, so a hidden item of any class ends up in hiddenNodes.
        if (item.isHidden()) {
        	hiddenNodes.put(key, item);
        } else if (item.getClass() == Node3.class) {
        	nodesByName.put(key, item);
        } else if (item.getClass() == ReferenceItem.class) {
            nodesByName.put(key, item);
        } else if (item.getClass() == CachedItem.class) {
            putEntry(key, (CachedItem) item);
        } else {
        	DebugLog.printLabeled(lookupStrings[8], key);
        }
        // Clears only the flat and cached lists; markedNodes and filteredNodes stay as they are.
        invalidate();
    }

    /**
     * Stores the same node under each key; a later put with the same key replaces the earlier
     * item.
     */
    public void putAll(List<String> keys, Node3 node) 
    {
        for (String key : keys)
        {
            put(key, node);
        }
    }
    
    /**
     * Unscoped entries are stored under the trimmed key and scoped ones under the key as given.
     * For example, " a " with no namespace is stored as "a", so getEntry must be called with "a".
     */
    private void putEntry(String key, CachedItem entry)
    {
        String namespace = entry.getNamespace();
        if (namespace == null)
        {
            entries.put(key.trim(), entry);
            return;
        }
        putScopedEntry(namespace, key, entry);
    }
    
    /**
     * A null namespace delegates back to putEntry. The two methods cannot recurse, because
     * putEntry only calls here with a non-null namespace.
     */
    private void putScopedEntry(String namespace, String key, CachedItem item)
    {
        if (namespace == null)
        {
            putEntry(key, item);
            return;
        }
        Map<String, CachedItem> map = scopedEntries.get(namespace);
        if (map == null) {
            map = new HashMap<String, CachedItem>();
            scopedEntries.put(namespace, map);
        }
        map.put(key, item);
    }
    
    CachedItem getEntry(String key)
    {
        return entries.get(key);
    }
    
    /**
     * Returns null both for an unknown scope and for an absent key.
     */
    public CachedItem getScopedEntry(String scope, String key)
    {
        Map<String, CachedItem> map = scopedEntries.get(scope);
        if (map == null) {
            return null;
        }
        return map.get(key);
    }
    
    @Override
    public String toString()
    {
        // description is static and set in the static initializer, so every instance returns the
        // same text.
        return description;
    }
   
    /**
     * The order of steps matters. Items must be registered and added before hideDuplicates runs,
     * the flag pass needs getFlatNodes over the loaded items, and resetNodes and resolveAll come
     * last.
     */
    public void load(Node parent, NameResolver nameResolver)
    {
        // Runs even when parent is null, so load(null, ...) leaves the header empty.
        clear();
        if (parent == null)
        {
            return;
        }
        enabled = parent.getBooleanAttrOr(lookupStrings[21], AttributeRegistry.isEnabled());
        
        String[] nodeNames = new String[] {lookupStrings[10], lookupStrings[24] };
        // The root is looked up under one child name, then under a fallback name. Without a root,
        // no rules, items or references are loaded, although enabled has already been set.
        Node root = parent.findChildByName(lookupStrings[13]);
        if (root == null) { 
        	root = parent.findChildByName(lookupStrings[23]);
        }
        if (root == null) return;
        
        getRules().loadFrom(parent);
       
        List<Node> nodes2 = root.getChildrenByNames(nodeNames);
        for (Node node: nodes2)
        {
        	// Each item is built from its node's attributes, stored under every key it reads, then
        	// added as top-level.
        	List<String> keys = Node3.readAttributes(node); 
            Node3 item = new Node3(keys);
            item.load(this, null, node, nameResolver); 
            putAll(keys, item); 
            add(item);
        }
        hideDuplicates();
       
        Node references = parent.findChildByName(lookupStrings[9]);
        if (references != null) 
        {
            // Each reference child adds one edge from its source attribute to every name the
            // splitter returns from the names attribute.
            for (Node reference : references.getChildrenByName(lookupStrings[3]))
            {
                String from = reference.getAttr(lookupStrings[4]);
                String names = reference.getAttr(lookupStrings[17]);
                if (Features.isOn(lookupStrings[25])) {
                    DebugLog2.log(LogLevel.INFO, reference);
                }
                List<String> targets = StringSplitter.splitCommaOrSpace(names);
                for (String target : targets) {
                    resolver.addEdge(from, target);
                }
            }
        }
        List<Node> flags = root.getChildrenByName(lookupStrings[12]);
        // This section runs only when at least one flag child exists. It first clears derived
        // state on every item in the flattened tree before applying the new depths.
        if (flags != null && flags.size() > 0)
        {
            for (Node3 item: getFlatNodes())
            {
                item.clearDerived();
            }
            for (Node node: flags)
            {
                // Depth defaults to 0. Each path in the text is resolved with findNode, and
                // unknown paths are skipped.
                int depth = node.getIntAttr(lookupStrings[22], 0);
                String[] paths = node.getText().split(lookupStrings[1]);
                for (String path: paths)
                {
                    Node3 item = findNode(path);
                    if (item != null) item.setDepth(depth);
                }
            }
            // The three depth filters must be registered before collectHidden, which fetches one
            // of them by name.
            rules.add(new DepthFilter(lookupStrings[18], null));
            rules.add(new DepthFilter(lookupStrings[5], null));
            rules.add(new DepthFilter(lookupStrings[26], null));
            collectHidden();   
           
            for (Node node: flags)
            {
                // A key attribute of 0 or 1 selects a specific rule, and any other value,
                // negatives included, selects the third one.
                int key = node.getIntAttr(lookupStrings[2], 0);
                DepthFilter rule = null;
                if (key == 0) { 
                	rule = rules.get(lookupStrings[14]);
                } else if (key == 1) {
                	rule = rules.get(lookupStrings[16]);
                } else                    
                { 
                	rule = rules.get(lookupStrings[26]);
                }
                rule.reset(); 
                
                // Each found item feeds its ancestors to the rule, not the item itself. For
                // example, an item with parent P and grandparent G makes the rule accept P, then
                // G.
                String[] paths = node.getText().split(lookupStrings[15]); 
                for (String path : paths)
                {
                    Node3 item = findNode(path);
                    if (item != null) { 
                        Node3 ancestor = item.getParent();
                        while (ancestor != null) {
                            rule.accept(ancestor);
                            ancestor = ancestor.getParent();
                        }
                    } 
                }
            }
        }
        // Hidden items are not reset. Every top-level item is then initialized with the same empty
        // array.
        resetNodes();
        resolveAll(); 
    }
    
    private void hideDuplicates()
    {
    	// Hidden keys are collected first and removed afterwards, because removing from
    	// nodesByName while iterating its entry set would throw ConcurrentModificationException.
    	List<String> hiddenKeys = new ArrayList<>();
        for (Map.Entry<String, Node3> entry : nodesByName.entrySet())
        {
            String key = entry.getKey();
            Node3 item = entry.getValue();
            if (item.isHidden()) {
            	hiddenKeys.add(key);
                hiddenNodes.put(key, item);
            }
        } 
        for (String key : hiddenKeys) {
            nodesByName.remove(key);
        }
        // Refreshing is skipped when nothing was moved or the feature flag is on. Otherwise each
        // top-level item is refreshed, and those that still need a refresh are dropped.
        if (hiddenKeys.isEmpty() || Features.isOn(lookupStrings[6])) {
            return;
        }
        List<Node3> nodesToRemove = new ArrayList<>();
        for (Node3 item : allNodes) {
            item.refresh();
            if (item.needsRefresh()) {
                nodesToRemove.add(item);
            }
        }
        allNodes.removeAll(nodesToRemove);
        markedNodes = null;
        filteredNodes = null;
    }
    
    /**
     * Feeds every marked item in the flattened tree into the filter named by lookup entry 19; if
     * no such filter exists, it does nothing.
     */
    private void collectHidden()
    {
        FilterRegistry registry = rules;
        final DepthFilter rule = registry.get(lookupStrings[19]); 
        if (rule == null) {
            return;
        }
        for (Node3 item: getFlatNodes())
        {
            if (item.isMarked())
            {
                rule.accept(item);
            }
        }
    }
    
    /**
     * Works in two passes: it first finds the widest visible top-level item, then gives that width
     * to every visible item. For example, widths 3, 7 and 5 all become 7, while hidden items keep
     * their own width.
     */
    void alignWidths()
    { 
        int max = 0;
        for (Node3 item : getAllNodes())
        {
            if (!item.isHidden()) {
                max = Math.max(max, item.getWidth());
            }
        }
        for (Node3 item : getAllNodes())
        { 
            if (item.isHidden()) continue;
            
            int width = max;
            item.setWidth(width);
        }
    }
   
    /**
     * The key is trimmed and looked up in nodesByName first, with namedNodes as the fallback.
     * Hidden items and cached entries are not searched.
     */
    public Node3 findNode(String key)
    {
        if (key == null || key.length() == 0) {
            return null;
        }
        key = key.trim(); 
        if (key.length() == 0) { 
        	return null;
        }
        Node3 result = nodesByName.get(key);
        if (result != null) {
        	return result;
        }
        result = getNamed(key);
        return result;
    }
    
    /**
     * Keys are tried in list order and the first hit wins. Unlike findNode, there is no fallback
     * to named nodes.
     */
    public Node3 findFirstNode(List<String> keys)
    {
        if (keys == null || keys.isEmpty()) {
            return null;
        }
        for (String key : keys) {
            Node3 item = nodesByName.get(key.trim());
            if (item != null) return item;
        }
        return null;
    }
    
    /**
     * Scans the flattened tree in depth-first order and compares display names exactly against the
     * trimmed query. Items without a display name are logged and skipped.
     */
    public Node3 findByName(String name)
    {
         if (name == null) {
             return null;
         }
         name = name.trim();
         if (name.length() == 0) {
             return null;
         }
         for (Node3 item: getFlatNodes())
         {
             String key = item.getDisplayName();
             if (key == null)
             {
            	 DebugLog.printLabeled(lookupStrings[0], item.getKey());
                 continue;
             }
             if (key.equals(name)) {
                 return item;
             }
         }
         return null;
    }
    
    public List<Node3> getAllNodes() {
        return allNodes;
    }
    
    /**
     * At level 0 the two mode checks are independent. An item that is compliant under both set
     * modes is added twice, and with neither mode set the result is empty.
     */
    public List<Node3> getNodesFor(Session session)
    {
    	if (level > 0) {
    		return allNodes;
    	}
    	PolicyStore store = session.getRecords();
    	
        List<Node3> result = new ArrayList<>();
        for (Node3 item: allNodes)
        {
            if (store.isModeSet(Mode.PILAR))
            {
                if (item.isPilarCompliant()) result.add(item);
            }
            if (store.isModeSet(Mode.NIST))
            {
                if (item.isNistCompliant()) result.add(item);
            }
        }
        return result;
    }
    
    /**
     * Non-NIST-compliant top-level items, cached until add, hideDuplicates or clear resets the
     * list.
     */
    public List<Node3> getFilteredNodes()
    {
        if (filteredNodes == null)
        {
            filteredNodes = new ArrayList<Node3>();
            for (Node3 item:  allNodes)
            {
                if (!item.isNistCompliant()) {
                    filteredNodes.add(item);
                }
            }
        }
        return filteredNodes;
    }
    
    /**
     * The complement of getFilteredNodes over the same allNodes, cached the same way.
     */
    public List<Node3> getMarkedNodes()
    {
        if (markedNodes == null)
        {
            markedNodes = new ArrayList<Node3>();
            for (Node3 item:  allNodes)
            {
                if (item.isNistCompliant()) {
                	markedNodes.add(item);
                }
            }
        }
        return markedNodes;
    }
    
    public List<Node3> getFlatNodes()
    {
        if (flatNodes == null)
        {
            flatNodes = new ArrayList<>();
            for (Node3 item: allNodes)
            {
                collect(flatNodes, item);
            }
        }
        return flatNodes;
    }
    
    /**
     * Pre-order depth-first walk. A ReferenceItem is added itself, but its children are not
     * followed.
     */
    private void collect(List<Node3> out, Node3 item)
    {
    	out.add(item);
        if (item instanceof ReferenceItem) {
        	return;
        }
        for (Node3 child: item.getChildren()) {
            collect(out, child);
        }
    }
    
    boolean isEnabled()
    {
        return enabled;
    }
    
    BitSet computeBits(Key key) 
    {
        return null;
    }
    
    /**
     * Stops at the first item whose test succeeds.
     */
    public boolean matches(Selection matcher, ContextProvider provider)
    {
        for (Node3 item: getNodesFor(provider.getSession()))
        {
            if (item.test(matcher, provider)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The path is decoded and looked up. Only when decoding or the lookup throws does it fall
     * back: an empty path searches by caption as display name, then by caption as key. A decoded
     * path that is simply not found returns null.
     */
    public Node3 findNodeByPath(String caption, String path)
    {
    	try {
    		return findNode(Decoder.decode(path));
    	} catch (Exception e) {
    		Node3 result = null;
    		if (path == null || path.isEmpty()) {
    			result = findByName(caption);
    		}
    		if (result == null) {
    			result = findNode(caption);
    		}
    		return result;
    	}
    }
    
    /**
     * Counts keys, not items: an item stored under three keys counts three times, and hidden items
     * are excluded.
     */
    public int size() {
        return nodesByName.size();
    }
    
    public FilterRegistry getRules() {
        return rules;
    }
    
    private void resolveAll()
    { 
    	Iterator<Node3> iterator = allNodes.iterator();
    	Node3[] matches = new Node3[] {};
        while (iterator.hasNext()) {
        	Node3 item = iterator.next();
            item.initialize(matches);
        }
    }
   
    /**
     * A duplicate name is logged, and the later item replaces the earlier one.
     */
    void registerNamed(String name, Node3 item)
    {
        if (namedNodes.get(name) != null) {
            DebugLog.printLabeled(lookupStrings[20], name);
        }
        namedNodes.put(name, item);
    }
    
    public Node3 getNamed(String name)
    {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return namedNodes.get(name);
    }
   
    public void visit(Evaluator evaluator, TreeNode4 target, 
    		Status context, boolean mark)
    {
        for (Node3 item: allNodes) {
            evaluator.visit(item, target, context, mark);
        }
    }
    
    public void visitAll(Evaluator evaluator, TreeNode4 target)
    {
        for (Node3 item: allNodes) {
            evaluator.visitNode(item, target);
        }
    }
   
    /**
     * Resets the top-level list, the visible key map and the derived lists; the hidden, entry,
     * scoped and named maps are kept.
     */
    public void clear()
    {
        allNodes.clear();
        markedNodes = null;
        filteredNodes = null;
        nodesByName.clear();
        invalidate();
    }
    
    public void invalidate()
    {
        flatNodes = null;
        cachedNodes = null;
    }
    
    /**
     * The first call builds a selection from the project roots and lets each top-level item add
     * itself to it. The initialized flag makes this happen once; later calls only check the scope.
     */
    boolean evaluate(Node3 item, ContextProvider provider)
    {
        if (!initialized)
        {
            ItemSelection selection = new ItemSelection(ProjectRegistry.getFlatRoots());
            for (Node3 node: getAllNodes())
            {
                node.collectInto(selection);
            }
            initialized = true;
        }
        return item.isInScope(provider.getScope());
    }
    
    private Map<String, Node3> aliases = new HashMap<>();
    
    public void putAlias(String alias, Node3 item)
    {
        aliases.put(alias, item);
    }
   
    public Node3 getAlias(String alias)
    {
   
        return aliases.get(alias);
    }
    
    public void onNodeType(EntryKind category, Node3 item)
    {
    }
   
    private final Map<EntryKind, List<Node3>> nodesByType = new HashMap<>();
   
   
    /**
     * Keywords are normalized before storing, so inputs that normalize alike are kept once.
     */
    public void addKeyword(String keyword)
    {
        keywords.add(Normalizer.normalize(keyword));
    }
  
    public void addPending(String text)
    {
        pendingStrings.add(text);
    }
    
    public Collection<String> getPending() { 
        return pendingStrings.getAll();
    }
    
    private void resetNodes()
    {
        for (Node3 item: allNodes)
        {
            if (!item.isHidden()) { 
            	item.reset();
            } 
        }
    }
    
    static {
    	// The table is prefilled so every slot holds a non-null string. Each packed segment is
    	// XORed character by character with the current key mixed with one of seven masks chosen
    	// by position mod 7. The next segment's length is read from the character that follows the
    	// segment, and once a blob ends the loop moves to a second blob with its own key before
    	// stopping.
    	String[] strings = new String[27];
    	java.util.Arrays.fill(strings, "");
    	
    	int stringIndex = 0;
    	String stringsBlob = "";
    	int blobLength = "".length();
    	int segmentLength = '"';
    	int segmentStart = -1;
    	int xorKey = 15;
    	boolean lastBlob = false;

    	// Decodes the lookup strings from the packed segments.
    	while (blobLength > 0)
    	{
    		segmentStart++;
    		String currentSegment = stringsBlob.substring(segmentStart, 
    				segmentStart + segmentLength);
    		char[] workingChars = currentSegment.toCharArray();
    		int charIndex = 0;
    		do
    		{
    			int blockMask;
    			switch (charIndex % 7) {
    				case 0:
    					blockMask = 4;
    					break;
    				case 1:
    					blockMask = 60;
    					break;
    				case 2:
    					blockMask = 75;
    					break;
    				case 3:
    					blockMask = 46;
    					break;
    				case 4:
    					blockMask = 22;
    					break;
    				case 5:
    					blockMask = 64;
    					break;
    				default:
    					blockMask = 112;
    					break;
    			}
    			workingChars[charIndex] = (char) (workingChars[charIndex] ^ (xorKey ^ blockMask));
    			charIndex++;
    		} while (charIndex < workingChars.length);

    		strings[stringIndex++] = new String(workingChars).intern();
    		segmentStart += segmentLength;
    		if (segmentStart < blobLength)
    		{
    			segmentLength = stringsBlob.charAt(segmentStart);
    			continue;
    		}
    		if (lastBlob)
    		{
    			break;
    		}
    		stringsBlob = "";
    		blobLength = "".length();
    		segmentLength = 23;
    		segmentStart = -1;
    		xorKey = 66;
    		lastBlob = true;
    	}

    	lookupStrings = strings;
    	// Built once from lookup entry 7 in upper-case style; toString returns it.
    	description = Messages.format(lookupStrings[7], TextStyle.Upper);
    }
    private final static String description;
    

    /** All nodes (the name other classes use for getAllNodes). */
    public List<Node3> getAll() {
        return getAllNodes();
    }

    /** The nodes of the session's modes that have no parent. */
    public List<Node3> getTopLevel(Session session) {
        List<Node3> result = new ArrayList<>();
        for (Node3 node : getNodesFor(session)) {
            if (node.getParent() == null) {
                result.add(node);
            }
        }
        return result;
    }

    /** The node with the given id (key or path), else the one with the given caption. */
    public Node3 find(String id, String caption) {
        return findNodeByPath(caption, id);
    }

    /** The node a column id names. */
    public Node3 findSpec(String id) {
        return findNode(id);
    }

    /** Whether the element's node is one of this header's nodes. */
    public boolean isPresent(Element element) {
        return element != null && findNode(element.getName()) != null;
    }

    /** The keywords added while loading, sorted. */
    public Collection<String> getNames() {
        // The view is read-only but reflects keywords added later.
        return java.util.Collections.unmodifiableSortedSet(keywords);
    }


    /** The root entry: the first top-level node, or null when there is none. */
    public Node3 getRootItem() {
        return allNodes.isEmpty() ? null : allNodes.get(0);
    }

    /** The annotations given to any node of this header. */
    public Collection<Annotation> getAllTags() {
        // A TreeSet, so annotations must be mutually comparable, and equal ones collapse into one.
        SortedSet<Annotation> tags = new TreeSet<>();
        for (Node3 node : getFlatNodes()) {
            tags.addAll(node.getAnnotations());
        }
        return tags;
    }
}
