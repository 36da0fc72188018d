/*
 * Fills named selection slots on an AppContext with documents (Item3), library tree nodes
 * (TreeNode4) or chart styles (ChartStyle), choosing the kind from the node name of a
 * ConfigElement. execute is the entry point. When Edition.isLocked() is true it hands off to
 * executeLookup, which rebuilds the selection from a value the context already holds and never
 * opens a dialog. Otherwise it calls one of six confirm methods, which show a modal OK/Cancel
 * dialog over the session's top window. Every element name, attribute name and message key comes
 * from the keys table, which class initialization fills before any method can run.
 */
package app.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

// resolves selection elements, either from stored values or by asking the user
// in a dialog, and hands the chosen objects to the app context
public class CommandDispatcher {

    /**
     * Lookup table read by fixed index throughout the class; only the static initializer assigns
     * it.
     */
    private static final String[] keys;

    // decodes the string table
    static {

        // All thirty slots are pre-filled, so any index the decoder never reaches still holds a
        // non-null string for the equalsIgnoreCase and Messages calls below.
        String[] table = new String[30];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String src = "";
        int t = src.length();
        // n is the length of the next chunk to read. p starts at -1 because each pass increments
        // it before reading. For example, with n = 6 the first chunk is src[0..5], src[6] holds
        // the next length, and the increment on the next pass steps over that length character.
        char n = 6;
        int p = -1;
        int mask = 21;
        boolean second = false;

        // The loop runs only while the current source has characters. A zero-length source skips
        // decoding and leaves the pre-filled entries as they are.
        while (t > 0) {
            p++;
            // If a length character points past the end of the source, substring throws
            // StringIndexOutOfBoundsException during class initialization.
            char[] arr = src.substring(p, p + n).toCharArray();

            int i = 0;
            do {
                // Each character is XORed with mask combined with one of seven values picked by i
                // % 7, so position 7 reuses the value for position 0. Applying the same XOR twice
                // restores the input.
                arr[i] = (char) (arr[i] ^ (mask ^ switch (i % 7) {
                    case 0 -> 88;
                    case 1 -> 44;
                    case 2 -> 2;
                    case 3 -> 96;
                    case 4 -> 102;
                    case 5 -> 31;
                    default -> 75;
                }));
                i++;
            } while (i < arr.length);

            // Decoded chunks fill the table in order. More than thirty chunks across both sources
            // would overflow the array.
            table[index++] = new String(arr).intern();

            p += n;
            // The character right after a chunk gives the length of the following chunk.
            if (p < t) {
                n = src.charAt(p);
                continue;
            }
            if (second) {
                break;
            }
            // Once the first source is used up, decoding moves once to a second source with its
            // own starting length and mask. After that one is exhausted the loop breaks.
            second = true;
            src = "";
            t = src.length();
            n = 10;
            p = -1;
            mask = 57;
        }
        keys = table;
    }

    /**
     * Chooses a handler by element name. Only the dialog handlers throw DialogException, and only
     * when the user presses Cancel. An unknown name is logged and leaves ctx unchanged.
     */
    static
    void
    execute
        (  AppContext ctx
        , ConfigElement e )
            throws DialogException
    {
        // In the locked mode no dialog is shown; the selection comes from stored values through
        // executeLookup.
        if (Edition.isLocked()) {
            executeLookup(ctx, e);
            return;
        }

        String name = e.getNodeName();
        // Names are compared without regard to case, and the first match wins.
        if (name.equalsIgnoreCase(keys[15])) { confirmItems(ctx, e); return; }
        if (name.equalsIgnoreCase(keys[11])) { confirmSingleItem(ctx, e); return; }
        if (name.equalsIgnoreCase(keys[17])) { confirmMultiSelection(ctx, e); return; }
        if (name.equalsIgnoreCase(keys[12])) { confirmSelection(ctx, e); return; }
        if (name.equalsIgnoreCase(keys[10])) { confirmListSelection(ctx, e); return; }
        if (name.equalsIgnoreCase(keys[13])) { confirmSingleList(ctx, e); return; }

        // Nothing is assigned for an unmatched element; the element's text goes into the logged
        // error message.
        String msg = Messages.format(keys[7], e.toString());
        DebugLog2.log(LogLevel.ERROR, msg);
    }

    /**
     * Lets the user pick one library node, with the root offered first. It stores a list of zero
     * or one node under the label.
     */
    private static
    void
    confirmSelection
        (  AppContext ctx
        , ConfigElement e )
            throws DialogException
    {
        Session session = ctx.getSession();
        // The item list is narrowed to ctx.getContext() only when the settings carry this
        // attribute. Otherwise itemsIn receives null.
        Topic topicScope = ctx.getSettings().hasAttr(keys[19]) ? ctx.getContext() : null;

        String label = e.getAttr(keys[14], "");
        List<TreeNode4> items = new ArrayList<>();
        // ROOT is listed ahead of the library items so the root itself can be chosen.
        items.add(TreeNode4.ROOT);
        items.addAll(session.getLibrary().itemsIn(topicScope));

        ItemTreePanel panel = new ItemTreePanel(items, null);
        ConfigScrollPane scroll = new ConfigScrollPane(panel, panel);

        // An element with no text falls back to its label as the dialog prompt.
        String prompt = e.getText();
        if (isBlank(prompt)) {
            prompt = label;
        }

        Window owner = WindowStack.getTop(session);
        int choice = JOptionPane.showConfirmDialog
            ( owner
            , scroll
            , String.format
                (keys[4],
                 Messages.get(keys[6]), prompt)
            , JOptionPane.OK_CANCEL_OPTION
            , JOptionPane.PLAIN_MESSAGE );

        // Cancel aborts the caller with DialogException. Closing the window yields CLOSED_OPTION,
        // which fails the next check and returns quietly without touching ctx. OK_OPTION and
        // YES_OPTION share the value 0.
        if (choice == JOptionPane.CANCEL_OPTION) {
            throw new DialogException();
        }
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }

        // If nothing is selected, an empty list is still stored under the label.
        List<TreeNode4> picked = new ArrayList<>();
        if (panel.getSelectedNode() != null) {
            picked.add(panel.getSelectedNode());
        }
        ctx.setNodes(label, picked);
    }

    /**
     * Multi-pick variant of confirmSelection using a check tree, with its own scope attribute and
     * title message.
     */
    private static
    void
    confirmMultiSelection
        (  AppContext ctx
        , ConfigElement e )
            throws DialogException
    {
        Session session = ctx.getSession();
        Topic topicScope = ctx.getSettings().hasAttr(keys[27]) ? ctx.getContext() : null;

        String label = e.getAttr(keys[14], "");
        List<TreeNode4> items = new ArrayList<>();
        items.add(TreeNode4.ROOT);
        items.addAll(session.getLibrary().itemsIn(topicScope));

        ItemCheckTreePanel panel = new ItemCheckTreePanel(items, null);
        ProfileScrollPane scroll = new ProfileScrollPane(panel, panel);

        String prompt = e.getText();
        if (isBlank(prompt)) {
            prompt = label;
        }

        Window owner = WindowStack.getTop(session);
        int choice = JOptionPane.showConfirmDialog
            ( owner
            , scroll
            , String.format
                (keys[4],
                 Messages.get(keys[0]), prompt)
            , JOptionPane.OK_CANCEL_OPTION
            , JOptionPane.PLAIN_MESSAGE );

        if (choice == JOptionPane.CANCEL_OPTION) {
            throw new DialogException();
        }
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }

        List<TreeNode4> picked = new ArrayList<>();
        // The result is rebuilt by walking ROOT and then the library items, so it follows library
        // order rather than the order in which boxes were checked. Checked nodes outside that walk
        // are dropped.
        if (panel.getChecked().contains(TreeNode4.ROOT)) {
            picked.add(TreeNode4.ROOT);
        }
        for (TreeNode4 item : session.getLibrary().itemsIn(topicScope)) {
            if (panel.getChecked().contains(item)) {
                picked.add(item);
            }
        }
        ctx.setNodes(label, picked);
    }

    /**
     * Picks one document. When the session holds exactly one document, the default item is stored
     * without a dialog; it is not the list element itself.
     */
    private static
    void
    confirmSingleItem
        (  AppContext ctx
        , ConfigElement e )
            throws DialogException
    {
        Session session = ctx.getSession();
        String label = e.getAttr(keys[14], "");
        if (session.getDocumentList().size() == 1) {
            List<Item3> one = new ArrayList<>();
            one.add(session.getDocuments().getDefaultItem());
            ctx.setItems(label, one);
            return;
        }

        // The tree opens with the session's default item passed in as its initial choice.
        TreeSelectionPanel panel = new TreeSelectionPanel
            (session, null, session.getDocuments().getDefaultItem());
        LogScrollPane scroll = new LogScrollPane(panel, panel);

        String prompt = e.getText();
        if (isBlank(prompt)) {
            prompt = label;
        }

        Window owner = WindowStack.getTop(session);
        int choice = JOptionPane.showConfirmDialog
            ( owner
            , scroll
            , String.format
                (keys[4],
                 Messages.get(keys[5]), prompt)
            , JOptionPane.OK_CANCEL_OPTION
            , JOptionPane.PLAIN_MESSAGE );

        if (choice == JOptionPane.CANCEL_OPTION) {
            throw new DialogException();
        }
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }

        List<Item3> picked = new ArrayList<>();
        if (panel.getSelected() != null) {
            picked.add(panel.getSelected());
        }
        ctx.setItems(label, picked);
    }

    /**
     * Picks any number of documents through an ItemSelectionModel built from the session and
     * ctx.getOwner(). The panel goes into the dialog directly, without a scroll pane.
     */
    private static
    void
    confirmItems
        (  AppContext ctx
        , ConfigElement e )
            throws DialogException
    {
        Session session = ctx.getSession();
        String label = e.getAttr(keys[14], "");
        if (session.getDocumentList().size() == 1) {
            // With exactly one document, the session's document list object is passed to setItems
            // unchanged.
            ctx.setItems(label, session.getDocumentList());
            return;
        }

        ItemSelectionModel model = new ItemSelectionModel(session, ctx.getOwner());
        ItemSelectionPanel panel = new ItemSelectionPanel(model, model);

        String prompt = e.getText();
        if (isBlank(prompt)) {
            prompt = label;
        }

        Window owner = WindowStack.getTop(session);
        int choice = JOptionPane.showConfirmDialog
            ( owner
            , panel
            , String.format
                (keys[4],
                 Messages.get(keys[18]), prompt)
            , JOptionPane.OK_CANCEL_OPTION
            , JOptionPane.PLAIN_MESSAGE );

        if (choice == JOptionPane.CANCEL_OPTION) {
            throw new DialogException();
        }
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }

        List<Item3> picked = new ArrayList<>();
        // Picked documents keep the order of the session's document list, not the order in which
        // the model holds them.
        for (Item3 document : session.getDocumentList()) {
            if (model.getItems().contains(document)) {
                picked.add(document);
            }
        }
        ctx.setItems(label, picked);
    }

    /**
     * Picks any number of chart styles from the registry. A registry with exactly one entry is
     * applied without a dialog.
     */
    private static
    void
    confirmListSelection
        (  AppContext ctx
        , ConfigElement e )
            throws DialogException
    {
        Session session = ctx.getSession();
        String label = e.getAttr(keys[14], "");
        if (session.getRegistry().size() == 1) {
            ctx.setEntries(label, session.getRegistry().entries());
            return;
        }

        // One copy of the registry entries serves as both constructor arguments of the check
        // panel.
        List<ChartStyle> entries = new ArrayList<>(session.getRegistry().entries());
        ChartStyleCheckTreePanel panel = new ChartStyleCheckTreePanel(entries, entries);
        ResultScrollPane scroll = new ResultScrollPane(panel, panel);

        String prompt = e.getText();
        if (isBlank(prompt)) {
            prompt = label;
        }

        Window owner = WindowStack.getTop(session);
        int choice = JOptionPane.showConfirmDialog
            ( owner
            , scroll
            , String.format
                (keys[4],
                 Messages.get(keys[22]), prompt)
            , JOptionPane.OK_CANCEL_OPTION
            , JOptionPane.PLAIN_MESSAGE );

        if (choice == JOptionPane.CANCEL_OPTION) {
            throw new DialogException();
        }
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }

        List<ChartStyle> picked = new ArrayList<>();
        // The result follows registry order, filtered by the checked set.
        for (ChartStyle entry : session.getRegistry().entries()) {
            if (panel.getChecked().contains(entry)) {
                picked.add(entry);
            }
        }
        ctx.setEntries(label, picked);
    }

    /**
     * Picks one chart style. Unlike the other handlers, it reads its label from a different
     * attribute and uses a different title format.
     */
    private static
    void
    confirmSingleList
        (  AppContext ctx
        , ConfigElement e )
            throws DialogException
    {
        Session session = ctx.getSession();
        // The label attribute here differs from the one every other handler reads.
        String label = e.getAttr(keys[1], "");
        if (session.getRegistry().size() == 1) {
            List<ChartStyle> one = new ArrayList<>();
            one.add(session.getRegistry().first());
            ctx.setEntries(label, one);
            return;
        }

        ChartStyleTreePanel panel = new ChartStyleTreePanel(session);
        ListScrollPane2 scroll = new ListScrollPane2(panel, panel);

        String prompt = e.getText();
        if (isBlank(prompt)) {
            prompt = label;
        }

        Window owner = WindowStack.getTop(session);
        int choice = JOptionPane.showConfirmDialog
            ( owner
            , scroll
            , String.format
                (keys[23],
                 Messages.get(keys[24]), prompt)
            , JOptionPane.OK_CANCEL_OPTION
            , JOptionPane.PLAIN_MESSAGE );

        if (choice == JOptionPane.CANCEL_OPTION) {
            throw new DialogException();
        }
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }

        List<ChartStyle> picked = new ArrayList<>();
        if (panel.getSelected() != null) {
            picked.add(panel.getSelected());
        }
        ctx.setEntries(label, picked);
    }

    /**
     * Non-interactive counterpart of the confirm methods. Each branch joins the element name to
     * the slot label to form a reference. It asks ctx.resolveValue for a stored pointer and turns
     * that pointer into items, nodes or styles stored under the slot. A blank pointer falls back
     * to the matching applySingle helper, and a warning is logged only when that helper declines.
     */
    private static
    void
    executeLookup
        (  AppContext ctx
        , ConfigElement e )
    {
        Session session = ctx.getSession();
        String name = e.getNodeName();

        if (name.equalsIgnoreCase(keys[20])) {
            String slot = e.getAttr(keys[14], "");
            // The reference is the element name followed directly by the slot label.
            String ref       = name + "" + slot;

            List<Item3> result = new ArrayList<>();
            String pointer = ctx.resolveValue(ref);
            if (isBlank(pointer)) {
                if (applySingleRecord(ctx, e)) {
                    return;
                }

                DebugLog2.log(LogLevel.WARNING
                    , keys[26]
                    , new Object [] {name} );
                return;
            }

            // Each comma-separated id is first tried as the name of a list the context already
            // holds, merged without duplicates. Only if that returns null is it looked up as a
            // single document. The lookup uses the trimmed id, and ids that match nothing are
            // skipped without a log.
            for (String id : StringSplitter.splitOn(pointer, ',')) {
                List<Item3> items = ctx.itemsFor(id);
                if (items != null) {
                    Lists.addAllMissing(result, items);
                    continue;
                }

                Item3 item = Lookup.findItem(session, id.trim());
                if (item != null) {
                    result.add(item);
                }
            }

            // The slot is set even when no id resolved, leaving it with an empty list.
            ctx.setItems(slot, result);
            return;
        }

        if (name.equalsIgnoreCase(keys[28])) {
            String slot = e.getAttr(keys[14], "");
            String ref       = name + "" + slot;
            String pointer = ctx.resolveValue(ref);
            if (isBlank(pointer)) {
                if (applySingleRecord(ctx, e)) {
                    return;
                }

                DebugLog2.log(LogLevel.WARNING
                    , keys[21]
                    , new Object [] {ref} );
                return;
            }

            // An unknown document id returns silently without logging, unlike the single-node and
            // single-style branches.
            Item3 item = Lookup.findItem(session, pointer.trim());
            if (item == null) {
                return;
            }

            List<Item3> result = new ArrayList<>();
            result.add(item);
            ctx.setItems(slot, result);
            return;
        }

        if (name.equalsIgnoreCase(keys[29])) {
            String slot = e.getAttr(keys[14], "");
            String ref       = name + "" + slot;

            List<TreeNode4> result = new ArrayList<>();
            String pointer = ctx.resolveValue(ref);
            if (isBlank(pointer)) {
                if (applySingleItem(ctx, e)) {
                    return;
                }

                DebugLog2.log(LogLevel.WARNING
                    , keys[21]
                    , new Object [] {name} );
                return;
            }

            // Blank ids are skipped here, and the reserved id in keys[16] stands for ROOT before
            // any context or library lookup is tried.
            for (String id : StringSplitter.splitOn(pointer, ',')) {
                if (isBlank(id)) {
                    continue;
                }
                if (id.equalsIgnoreCase(keys[16])) {
                    result.add(TreeNode4.ROOT);
                    continue;
                }

                // An existing node list held by the context takes precedence over a library search
                // for the same id.
                List<TreeNode4> nodes = ctx.nodesFor(id);
                if (nodes != null) {
                    Lists.addAllMissing(result, nodes);
                    continue;
                }

                TreeNode4 node = session.getLibrary().findNode(id);
                if (node != null) {
                    result.add(node);
                }
            }

            ctx.setNodes(slot, result);
            return;
        }

        if (name.equalsIgnoreCase(keys[9])) {
            String slot = e.getAttr(keys[14], "");
            String ref       = name + "" + slot;
            String pointer = ctx.resolveValue(ref);
            if (isBlank(pointer)) {
                if (applySingleItem(ctx, e)) {
                    return;
                }

                DebugLog2.log(LogLevel.WARNING
                    , keys[21]
                    , new Object [] {ref} );
                return;
            }

            TreeNode4 node;

            // The trimmed pointer may name the root through keys[2]; anything else is searched in
            // the library.
            if (pointer.trim().equalsIgnoreCase(keys[2])) {
                node = TreeNode4.ROOT;
            } else {
                node = session.getLibrary().findNode(pointer.trim());
            }

            if (node == null) {
                // The not-found log receives the untrimmed pointer.
                DebugLog2.logNotFound(pointer);
                return;
            }

            List<TreeNode4> result = new ArrayList<>();
            result.add(node);
            ctx.setNodes(slot, result);
            return;
        }

        if (name.equalsIgnoreCase(keys[3])) {
            String slot = e.getAttr(keys[14], "");
            String ref       = name + "" + slot;

            List<ChartStyle> result = new ArrayList<>();
            String pointer = ctx.resolveValue(ref);
            if (isBlank(pointer)) {
                if (applySingleList(ctx, e)) {
                    return;
                }

                DebugLog2.log(LogLevel.WARNING
                    , keys[21]
                    , new Object [] {name} );
                return;
            }

            // Same resolution order as the node list: context lists first, then a single-style
            // lookup, with blank ids skipped.
            for (String id : StringSplitter.splitOn(pointer, ',')) {
                if (isBlank(id)) {
                    continue;
                }

                // Unlike the item branch, the id goes to findChartStyle untrimmed.
                List<ChartStyle> entries = ctx.entriesFor(id);
                if (entries != null) {
                    Lists.addAllMissing(result, entries);
                    continue;
                }

                ChartStyle entry = Lookup.findChartStyle(session, id);
                if (entry != null) {
                    result.add(entry);
                }
            }

            ctx.setEntries(slot, result);
            return;
        }

        if (name.equalsIgnoreCase(keys[25])) {
            String slot = e.getAttr(keys[14], "");
            String ref       = name + "" + slot;
            String pointer = ctx.resolveValue(ref);
            if (isBlank(pointer)) {
                if (applySingleList(ctx, e)) {
                    return;
                }

                DebugLog2.log(LogLevel.WARNING
                    , keys[21]
                    , new Object [] {ref} );
                return;
            }

            // A missing style is logged through its own not-found method and leaves the slot
            // unset.
            ChartStyle entry = Lookup.findChartStyle(session, pointer.trim());
            if (entry == null) {
                DebugLog2.logStyleNotFound(pointer);
                return;
            }

            List<ChartStyle> result = new ArrayList<>();
            result.add(entry);
            ctx.setEntries(slot, result);
            return;
        }

        // An unrecognized element name in locked mode is reported at ERROR level with its own
        // message key.
        String msg = Messages.format(keys[8], e.toString());
        DebugLog2.log(LogLevel.ERROR, msg);
    }

    /**
     * Returns true and stores the single root item as the node selection only when the library has
     * exactly one root item. False tells the caller nothing was set.
     */
    private static
    boolean
    applySingleItem
        (  AppContext ctx
        , ConfigElement e )
    {
        Session session = ctx.getSession();
        if (session.getLibrary().rootItems().size() != 1) {
            return false;
        }

        String label = e.getAttr(keys[14], "");
        List<TreeNode4> only = new ArrayList<>();
        only.add(session.getLibrary().rootItems().get(0));
        ctx.setNodes(label, only);
        return true;
    }

    /**
     * Returns true after storing the only document when the session holds exactly one. Otherwise
     * it returns false without touching ctx.
     */
    private static
    boolean
    applySingleRecord
        (  AppContext ctx
        , ConfigElement e )
    {
        Session session = ctx.getSession();
        if (session.getDocumentList().size() != 1) {
            return false;
        }

        String label = e.getAttr(keys[14], "");
        List<Item3> only = new ArrayList<>();
        only.add(session.getDocumentList().get(0));
        ctx.setItems(label, only);
        return true;
    }

    /**
     * Returns true after storing the first registry entry when the registry has exactly one.
     * Otherwise it returns false.
     */
    private static
    boolean
    applySingleList
        (  AppContext ctx
        , ConfigElement e )
    {
        Session session = ctx.getSession();
        if (session.getRegistry().size() != 1) {
            return false;
        }

        String label = e.getAttr(keys[14], "");
        List<ChartStyle> only = new ArrayList<>();
        only.add(session.getRegistry().first());
        ctx.setEntries(label, only);
        return true;
    }

    /**
     * Only null and zero-length strings count as blank. Whitespace-only text does not, unlike
     * String.isBlank, so a prompt of spaces is shown as given.
     */
    private static
    boolean
    isBlank
        (String value)
    {
        return value == null || value.isEmpty();
    }
}
