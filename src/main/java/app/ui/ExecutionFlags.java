package app.ui;

import java.util.Collection;
import java.util.Map;

/** A session's rule state: node statuses and choices (RuleEngine) and element cells and links (StateCache), each with its undo history. */
public class ExecutionFlags {
    private final RuleEngine rules;
    private final StateCache cells;
    private final UndoHistory undoHistory = new UndoHistory();
    private final UndoHistory updater = new UndoHistory();

    public ExecutionFlags(Session session) {
        this.rules = new RuleEngine(session);
        this.cells = new StateCache(session);
        this.rules.attachListener(this.undoHistory);
        this.cells.setListener(this.updater);
    }

    static int getFlags() {
        return 0;
    }

    static int currentFlag() {
        return 1;
    }

    static int nextFlag() {
        return 0;
    }

    static int getPrimaryFlag() {
        return 1;
    }

    static int getSecondaryFlag() {
        return 0;
    }

    /** Remembers the current state as the base of an editing session. */
    public void init() {
        this.rules.saveState();
        this.cells.saveSnapshot();
    }

    public void commit() {
        init();
    }

    /** Drops the derived values so that they are computed again from the stored state. */
    public void flush() {
        this.rules.touch();
        this.cells.resetClock();
    }

    public void apply() {
        flush();
    }

    public UndoHistory getUndoHistory() {
        return this.undoHistory;
    }

    public UndoHistory getUpdater() {
        return this.updater;
    }

    public Map<Binding, Status> getKeyMap() {
        return this.rules.getEntries();
    }

    public Map<NodeKey, CategoryLevels> getBindings() {
        return this.rules.getRules();
    }

    public Map<CellKey, Status> getValueMap() {
        return this.cells.getCommitted();
    }

    public Map<NodeKey, LevelMap> getRelations() {
        return this.cells.getLinkMap();
    }

    public Collection<String> getItems() {
        return this.cells.getPaths();
    }

    public Status getStatus(Item3 frame, TreeNode4 plane, Node3 node) {
        return this.rules.lookup(frame, plane, node);
    }

    public void setStatus(Node3 node, Item3 frame, TreeNode4 plane, Status status) {
        this.rules.setStatus(frame, plane, node, status);
    }

    public void assignCategory(Node3 node, Item3 frame, TreeNode4 plane, Status status) {
        setStatus(node, frame, plane, status);
    }

    public void setMappedStatus(Node3 node, Diagnostic frame, TreeNode4 plane, Status status) {
        setStatus(node, frame, plane, status);
    }

    /** Records {@code choice} as the chosen alternative of its parent node. */
    public void applyItem(Item3 frame, TreeNode4 plane, Node3 choice) {
        this.rules.addRule(frame, plane, choice);
    }

    public void assign(Item3 frame, TreeNode4 plane, Node3 choice) {
        applyItem(frame, plane, choice);
    }

    public void addTable(Item3 frame, TreeNode4 plane, Node3 choice) {
        applyItem(frame, plane, choice);
    }

    /** Records {@code choice} as the chosen alternative of its parent element. */
    public void applyItem(Item3 frame, TreeNode4 plane, Element choice) {
        this.cells.lookupLinkedSetup(frame, plane, choice);
    }

    public void addField(Item3 frame, TreeNode4 plane, Container2 choice) {
        applyItem(frame, plane, choice);
    }

    public void addLink(Item3 frame, TreeNode4 plane, Element choice) {
        applyItem(frame, plane, choice);
    }

    /** Whether every choice above {@code node} leads to it. */
    public boolean check(Item3 frame, TreeNode4 plane, TreeNode3 node) {
        if (node instanceof Node3) {
            return this.rules.allSatisfied(frame, plane, (Node3) node);
        }
        if (node instanceof Element) {
            return this.cells.isSupported(frame, plane, (Element) node);
        }
        return true;
    }

    /** {@code item} takes the place of {@code old}, with all its statuses, choices and links. */
    public void replace(TreeNode4 item, TreeNode4 old) {
        this.rules.migrate(item, old);
        this.cells.rebindKeys(item, old);
        flush();
    }

    /** Merges the statuses of {@code moved} into {@code target} where the target has none of its own. */
    public void move(TreeNode4 target, TreeNode4 moved) {
        this.rules.migratePlane(moved, target);
        this.cells.rebindPath(moved, target);
    }

    public void delete(TreeNode4 item) {
        this.rules.removeByPlane(item);
        this.cells.removeByPath(item);
    }


    /** The status of {@code element}'s cell in the frame for the plane. */
    public Status describe(Item3 frame, TreeNode4 plane, Element element) {
        return this.cells.stateOf(frame, plane, element);
    }


    /** Sets, in each frame's bit set, the nodes (and their parents) holding a status on one of the planes. */
    public void markUsed(Map<Item3, java.util.BitSet> usedNodes, java.util.List<TreeNode4> planes) {
        this.rules.markUsed(usedNodes, planes);
    }
}
