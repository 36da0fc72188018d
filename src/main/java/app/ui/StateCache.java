/*
 * Keeps per-cell Status values keyed by node, path and target element in committed, a memo of
 * values inherited from ancestor nodes or paths in derived, and per node/path maps of element
 * substitutions in overrides, along with snapshot copies of committed and overrides. Every change
 * to committed ends with resetClock, which stamps a new version and empties derived so that
 * inherited values are computed again. setState and forget add UndoAction2 steps to the listener
 * when one is set. stateOf reads only explicit values, while cachedState falls back to
 * resolveState, which climbs parents in an order set by the session mode. lookupOverride finds a
 * substitute element and records it for later calls.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Кэш состояний ({@link Status}) ячеек: узел построения, путь и целевой элемент.
 */
class StateCache {
    private final Session owner;
    /**
     * Переиспользуемый ключ для поиска в картах состояний.
     */
    private final CellKey live = new CellKey();
    /**
     * Explicit statuses only: setState removes an entry instead of storing a default status, so a
     * missing key means the default.
     */
    private final Map<CellKey, Status> committed = new HashMap<>();
    private final Map<CellKey, Status> snapshot = new HashMap<>();
    /**
     * Кэш значений, {@link #cachedState вычисленных} по другим ячейкам.
     */
    private final Map<CellKey, Status> derived = new HashMap<>();
    /**
     * Соответствия элементов для пар узел/путь.
     */
    private final Map<NodeKey, LevelMap> overrides = new HashMap<>();
    /**
     * Per-key LevelMap values built by saveSnapshot and put back into overrides by
     * restoreSnapshot.
     */
    private final Map<NodeKey, LevelMap> overridesSnapshot = new HashMap<>();
    /**
     * Версия кэша {@link #committed}.
     * Обновляется при любом изменении состояния, при этом сбрасываются
     * кэшированные значения в {@link #derived}.
     */
    private long clock = Long.MIN_VALUE;
    /**
     * Value of clock when the snapshot was taken; restoreSnapshot puts it back together with the
     * maps.
     */
    private long snapshotClock = Long.MIN_VALUE;
    
    /** Переиспользуемый ключ для поиска в {@link #overrides}. */
    private final NodeKey lookupKey = new NodeKey();
    /**
     * Target for undo steps. When it is null, nothing is recorded; UndoAction2 sets it to null
     * while it replays a step.
     */
    private UndoHistory listener;
    
    
    StateCache(Session owner) {
        this.owner = owner;
    }
    
    /**
     * Any entry in derived may depend on the committed value that just changed, so the whole memo
     * is discarded rather than patched.
     */
    void resetClock() {
        this.clock = Clock.now();
        derived.clear();
    }
    
    /**
     * committed is copied into snapshot entry by entry with the same keys and Status objects, and
     * each LevelMap is passed to the LevelMap constructor before being stored.
     */
    void saveSnapshot() {
        snapshot.clear();
        snapshot.putAll(committed);
        
        overridesSnapshot.clear();
        for (Map.Entry<NodeKey, LevelMap> entry : overrides.entrySet()) {
            NodeKey key = entry.getKey();
            LevelMap value = entry.getValue();
            overridesSnapshot.put(key, new LevelMap(value));
        }
        this.snapshotClock = clock;
    }

    /**
     * Replaces committed and overrides with the snapshot contents and puts back the old clock
     * value instead of taking a new one. derived is still cleared because it may have been filled
     * from the state being discarded.
     */
    void restoreSnapshot() {
        committed.clear();
        committed.putAll(snapshot);

        overrides.clear();
        for (Map.Entry<NodeKey, LevelMap> entry : overridesSnapshot.entrySet()) {
            NodeKey key = entry.getKey();
            LevelMap value = entry.getValue();
            overrides.put(key, value);
        }
        
        this.clock = snapshotClock;
        
        derived.clear();
    }
    
    /**
     * Устанавливает и фиксирует заданное состояние для ячейки.
     * <p>
     * @param node       узел построения (опция).
     * @param path       целевой путь (опция).
     * @param target     целевой элемент.
     * @param status     статус.
     */
    void setState(Item3 node, TreeNode4 path, Element target, Status status) {
        // A null target is ignored silently, and so is a null or root path below: no state is ever
        // stored for the root.
        if (target == null) {
            return;
        }
        
        Checks.isNull(S[4], target.getName());
        
        if (TreeNode4.isNullOrRoot(path)) {
            return;
        }
        
        // A null status is treated as ANY, which goes through the same removal path as any other
        // default status.
        if (status == null) {
            status = Status.ANY;
        }
        
        CellKey cell = new CellKey(node, path, target);
        
        // Сохраняем в последней истории
        if (listener != null && ! path.hasTags()) {
            Status oldStatus = committed.get(cell);
            if (differs(oldStatus, status)) {
                listener.add(new UndoAction2(this, node, path, target, oldStatus, status));
            }
        }
        
        // Removing default values keeps the invariant that committed holds only non-default
        // statuses.
        if (Status.isDefault(status)) {
            committed.remove(cell);
        } else {
            committed.put(cell, status);
        }
        
        resetClock();
    }

    // Отсутствующее прежнее состояние равно состоянию по умолчанию.
    private boolean differs(Status oldStatus, Status status) {
        return oldStatus == null
                ? ! Status.isDefault(status)
                : ! status.equals(oldStatus);
    }
    
    /**
     * Возвращает состояние ячейки.
     * <p>
     * @param node   узел построения.
     * @param path   путь.
     * @param target целевой элемент.
     * @return состояние.
     */
    Status stateOf(Item3 node, TreeNode4 path, Element target) {
        // target must be non-null because its name is read before any other check; a null or root
        // path then yields ANY.
        Checks.isNull(S[7], target.getName());
        
        if (TreeNode4.isNullOrRoot(path)) {
            return Status.ANY;
        }
        
        // Statuses on tagged paths are computed rather than read from committed, and node must be
        // non-null here. When the node has a Rating for the target, the target's Container2
        // decides if it has one and the path has a pattern; otherwise the rating resolves the tier
        // from the target tree's resource index and the node status. Without a rating the result
        // is NA.
        if (path.hasTags()) {
            Rating v = node.getValue(target);
            if (v != null) {
                Container2 predefined = target.getTarget();
                if (predefined != null && path.getPattern() != null) {
                    Status status = predefined.statusOf(path, PatternMatcher.compile(target.getTreePath()));
                    return status;
                }

                Status status = v.resolveTier(ResourceIndex.of(target.getTree().getName()), path, node.getStatus());
                return status;
            }
            return Status.NA;
        }
        
        // Untagged paths return only the explicit value or ANY, without looking at ancestors as
        // cachedState does.
        live.set(node, path, target);
        
        Status status = committed.get(live);
        return status != null
                ? status
                : Status.ANY;
    }
    
    /**
     * Возвращает состояние ячейки с учетом вышестоящих узлов и путей;
     * вычисленные значения кэшируются в {@link #derived}.
     */
    Status cachedState(Item3 node, TreeNode4 path, Element target) {
        // Unlike stateOf, returns null rather than ANY for a null node or a null or root path.
        Checks.isNull(S[6], target.getName());
        
        if (node == null || TreeNode4.isNullOrRoot(path)) {
            return null;
        }
        
        if (path.hasTags()) {
            return stateOf(node, path, target);
        }
        
        live.set(node, path, target);
        
        // derived is consulted before committed. A hit there is current because every change to
        // committed empties derived through resetClock.
        Status status = derived.get(live);
        if (status != null) {
            return status;
        }
        status = committed.get(live);
        if (status != null) {
            return status;
        }
        
        // The search starts at the cell itself, and the same node and path are also passed as the
        // anchors to return to.
        status = resolveState(node, path, node, path, target);
        if (status != null) {
            derived.put(new CellKey(live), status);
        }
        return status;
    }
    
    
    /**
     * Each call moves one step up and recurses until it finds a value or reaches a null node or a
     * null or root path. With mode type 0 the node climbs while the path stays fixed, and when the
     * node runs out it returns to target0 and the path moves to its parent. For example, node C
     * under B under A with path P under Q visits (B,P), (A,P), (C,Q), (B,Q). Other modes swap the
     * roles of node and path.
     */
    private Status resolveState(Item3 target0, TreeNode4 path0, Item3 target, TreeNode4 path, Element v) {
        if (target == null || TreeNode4.isNullOrRoot(path)) {
            return null;
        }
        
        if (owner.getMode().getType() == 0) {
            target = target.getParent();
            if (target == null) {
                target = target0;
                path = path.getParent();
            }
        } else {
            path = path.getParent();
            if (path == null) {
                path = path0;
                target = target.getParent(); // Поднимаемся по узлу выше.
            }
        }
        
        if (target == null || TreeNode4.isNullOrRoot(path)) {
            return null;
        }
        
        live.set(target, path, v);
        
        Status status = committed.get(live);
        // An NA set on an ancestor does not stop the search; that ancestor is skipped as if it had
        // no value.
        if (status == Status.NA) {
            return resolveState(target0, path0, target, path, v);
        }
        
        Status derivedStatus = derived.get(live);
        if (derivedStatus != null) {
            return derivedStatus;
        }
        
        // An explicit ancestor value ends the search, but a memoized value for the same key is
        // checked first.
        if (status != null) {
            return status;
        }
        
        derivedStatus = resolveState(target0, path0, target, path, v);
        if (derivedStatus != null) {
            // The inherited value is memoized under the key that live holds at this level.
            derived.put(new CellKey(live), derivedStatus);
        }
        return derivedStatus;
    }
    
    /**
     * An undo step is added only when an explicit value existed, and ANY is recorded as the new
     * value; a null target or a null or root path is ignored.
     */
    void forget(Item3 node, TreeNode4 path, Element target) {
        if (target == null) {
            return;
        }
        
        Checks.isNull(S[0], target.getName());
        
        if (TreeNode4.isNullOrRoot(path)) {
            return;
        }
        
        CellKey cell = new CellKey(node, path, target);
        
        // Сохраняем в последней истории
        if (listener != null && ! path.hasTags()) {
            Status oldStatus = committed.get(cell);
            if (oldStatus != null) {
                listener.add(new UndoAction2(this, node, path, target, oldStatus, Status.ANY));
            }
        }
        
        committed.remove(cell);
        
        resetClock();
    }
    
    /**
     * Копирует зафиксированные состояния ячеек старого пути на новый путь,
     * если там состояние не задано или может быть переопределено.
     * <p>
     * @param item0      старый путь.
     * @param item       новый путь.
     */
    void rebindPath(TreeNode4 item0, TreeNode4 item) {
        // Paths are matched by reference. Only non-default, non-overridable statuses on item0 are
        // copied, and only to cells on item that have no value, a default value or an overridable
        // one. Example: a non-overridable status on item0 whose cell on item is empty is copied.
        // New entries are collected in nu first, because putting into committed while iterating
        // its entrySet would throw ConcurrentModificationException.
        if (item == null) {
            return;
        }
        CellKey key = new CellKey();
        Map<CellKey, Status> nu = new HashMap<>();
        for (Map.Entry<CellKey, Status> entry : committed.entrySet()) {
            CellKey cell = entry.getKey();
            if (cell.getPath() != item0) {
                continue;
            }
            Status status = entry.getValue();
            if (Status.isDefault(status)) {
                continue;
            }
            if (status.isOverridable()) {
                continue;
            }
            
            key.set(cell.getNode(), item, cell.getTarget());
            status = committed.get(key);
            if (status == null) {
                status = Status.ANY;
            }
            if (Status.isDefault(status) || status.isOverridable()) {
                // key is reused on every iteration, so a new CellKey must be stored.
                nu.put(new CellKey(key), entry.getValue());
            }
        }
        committed.putAll(nu);
        resetClock();
    }
    
    /**
     * Returns the live map, so changes made through it bypass resetClock and leave derived
     * unchanged.
     */
    Map<CellKey, Status> getCommitted() {
        return committed;
    }

    /**
     * Удаляет состояния ячеек/элементов по указанному пути построения.
     * @param item путь.
     */
    void removeByPath(TreeNode4 item) {
        // Matching keys are gathered into a list first so that removing them does not disturb
        // iteration over committed.
        for (CellKey cascaded : keysByPath(item)) {
            committed.remove(cascaded);
        }
        resetClock();
    }
    
    void removeByNode(Item3 node) {
        for (CellKey cascaded : keysByNode(node)) {
            committed.remove(cascaded);
        }
        resetClock();
    }

    /**
     * Moves every explicit state of category to its parent node with the same path and target,
     * replacing any value the parent already had there. Each key is changed only after it has been
     * removed from the map, because changing a stored key would strand its entry.
     */
    void moveNode(Item3 category) {
        Item3 parent = category.getParent();
        for (CellKey key : keysByNode(category)) {
            Status status = committed.remove(key);
            if (status == null) {
                continue;
            }
            key.set(parent, key.getPath(), key.getTarget());
            committed.put(key, status);
        }
        resetClock();
    }

    private List<CellKey> keysByPath(TreeNode4 item) {
        List<CellKey> keys = new ArrayList<>();
        for (CellKey key : committed.keySet()) {
            if (item == key.getPath()) {
                keys.add(key);
            }
        }
        return keys;
    }

    private List<CellKey> keysByNode(Item3 category) {
        List<CellKey> keys = new ArrayList<>();
        for (CellKey key : committed.keySet()) {
            if (category == key.getNode()) {
                keys.add(key);
            }
        }
        return keys;
    }
    
    /**
     * Writes the cell states first and then the element substitutions, both through one RuleIo.
     */
    public void persist(CompactXmlWriter xw, boolean hex) {
        RuleIo rio = new RuleIo(owner);
        // Сохраняем состояния ячеек в путях построения.
        rio.writeOverrides(xw, hex, committed);
        
        rio.writeLevels(xw, hex, overrides);
    }

    /**
     * Records target as the chosen child of its parent, and only when that parent has kind ordinal
     * 2 and at least one child. A new LevelMap is keyed by a fresh NodeKey, because lookupKey is
     * reused for every lookup and must never be stored.
     */
    public void lookupLinkedSetup(Item3 node, TreeNode4 path, Element target) {
        if (target == null) {
            return;
        }
        
        String s = target.getName();
        Checks.isNull(S[1], s);
        
        Element reference = target.getParent();
        if (reference == null || reference.getKind().ordinal() != 2 || reference.getChildren().isEmpty()) {
            return;
        }
        
        lookupKey.set(node, path);
        LevelMap sheet = overrides.get(lookupKey);
        if (sheet == null) {
            NodeKey nk = new NodeKey(node, path);
            sheet = new LevelMap(node, path);
            overrides.put(nk, sheet);
        }
        sheet.put(reference, target, owner);
        
        resetClock();
    }

    /**
     * Возвращает переопределенное значение для <em>исходного</em> элемента и
     * заданных узла и пути.
     * <p>
     * Значение, найденное при обходе, запоминается для этих узла и пути.
     * <p>
     * @param source   исходный элемент с вариантами.
     * @param linkNode узел.
     * @param linkPath путь.
     * @return {@code null} если переопределение не найдено.
     */
    public Element lookupOverride(Element source, Item3 linkNode, TreeNode4 linkPath) {
        // Tries an override stored for this node and path first, then searchFallback. A fallback
        // result is stored through lookupLinkedSetup, so the next call for the same node and path
        // is answered by the first step.
        if (source == null || TreeNode4.isNullOrRoot(linkPath)) {
            return null;
        }
        String s = source.getName();
        Checks.isNull(S[3], s);
        if (source.getKind().ordinal() != 2 || source.getChildren().isEmpty()) {
            return null;
        }
        
        Element chosen = lookupLinked(source, linkNode, linkPath);
        if (chosen != null) {
            return chosen;
        }

        chosen = searchFallback(source, linkNode, linkPath);
        if (chosen != null) {
            lookupLinkedSetup(linkNode, linkPath, chosen);
        }
        return chosen;
    }

    /**
     * The first override found on any step of the TreeWalk wins. Otherwise the first non-hidden
     * child is taken, and if filterOwned rejects it, null is returned without trying later
     * children.
     */
    private Element searchFallback(Element source, Item3 linkNode, TreeNode4 linkPath) {
        TreeWalk w = new TreeWalk(owner, linkPath, linkNode);
        for (WalkStep s : w) {
            Element chosen = lookupLinked(source, s.node, s.entry);
            if (chosen != null) {
                return chosen;
            }
        }
        for (Element alternative : source.getChildren()) {
            if (! alternative.isHidden()) {
                Element chosen = alternative;
                chosen = filterOwned(owner, chosen);
                return chosen;
            }
        }
        return null;
    }
    
    /**
     * Rejects an element whose source Node3 is hidden; a null source counts as visible.
     */
    private Element filterOwned(Session owner, Element chosen) {
        if (chosen == null) {
            return null;
        }
        Node3 node = chosen.getSource();
        if (node != null && node.isHidden()) {
            return null;
        }
        return chosen;
    }

    /**
     * linkNode must be non-null whenever a LevelMap exists for the key, because its workspace is
     * read before filtering.
     */
    private Element lookupLinked(Element source, Item3 linkNode, TreeNode4 linkPath) {
        String s = source.getName();
        Checks.isNull(S[5], s);
        
        lookupKey.set(linkNode, linkPath);
        LevelMap sheet = overrides.get(lookupKey);
        if (sheet == null) {
            return null;
        }
        Element chosen = sheet.get(source);
        chosen = filterOwned(linkNode.getWorkspace(), chosen);
        return chosen;
    }

    Map<NodeKey, LevelMap> getLinkMap() {
        return overrides;
    }

    /**
     * The negation of isSupported; the same side effects of lookupOverride apply.
     */
    boolean isUnsupported(Item3 node, TreeNode4 path, Element target) {
        boolean ok = isSupported(node, path, target);
        return ! ok;
    }

    /**
     * Возвращает {@code true}, если для каждого вышестоящего элемента с
     * вариантами {@link #lookupOverride(Element, Category2, Item) переопределение}
     * указывает на элемент этой же цепочки.
     * <p>
     * @param targetNode узел.
     * @param targetPath путь.
     * @param target     целевой элемент.
     * @return результат проверки.
     */
    public boolean isSupported(Item3 targetNode, TreeNode4 targetPath, Element target) {
        // Walks from target up through its parents. At each parent of kind ordinal 2, the override
        // for that parent at this node and path must be the very element the walk came from,
        // compared by reference. Example: for T under B under A, where only A has that kind, the
        // result is true only if lookupOverride(A) returns B. A null parent counts as type 1 and
        // ends the walk. lookupOverride may store a fallback choice while doing this check.
        String s = target.getName();
        Checks.isNull(S[2], s);
        
        boolean supported = true;
        while (true) {
            Element uplink = target.getParent();
            int type = uplink == null
                    ? 1
                    : uplink.getKind().ordinal();
            
            // Переопределение вышестоящей ссылки должно указывать на текущий элемент.
            if (type == 2) {
                Element replacer = lookupOverride(uplink, targetNode, targetPath);
                if (replacer != target) {
                    supported = false;
                    break;
                }
            }
            
            target = uplink;
            if (target == null) {
                break;
            }
        }
        return supported;
    }

    /**
     * Passing null turns off history recording for later setState and forget calls.
     */
    void setListener(UndoHistory listener) {
        this.listener = listener;
    }

    /**
     * Fills committed with cell states read by RuleIo from the given XML node, then reads the
     * element links.
     */
    public void dump(Node xmls) {
        RuleIo rio = new RuleIo(owner);
        rio.readOverrides(xmls, committed);
        rio.readLinks(xmls);
    }

    /**
     * Copies states and substitution maps whose path is item onto the same node with item0,
     * keeping the entries for item. The key sets are copied first because putting into the live
     * maps while iterating them would throw. Each copied LevelMap is new, and its map is filled
     * with the source map's pairs.
     */
    void rebindKeys(TreeNode4 item0, TreeNode4 item) {
        Set<CellKey> committedKeys = new HashSet<>(committed.keySet());
        for (Iterator<CellKey> ii = committedKeys.iterator(); ii.hasNext(); ) {
            CellKey key = ii.next();
            TreeNode4 path = key.getPath();
            if (path != item) {
                continue;
            }
            Status status = committed.get(key);
            key = new CellKey(key.getNode(), item0, key.getTarget());
            committed.put(key, status);
        }
        
        Set<NodeKey> overridesKeys = new HashSet<>(overrides.keySet());
        for (Iterator<NodeKey> ii = overridesKeys.iterator(); ii.hasNext(); ) {
            NodeKey key = ii.next();
            TreeNode4 path = key.getPath();
            if (path != item) {
                continue;
            }
            NodeKey key0 = new NodeKey(key.getNode(), item0);
            LevelMap value0 = overrides.get(key);
            LevelMap dev = new LevelMap(key.getNode(), item0);
            overrides.put(key0, dev);
            
            Map<Element, Element> src = value0.getMap();
            Map<Element, Element> dst = dev.getMap();
            dst.putAll(src);
        }
    }

    /**
     * Переносит соответствия элементов из другого кэша.
     * 
     * @param topic        источник соответствующих элементов.
     * @param category     узел назначения.
     * @param target       путь назначения.
     * @param src_category исходный узел.
     * @param src_node     исходный путь.
     * @param source       исходный кэш.
     */
    public void transferFrom(Topic topic, Item3 category, TreeNode4 target, Item3 src_category, TreeNode4 src_node, StateCache source) {
        // Both elements of each pair from the source cache are looked up by name in topic, and a
        // pair is dropped if either name is not found. The result replaces any mapping this cache
        // held for the destination node and path, and nothing changes if the source has no
        // mapping.
        lookupKey.set(src_category, src_node);
        NodeKey sendingKey = new NodeKey(category, target);
        LevelMap override = source.overrides.get(lookupKey);
        
        if (override == null) {
            return;
        }
        Map<Element, Element> level = override.getMap();
        LevelMap mirror = new LevelMap(category, target);
        Map<Element, Element> levelCopy = mirror.getMap();
        for (Element key0 : level.keySet()) {
            Element value0 = level.get(key0);
            key0 = topic.findElement(key0.getName());
            value0 = topic.findElement(value0.getName());
            if (key0 == null || value0 == null) {
                continue;
            }
            levelCopy.put(key0, value0);
        }
        overrides.put(sendingKey, mirror);
    }
    
    /**
     * Distinct tree paths of the targets of all explicit cell states.
     */
    public Collection<String> getPaths() {
        Set<String> paths = new HashSet<>();
        for (CellKey key : committed.keySet()) {
            String path = key.getTarget().getTreePath();
            paths.add(path);
        }
        return paths;
    }
    
    /**
     * Static accessors through which UndoAction2 suspends recording and restores it afterwards.
     */
    static UndoHistory getStaticListener(StateCache cache) {
        return cache.listener;
    }
    
    static UndoHistory assignListener(StateCache cache, UndoHistory listener) {
        cache.listener = listener;
        return listener;
    }
    
    private static final String[] S;
    
    // Раскодирование строковых констант: две части со своим начальным ключом,
    // длина следующего блока хранится в символе после текущего.
    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 26;
        int pos = -1;
        int seed = 92;
        boolean last = false;
        // Runs two passes with their own seed and first chunk length, each XORing characters with
        // seed ^ key, where key cycles by index % 7, and filling the next array slots. After the
        // first string is used up, the second is loaded and last is set, so the loop ends when
        // that string is done as well.
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 1;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (last) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 23;
            pos = -1;
            seed = 37;
            last = true;
        }
        S = decoded;
    }
}
