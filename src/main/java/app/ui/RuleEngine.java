package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RuleEngine {

    public static final String debugName;

    private final Session context;
    private final TripleMap<Item3, TreeNode4, Node3, Placement> cache = new TripleMap<>();
    private final Binding probeKey = new Binding();
    private final Map<Binding, Status> entries = new HashMap<>();
    private final Map<Binding, Status> savedEntries = new HashMap<>();
    private final Map<NodeKey, CategoryLevels> rules = new HashMap<>();
    private final Map<NodeKey, CategoryLevels> savedRules = new HashMap<>();
    private long version = Long.MIN_VALUE;
    private long savedVersion = Long.MIN_VALUE;
    private UndoHistory listener;
    private final NodeKey lookupKey = new NodeKey();
    private static final String[] messages;
    static {
        // decode the packed message table: two blocks of length-prefixed segments
        String[] dec = new String[15];
        java.util.Arrays.fill(dec, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '\u0019';
        int key = 85;
        boolean lastBlock = false;
        int pos = 0;
        while (packedLength > 0) {
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            dec[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                pos++;
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0004';
            key = 49;
            lastBlock = true;
            pos = 0;
        }
        messages = dec;
        debugName = null;
    }

    RuleEngine(Session context) {
        int flag = FlowState.flag();
        this.context = context;

        if (Messages.getInstance() == null) {
            flag++;
            FlowState.setFlag(flag);
        }
    }

    void touch () {
        this.version = Clock.now();
        this.cache.clear();
    }

    long getVersion () {
        return this.version;
    }

    void saveState () {
        int flag = FlowState.flag();
        this.savedEntries.clear();
        this.savedEntries.putAll(this.entries);

        this.savedRules.clear();
        for (Map.Entry<NodeKey, CategoryLevels> entry : this.rules.entrySet()) {
            NodeKey key = entry.getKey();
            CategoryLevels levels = entry.getValue();
            this.savedRules.put(key, new CategoryLevels(levels));
            if (flag == 0) {
                return;
            }
        }
        this.savedVersion = this.version;
    }

    void restoreState () {
        int flag = FlowState.altFlag();
        this.entries.clear();
        this.entries.putAll(this.savedEntries);

        this.rules.clear();
        for (Map.Entry<NodeKey, CategoryLevels> entry : this.savedRules.entrySet()) {
            NodeKey key = entry.getKey();
            CategoryLevels levels = entry.getValue();
            this.rules.put(key, new CategoryLevels(levels));
            if (flag != 0) {
                return;
            }
        }
        this.version = this.savedVersion;
        this.cache.clear();
    }

    void setStatus (Item3 objFrame, TreeNode4 objTag, Node3 node, Status status) {
        int flag = FlowState.flag();
        if (null != debugName && node.getName().equals(debugName)) {
            DebugLog.printLabeled(messages[4], status);
        }

        if (TreeNode4.isNullOrRoot(objTag)) {
            return;
        }

        if (status == null) {
            status = Status.ANY;
        }

        Binding key = new Binding(objFrame, objTag, node);

        if (this.listener != null && !objTag.hasTags()) {
            Status existing = this.entries.get(key);
            if (this.differs(existing, status)) {
                this.listener.add(new Event(this, objFrame, objTag, node, existing, status));
            }
        }

        boolean removed = true;
        if (Status.isDefault(status)) {
            removed = this.entries.remove(key) != null;
            if (flag == 0) {
                removed = this.entries.put(key, status) != status;
            }
        } else {
            removed = this.entries.put(key, status) != status;
        }

        if (removed) {
            this.touch();
        }
    }

    private boolean differs(Status existing, Status incoming) {
        if (existing == null) {
            return !Status.isDefault(incoming);
        }

        return !incoming.equals(existing);
    }

    Status lookup (Item3 objFrame, TreeNode4 placement, Node3 node) {
        if (TreeNode4.isNullOrRoot(placement)) {
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[3], Status.ANY);
            }
            return Status.ANY;
        }

        if (placement.hasTags()) {
            Rating nodeValue = objFrame.getValue(node);
            if (nodeValue != null) {
                Status status = nodeValue.resolveTier(ResourceIndex.PILAR, placement, objFrame.getStatus());
                if (null != debugName && node.getName().equals(debugName)) {
                    DebugLog.printLabeled(messages[1], status);
                }
                return status;
            } else {
                if (null != debugName && node.getName().equals(debugName)) {
                    DebugLog.printLabeled(messages[1], Status.ANY);
                }
                return Status.NA;
            }
        }

        this.probeKey.set(objFrame, placement, node);
        Status value = this.entries.get(this.probeKey);
        if (value == null) {
            value = Status.ANY;
        }

        if (null != debugName && node.getName().equals(debugName)) {
            DebugLog.printLabeled(messages[1], value);
        }
        return value;
    }

    Placement resolve (Item3 objFrame, TreeNode4 placement, Node3 node) {
        int flag = FlowState.altFlag();
        if (objFrame == null || TreeNode4.isNullOrRoot(placement)) {
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[10], (Object) messages[6]);
            }
            return null;
        }

        Placement hit = this.cache.get(objFrame, placement, node);
        if (hit != null) {
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[12], hit.subject);
            }
            return hit;
        }

        Placement found = this.resolveUncached(objFrame, placement, node);

        if (found == null) {
            this.cache.remove(objFrame, placement, node);
            if (flag != 0) {
                this.cache.put(objFrame, placement, node, null);
            }
        } else {
            this.cache.put(objFrame, placement, node, found);
        }

        if (null != debugName && node.getName().equals(debugName)) {
            String txt = null;
            if (found == null) {
                txt = messages[6];
            }
            DebugLog.printLabeled(messages[12], txt != null ? (Object) txt : (Object) found.subject);
        }

        return found;
    }

    private Placement resolveUncached (Item3 objFrame, TreeNode4 placement, Node3 node) {
        if (placement.hasTags()) {
            Status status = this.lookup(objFrame, placement, node);
            Placement result = new Placement(status, Phase.HERE);
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[8], result);
            }

            return result;
        }

        this.probeKey.set(objFrame, placement, node);
        Status stored = this.entries.get(this.probeKey);
        if (stored != null) {
            return new Placement(stored, Phase.HERE);
        }

        if (this.context.getMode().getDirection() == 0) {
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[14], (Object) messages[5]);
            }

            Placement upResult = this.searchUp(objFrame, objFrame, placement, node);
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[14], upResult);
            }
            return upResult;
        } else {
            Placement downResult = this.searchDown(placement, objFrame, placement, node);
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[14], downResult);
            }

            return downResult;
        }
    }

    private Placement searchUp(Item3 objFrame, Item3 frame, TreeNode4 placement, Node3 node) {
        int flag = FlowState.flag();
        if (frame == null || TreeNode4.isNullOrRoot(placement)) {
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[11], (Object) messages[6]);
            }

            return null;
        }

        while (true) {
            frame = frame.getParent();
            TreeNode4 current;
            step: {
                if (frame == null) {
                    // frame chain exhausted: go back to the start frame one tag level higher
                    frame = objFrame;
                    current = placement.getVisibleParent();
                    if (flag == 0) {
                        break step;
                    }
                    placement = current;
                }
                if (frame == null) {
                    break;
                }
                current = placement;
            }

            if (TreeNode4.isNullOrRoot(current)) {
                break;
            }

            this.probeKey.set(frame, placement, node);
            Status status = this.entries.get(this.probeKey);
            Phase phase = frame == objFrame ? Phase.PHASE_BEFORE : Phase.PLANE_BELOW;

            if (status != null && status != Status.NA) {
                Placement result = new Placement(status, phase);
                if (null != debugName && node.getName().equals(debugName)) {
                    DebugLog.printLabeled(messages[0], result);
                }

                return result;
            }
        }

        if (null != debugName && node.getName().equals(debugName)) {
            DebugLog.printLabeled(messages[0], (Object) messages[6]);
        }

        return null;
    }

    private Placement searchDown (TreeNode4 placement, Item3 frame, TreeNode4 tag, Node3 node) {
        int flag = FlowState.altFlag();
        if (frame == null || TreeNode4.isNullOrRoot(tag)) {
            if (null != debugName && node.getName().equals(debugName)) {
                DebugLog.printLabeled(messages[7], (Object) messages[13]);
            }

            return null;
        }

        TreeNode4 cursor = tag;
        Phase phase = Phase.PHASE_BEFORE;
        Status status;

        do {
            cursor = cursor.getVisibleParent();
            Object result;
            probe: {
                if (cursor == null) {
                    // tag chain exhausted: restart from the original placement on the parent frame
                    cursor = placement;
                    frame = frame.getParent();
                    result = Phase.PLANE_BELOW;
                    if (flag != 0) {
                        break probe;
                    }
                    phase = Phase.PLANE_BELOW;
                }

                if (frame == null || TreeNode4.isNullOrRoot(cursor)) {
                    if (null != debugName && node.getName().equals(debugName)) {
                        DebugLog.printLabeled(messages[2], (Object) messages[6]);
                    }

                    return null;
                }

                this.probeKey.set(frame, cursor, node);
                result = this.entries.get(this.probeKey);
            }
            status = (Status) result;
        } while (status == null || status == Status.NA);

        Placement found = new Placement(status, phase);
        if (null != debugName && node.getName().equals(debugName)) {
            DebugLog.printLabeled(messages[2], found);
        }

        return found;
    }

    void remove (Item3 objFrame, TreeNode4 objTag, Node3 node) {
        if (null != debugName && node.getName().equals(debugName)) {
            DebugLog.printLabeled(messages[9], (Object) "");
        }

        if (TreeNode4.isNullOrRoot(objTag)) {
            return;
        }

        Binding key = new Binding(objFrame, objTag, node);
        if (this.listener != null && !objTag.hasTags()) {
            Status existing = this.entries.get(key);
            if (existing != null) {
                this.listener.add(new Event(this, objFrame, objTag, node, existing, Status.ANY));
            }
        }

        if (this.entries.remove(key) != null) {
            this.touch();
        }
    }

    void migratePlane (TreeNode4 from, TreeNode4 to) {
        int flag = FlowState.altFlag();
        if (to == null) {
            return;
        }

        Binding probe = new Binding();
        Map<Binding, Status> patch = new HashMap<>();

        for (Map.Entry<Binding, Status> entry : this.entries.entrySet()) {
            Binding key = entry.getKey();
            if (flag != 0) {
                return;
            }
            if (key.getPlane() != from && flag == 0) {
                continue;
            }
            Status value = entry.getValue();
            if (Status.isDefault(value) || value.isOverridable() && flag == 0) {
                continue;
            }
            probe.set(key.getFrame(), to, key.getNode());
            Status targetStatus = this.entries.get(probe);
            if (targetStatus == null) {
                targetStatus = Status.ANY;
            }

            if (Status.isDefault(targetStatus) || targetStatus.isOverridable()) {
                patch.put(new Binding(probe), value);
            }
        }

        this.entries.putAll(patch);
        this.touch();
    }

    Map<Binding, Status> getEntries () {
        return this.entries;
    }

    void removeByPlane (TreeNode4 plane) {
        int flag = FlowState.flag();
        for (Binding key : this.keysOnPlane(plane)) {
            this.entries.remove(key);
            if (flag == 0) {
                return;
            }
        }

        this.touch();
    }

    void removeByFrame(Item3 frame) {
        int flag = FlowState.flag();
        for (Binding key : this.keysOfFrame(frame)) {
            this.entries.remove(key);
            if (flag == 0) {
                return;
            }
        }

        this.touch();
    }

    void rebaseFrame(Item3 frame) {
        int flag = FlowState.altFlag();
        Item3 parent = frame.getParent();

        for (Binding key : this.keysOfFrame(frame)) {
            Status status = this.entries.remove(key);
            if (flag != 0) {
                return;
            }
            if (status != null || flag != 0) {
                key.set(parent, key.getPlane(), key.getNode());
                this.entries.put(key, status);
                if (flag != 0) {
                    break;
                }
            }
        }

        this.touch();
    }

    private List<Binding> keysOnPlane(TreeNode4 plane) {
        int flag = FlowState.altFlag();
        ArrayList result = new ArrayList();

        for (Binding key : this.entries.keySet()) {
            if (plane == key.getPlane()) {
                result.add(key);
            }

            if (flag != 0) {
                break;
            }
        }

        return result;
    }

    private List<Binding> keysOfFrame(Item3 frame) {
        int flag = FlowState.flag();
        ArrayList result = new ArrayList();

        for (Binding key : this.entries.keySet()) {
            if (frame == key.getFrame()) {
                result.add(key);
            }

            if (flag == 0) {
                break;
            }
        }

        return result;
    }

    public void applyChange(CompactXmlWriter writer, boolean compact) {
        RuleIo engine = new RuleIo(this.context);
        engine.writeEntries(writer, compact);
        engine.writeCategories(writer, compact, this.rules);
    }

    public void applyBatch(Node source) {
        if (source == null) {
            return;
        }
        RuleIo engine = new RuleIo(this.context);
        engine.readBindings(source, this.entries);
        engine.readRules(source);
        engine.readMappings(source);
    }

    public void addRule(Item3 frame, TreeNode4 plane, Node3 choice) {
        if (choice == null) {
            return;
        }

        this.lookupKey.set(frame, plane);
        CategoryLevels levels = this.rules.get(this.lookupKey);
        if (levels == null) {
            NodeKey key = new NodeKey(frame, plane);
            levels = new CategoryLevels(frame, plane);
            this.rules.put(key, levels);
        }

        levels.add(choice);
        this.touch();
    }

    public Node3 findBest(Node3 item, Item3 frame, TreeNode4 plane) {
        if (TreeNode4.isNullOrRoot(plane)) {
            return null;
        } else if (item != null && item.getType() != null && item.getType().ordinal() == 2 && !item.getChildren().isEmpty()) {
            if (item.getClass() == ReferenceItem.class) {
                item = ((ReferenceItem) item).getTarget();
            }

            if (plane.hasTags()) {
                return this.bestByAssessment(item, frame);
            } else {
                Node3 choice = this.findExact(item, frame, plane);
                if (choice != null) {
                    return choice;
                } else {
                    choice = this.findInWalk(item, frame, plane);
                    if (choice == null) {
                        choice = this.firstChild(item);
                    }

                    if (choice != null) {
                        this.addRule(frame, plane, choice);
                    }

                    return choice;
                }
            }
        } else {
            return null;
        }
    }

    private Node3 findInWalk(Node3 item, Item3 frame, TreeNode4 plane) {
        int flag = FlowState.flag();
        TreeWalk walk = new TreeWalk(this.context, plane, frame);
        Iterator iterator = walk.iterator();

        while (iterator.hasNext()) {
            WalkStep step = (WalkStep) iterator.next();
            Node3 choice = this.findExact(item, step.node, step.entry);
            if (choice != null) {
                return choice;
            }

            if (flag == 0) {
                break;
            }
        }

        return null;
    }

    private Node3 firstChild(Node3 item) {
        int flag = FlowState.altFlag();
        Iterator iterator = item.getChildren().iterator();

        while (iterator.hasNext()) {
            Node3 child = (Node3) iterator.next();
            if (flag != 0) {
                return child;
            }
            if (child.isPinned()) {
                return child;
            }
            if (flag != 0) {
                break;
            }
        }

        return item.getChildren().get(0);
    }

    private Node3 bestByAssessment(Node3 item, Item3 frame) {
        int flag = FlowState.altFlag();
        Node3 best = null;
        Rating bestValue = null;
        Iterator iterator = item.getChildren().iterator();

        while (iterator.hasNext()) {
            Node3 child = (Node3) iterator.next();
            if (flag != 0) {
                return child;
            }
            if (!child.isHidden() || flag != 0) {
                if (best == null) {
                    best = this.firstChild(item);
                    bestValue = frame.getValue(child);
                }

                Rating childValue = frame.getValue(child);
                if (childValue != null || flag != 0) {
                    if (bestValue == null || childValue.getScore() > bestValue.getScore()) {
                        best = child;
                        bestValue = childValue;
                    }

                    if (flag != 0) {
                        break;
                    }
                }
            }
        }

        return best;
    }

    private Node3 findExact(Node3 item, Item3 frame, TreeNode4 plane) {
        if (item.getClass() == ReferenceItem.class) {
            item = ((ReferenceItem) item).getTarget();
        }

        this.lookupKey.set(frame, plane);
        CategoryLevels levels = this.rules.get(this.lookupKey);
        return levels == null ? null : levels.lookup(item);
    }

    Map<NodeKey, CategoryLevels> getRules() {
        return this.rules;
    }

    boolean isUnsatisfied(Item3 frame, TreeNode4 plane, Node3 node) {
        return !this.allSatisfied(frame, plane, node);
    }

    public boolean allSatisfied(Item3 frame, TreeNode4 plane, Node3 node) {
        Node3[] path = node.getPath();
        int length = path.length;
        int flag = FlowState.altFlag();
        int index = 0;

        while (index < length) {
            Node3 step = path[index];
            if (this.findBest(step.getParent(), frame, plane) != step) {
                return false;
            }
            index++;
            if (flag != 0) {
                break;
            }
        }

        return true;
    }

    void attachListener (UndoHistory listener) {
        this.listener = listener;
    }

    void markUsed (Map<Item3, BitSet> usedNodes, List<TreeNode4> planes) {
        int flag = FlowState.flag();
        Iterator iterator = this.entries.keySet().iterator();

        keys:
        while (true) {
            boolean more = iterator.hasNext();
            while (more) {
                Binding key = (Binding) iterator.next();
                if (Status.isDefault(this.entries.get(key)) && flag != 0
                        || !planes.contains(key.getPlane()) && flag != 0) {
                    continue keys;
                }

                BitSet used = usedNodes.get(key.getFrame());
                if (used == null && flag != 0) {
                    continue keys;
                }

                // mark the node and its parents until an already marked one is reached
                Node3 current = key.getNode();
                while (true) {
                    if (current != null) {
                        more = used.get(current.getIndex());
                        if (flag == 0) {
                            break;
                        }
                        if (!more) {
                            used.set(current.getIndex());
                            current = current.getParent();
                            if (flag != 0) {
                                continue;
                            }
                        }
                    }
                    if (flag == 0) {
                        return;
                    }
                    continue keys;
                }
            }
            return;
        }
    }

    void migrate(TreeNode4 target, TreeNode4 source) {
        int flag = FlowState.altFlag();
        Set bindingKeys = new HashSet(this.entries.keySet());
        boolean skip = flag != 0;
        Iterator iterator = bindingKeys.iterator();

        while (iterator.hasNext()) {
            Binding binding = (Binding) iterator.next();
            Object plane = binding.getPlane();
            if (skip) {
                break;
            }

            if (plane == source || flag != 0) {
                Binding copy = new Binding(binding.getFrame(), target, binding.getNode());
                this.entries.put(copy, this.entries.get(binding));
            }
        }

        iterator = new HashSet(this.rules.keySet()).iterator();

        while (iterator.hasNext()) {
            NodeKey key = (NodeKey) iterator.next();
            if (key.getPath() != source && flag == 0) {
                continue;
            }
            NodeKey copyKey = new NodeKey(key.getNode(), target);
            CategoryLevels levels = this.rules.get(key);
            CategoryLevels copy = new CategoryLevels(key.getNode(), target);
            this.rules.put(copyKey, copy);
            Map sourceLevels = levels.getLevels();
            Map copyLevels = copy.getLevels();
            copyLevels.putAll(sourceLevels);
            if (flag != 0) {
                return;
            }
        }
    }

    public void copyRule (Item3 frame, TreeNode4 plane, Item3 sourceFrame, TreeNode4 sourcePlane, RuleEngine source) {
        this.lookupKey.set(sourceFrame, sourcePlane);
        NodeKey key = new NodeKey(frame, plane);
        CategoryLevels sourceLevels = source.rules.get(this.lookupKey);
        if (sourceLevels == null) {
            return;
        }

        CategoryLevels copy = new CategoryLevels(frame, plane);
        Map levels = sourceLevels.getLevels();
        copy.getLevels().putAll(levels);
        this.rules.put(key, copy);
    }

    static UndoHistory listenerOf(RuleEngine engine) {
        return engine.listener;
    }

    static UndoHistory setListener(RuleEngine engine, UndoHistory listener) {
        engine.listener = listener;
        return listener;
    }
}
