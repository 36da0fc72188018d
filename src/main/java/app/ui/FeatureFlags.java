package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import javax.swing.JOptionPane;

/**
 * The notes of a session: a text per (document, node, library item) and per (account, cell key),
 * kept by {@link Selection}; read back per node as {@link ItemNotes}, {@link GroupNotes} or {@link Match}.
 */
public class FeatureFlags {

    private final Session session;
    private final Map<Selection, String> texts = new HashMap<>();
    private boolean changed;

    public FeatureFlags(Session session) {
        this.session = session;
    }

    /** All recorded texts by their selection. */
    public Map<Selection, String> getFlagMap() {
        return texts;
    }

    /** Records a text; a null or blank one removes the entry. */
    public void record(Item3 group, TreeNode3 node, TreeNode4 item, String text) {
        put(new Selection(group, node, item), text);
    }

    public void store(Item3 group, TreeNode3 node, TreeNode4 item, String text) {
        record(group, node, item, text);
    }

    public void addRecord(Item3 group, TreeNode3 node, TreeNode4 item, String text) {
        record(group, node, item, text);
    }

    public void addValue(Item3 group, TreeNode3 node, TreeNode4 item, String text) {
        record(group, node, item, text);
    }

    /** Records every note of {@code notes} for the node. */
    public void addFilter(Item3 group, TreeNode3 node, ItemNotes notes) {
        for (TreeNode4 item : notes.getKeys()) {
            record(group, node, item, notes.getNote(item));
        }
    }

    public void store(Account account, Key key, String text) {
        put(new Selection(account, key), text);
    }

    public String lookup(Account account, Key key) {
        return texts.get(new Selection(account, key));
    }

    /** The text recorded for the triple, or null. */
    public String describe(Item3 group, TreeNode3 node, TreeNode4 item) {
        return texts.get(new Selection(group, node, item));
    }

    public String formatTime(Item3 group, Node3 node, TreeNode4 item) {
        return describe(group, node, item);
    }

    /** The notes of the node (an element or a topic node) in the document, one per library item, as text; null when there are none. */
    public String formatValue(Item3 group, TreeNode3 node, Locale locale) {
        String text = notesFor(group, node).toString();
        return text.isEmpty() ? null : text;
    }

    /** The notes of the node in the document, by library item. */
    public ItemNotes getEntries(Item3 group, Node3 node) {
        return notesFor(group, node);
    }

    public ItemNotes styleFor(Item3 group, TreeNode3 node) {
        return notesFor(group, node);
    }

    public ItemNotes formatFor(Item3 group, Element node) {
        return notesFor(group, node);
    }

    /** The notes of the node (an element or a tree node of a header) in the document for the given library items. */
    public ItemNotes getItemNotes(Item3 group, List<TreeNode4> items, TreeNode3 node) {
        ItemNotes notes = new ItemNotes(session);
        for (TreeNode4 item : items) {
            notes.setNote(item, describe(group, node, item));
        }
        return notes;
    }

    /** The notes of the node (an element or a tree node of a header) for one library item, by document. */
    public GroupNotes getGroupNotes(TreeNode4 item, TreeNode3 node) {
        GroupNotes notes = new GroupNotes(session);
        for (Item3 group : session.getAllDocumentsList()) {
            notes.setNote(group, describe(group, node, item));
        }
        return notes;
    }

    /** All texts recorded for the node, by document and library item. */
    public Match matchFor(TreeNode3 node) {
        TreeNode3 key = nodeOf(new Selection(null, node, null));
        Match match = new Match();
        for (Map.Entry<Selection, String> e : texts.entrySet()) {
            Selection s = e.getKey();
            if (s.getGroup() != null && key != null && key.equals(nodeOf(s))) {
                match.put(s.getGroup(), s.getItem(), e.getValue());
            }
        }
        return match;
    }

    /** Moves the texts of library item {@code old} to {@code item}. */
    public void replace(TreeNode4 item, TreeNode4 old) {
        copy(old, item, true);
        delete(old);
    }

    /** Gives {@code target} the texts of {@code moved} where it has none of its own. */
    public void move(TreeNode4 target, TreeNode4 moved) {
        copy(moved, target, false);
    }

    public void delete(TreeNode4 item) {
        texts.keySet().removeIf(s -> s.getGroup() != null && item.equals(s.getItem()));
    }

    /** Opens the notes of a table row in a dialog; on OK the edits are recorded and {@code done} gets true. */
    public void openDialog(Session owner, TreeNode3 node, int mode, Item3 group, TreeNode4 item,
            boolean editable, Consumer<Boolean> done, GraphicsConfiguration gc) {
        DetailPanel2 panel = new DetailPanel2(owner, node, mode, editable);
        int answer = JOptionPane.showConfirmDialog(Messages.dialogParent(gc), panel, null,
                editable ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
        boolean ok = editable && answer == JOptionPane.OK_OPTION;
        if (ok) {
            panel.applyChanges();
        }
        done.accept(ok);
    }

    /** Forgets every text. */
    public void reset() {
        texts.clear();
        changed = false;
    }

    /** Ends an import: the session is marked modified when the import recorded texts. */
    public void flush() {
        if (changed) {
            session.markDirty();
        }
        changed = false;
    }

    /** The document was closed: its texts go with it. */
    public void stop() {
        reset();
    }

    public void started() {
        changed = false;
    }

    public void stopped() {
    }

    public void resumed() {
    }

    private void put(Selection key, String text) {
        if (text == null || text.trim().isEmpty()) {
            changed |= texts.remove(key) != null;
        } else {
            changed |= !text.equals(texts.put(key, text));
        }
    }

    private void copy(TreeNode4 from, TreeNode4 to, boolean overwrite) {
        Map<Selection, String> copies = new HashMap<>();
        for (Map.Entry<Selection, String> e : texts.entrySet()) {
            Selection s = e.getKey();
            if (s.getGroup() != null && from.equals(s.getItem())) {
                Selection target = new Selection(s.getGroup(), nodeOf(s), to);
                if (overwrite || !texts.containsKey(target)) {
                    copies.put(target, e.getValue());
                }
            }
        }
        texts.putAll(copies);
    }

    private ItemNotes notesFor(Item3 group, TreeNode3 node) {
        TreeNode3 key = nodeOf(new Selection(group, node, null));
        ItemNotes notes = new ItemNotes(session);
        for (Map.Entry<Selection, String> e : texts.entrySet()) {
            Selection s = e.getKey();
            if (s.getGroup() != null && s.getGroup().equals(group) && key != null && key.equals(nodeOf(s))) {
                notes.setNote(s.getItem(), e.getValue());
            }
        }
        return notes;
    }

    private static TreeNode3 nodeOf(Selection s) {
        return s.getNode();
    }
}
