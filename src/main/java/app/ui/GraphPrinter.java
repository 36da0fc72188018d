/*
 * Prints a tree of nodes from a Header in one of several layouts: indented headings, a one-column
 * verdict table, or rating tables, either once per root item or, in subset mode, once per group.
 * The constructor reads the settings once to fix the shared selection, the group list and the row
 * styles. The shared selection is the selected set plus at most one of extra, included or a depth
 * limit. Every print method then builds an ItemFilter2 per root from those fields and walks the
 * top-level nodes recursively. Each walk goes through pushPath, which also appends every visited
 * node to the path field that printDetails reads afterwards.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GraphPrinter {

    private final AppContext context;
    private final ReportLog printer;
    private final Header        source;
    private final Session          session;
    private final StyledRenderer renderer;
    private final ConfigElement       settings;
    private final FeatureFlags          noteSource;
    /**
     * Primary runs are bold and dashed bold, secondary runs plain and dashed; this pair is handed
     * to every table header row.
     */
    private final RunPair         styles;
    private boolean           noDetails;
    private boolean           noLabels;
    /**
     * Roots printed by every print method; render replaces this list with a single diagnostic.
     */
    private List<Item3>  roots;
    /**
     * Groups from the context selection, with null entries and TreeNode4.ROOT left out; they
     * become the rating columns in printColumns and the separate tables in printSubset.
     */
    private final List<TreeNode4>         items;
    private final List<Source2>         groups;
    private final Registry          collector;
    private final Set<Node3>          selected;
    /**
     * The constructor sets at most one of extra, included or a depth limit; the others stay null
     * or -1.
     */
    private Set<Node3>          extra;
    private Set<Node3>          included;
    private int                     maxDepth;
    private int                     minDepth;
    private final int                     width;
    /**
     * Per-root bitsets keyed by the constructor's roots; created only when the collector flag is
     * on, otherwise null so printColumnNode skips the check.
     */
    private Map<Item3,BitSet> visiblity;
    private final RatingFormatter                  categoryLabels;
    /**
     * Every node visited since the last clear, appended by pushPath and read by printDetails;
     * distinct from the local path lists passed down each walk.
     */
    private List<TreeNode3>           path;

    GraphPrinter(AppContext context, Header source) {
        this.settings  = context.getSettings();
        this.context   = context;
        this.session   = context.getSession();
        this.source    = source;
        this.printer   = new ReportLog(context);
        this.renderer  = StyledRenderer.create(printer, settings.getInt(strings[15], 2));
        this.roots     = context.resolveRoots(context.getRootSelection());
        this.items     = new ArrayList<>();

        // Null entries and the ROOT group are dropped so they never produce a column or a table.
        for (TreeNode4 group : context.resolveGroups(context.getGroupSelection())) {
            if (group != null && group != TreeNode4.ROOT)
                items.add(group);
        }
        this.groups    = context.getRules();
        this.collector = new Registry(context, settings);
        this.noteSource = session.getTimer();
        this.styles    = new RunPair();
        this.styles.addPrimary(new StyledRun(NodeStyle.bold));
        this.styles.addPrimary(new StyledRun(NodeStyle.dashedBold));
        this.styles.addSecondary(new StyledRun(NodeStyle.plain));
        this.styles.addSecondary(new StyledRun(NodeStyle.dashed));

        this.selected = collector.getSelected(source);
        this.extra    = null;
        this.included = null;
        maxDepth  = -1;
        minDepth  = -1;
        // The branches are tried in order: a true boolean attribute wins over a present attribute,
        // which wins over the depth limit, so only one selection source is ever set.
        if (settings.getBooleanAttr(strings[5]))
            extra = collector.getExtra(source);
        else if (settings.getAttr(strings[7]) != null)
            included = collector.getIncluded();
        else {
            maxDepth = settings.getInt(strings[10], -1);
            // minDepth is fetched only without a positive depth limit: a setting of 3 leaves
            // minDepth at -1, while 0 or the default -1 takes the collector's minimum depth.
            if (maxDepth < 1)
                minDepth = collector.getMinDepth();
        }
        path       = new ArrayList<>();
        this.width = collector.getWidth();
        this.categoryLabels = collector.getRatingFormatter();

        // The visibility map is only built when this flag is on; the bitsets start empty and are
        // handed with the groups to the localization's markUsed.
        if (collector.getFlag(strings[3], false)) {
            this.visiblity = new HashMap<>();
            for(Item3 root : roots)
                visiblity.put(root, new BitSet());

            session.getLocalization().markUsed(visiblity, items);
        }
        if (Messages.current() == null) {
            // Raise the shared context flag when nothing is current
            AppContext.setFlag(1);
        }
    }

    /**
     * Sets noDetails, which buildOptions turns into rules.disableLabels(); it only affects filters
     * built after this call.
     */
    public void disableLabels() { noDetails = true; }



    /**
     * Sets noLabels, which buildOptions turns into rules.disableColors() for filters built after
     * this call.
     */
    public void disableColors() { noLabels = true; }

    /**
     * Builds the per-root filter shared by all layouts from the rules, the collector's current
     * selection and exclusions, the context's queries and mask when present, and the width.
     * Callers still add selected, extra, included and the depth limits themselves.
     */
    private ItemFilter2 buildOptions(Item3 root) {

        ItemFilter2 rules   = new ItemFilter2(root);

        rules.setRules(groups);
        rules.include(collector.getSelected(source));
        rules.setExcludedItems(collector.getExcluded(source));

        List<String> queries = context.getQueries();

        if (queries != null)
            rules.addQueries(queries);

        List<String> mask = context.getMask();

        if (mask != null)
            rules.addMask(mask);

        rules.setMaxSize(collector.getWidth());
        if (noDetails)
            rules.disableLabels();
        if (noLabels)
            rules.disableColors();
        return rules;
    }

    /**
     * Stores, under the name read from the filter attribute, the nodes affected by the current
     * selection; a missing or empty name makes this a no-op.
     */
    void applyFilter() {

        String filter = settings.getAttrOr(strings[1], null);
        if (filter == null || filter.length() == 0)
            return;

        Set<Node3> values = new HashSet<>();
        if (selected != null)
            values.addAll(selected);
        if (extra    != null)
            values.addAll(extra);
        if (included != null)
            values.addAll(included);

        // With no selected, extra or included nodes, every node of the source becomes a candidate.
        if (values.isEmpty())
            values.addAll(source.getAll());

        // The root is resolved here but only used to build the evaluator when a group is active.
        Item3 root = context.getActiveRoot();
        if (root == null)
            root = session.getDocuments().getDefaultItem();
        TreeNode4 group = context.getActiveGroup();
        // With an active group, only candidates whose status is at least Status.ANY and strictly
        // below the threshold are kept, so a status equal to the threshold is dropped.
        if (group != null) {
            float limit = context.getThreshold();
            Evaluator evaluator = new Evaluator(root, source);
            Set<Node3> impacted = new HashSet<>();
            for (Node3 value : values) {
                CreditRating rating = evaluator.rate(value, group);
                if (rating.getStatus().getValue() < Status.ANY.getValue())
                    continue;
                if (rating.getStatus().getValue() < limit)
                    impacted.add(value);
            }
            values = impacted;
        }

        // Rebuilding from source.getAll keeps the source's order: with values {c, a} and all nodes
        // [a, b, c], the stored list is [a, c].
        List<Node3> filter2 = new ArrayList<>(values.size());
        for (Node3 value : source.getAll()) {
            if (values.contains(value))
                filter2.add(value);
        }
        context.storeFilter(filter, filter2);
    }

    /**
     * For each root, prints a heading and then the accepted node tree, followed by the details
     * section and a renderer flush.
     */
    void printRoots() {

        List<TreeNode3> path = new ArrayList<>();

        for (Item3 root : roots) {
            // Clearing per root makes printDetails list only the nodes visited for this root.
            this.path.clear();

            ItemFilter2 rules   = buildOptions(root);
            rules.include(selected);
            rules.include(extra);
            rules.include(included);
            rules.setMaxLevel(maxDepth);
            rules.setMinDepth(minDepth);
            rules.setMaxSize(width);

            printer.heading(String.format(strings[6], Messages.localize(strings[17]), root.toString()));
            for (Node3 child : source.getTopLevel(session))
                printNode(path, 0, child, rules);
            this.printer.newLine();
            printDetails(root);

            if (renderer != null)
                renderer.flush();
        }
    }

    /**
     * A rejected node returns before recursion, so its whole subtree is hidden. Top-level nodes
     * become headings and deeper ones become items indented by their level.
     */
    private void printNode(List<TreeNode3> path, int level, Node3 node, ItemFilter2 rules) {

        if (! rules.accepts(node))
            return;

        // pushPath must run first, because applyStyleRuns reads the path ending at this node.
        pushPath(path, level, node);

        ItemNotes notes = noteSource.getItemNotes(rules.getOwner(), items, node);
        String report   = node.toString();
        if (renderer != null) {
            int tagCount    = renderer.applyStyleRuns(path, notes);
            // The tag count is appended through a format string only when it is positive.
            if (tagCount > 0) {
                report += String.format(strings[13], tagCount);
            }
        }

        if (level == 0) {  //  Top-level nodes are printed as headings

            printer.heading(report);

        } else
            printer.writeItem(level, report);

        // The comparison is by exact class, so only ReferenceItem itself is treated as a leaf; its
        // subclasses still have their children walked.
        if (node.getClass() != ReferenceItem.class) {
            for (Node3 child : node.getChildren()) {
                printNode(path, level + 1, child, rules);
            }
        }
    }

    /**
     * For each root, prints a two-column table with one row per visited node; the rows are written
     * by isVisible, not by this loop.
     */
    void printTable() {

        List<TreeNode3> path = new ArrayList<>();

        for (Item3 root : roots) {

            printer.heading(String.format(strings[4], Messages.localize(strings[19]), root.toString()));
            Evaluator evaluator = new Evaluator(root, source);
            ItemFilter2 rules   = buildOptions(root);
            rules.include(selected);
            rules.include(extra);
            rules.include(included);
            rules.setMaxLevel(maxDepth);
            rules.setMinDepth(minDepth);
            rules.setMaxSize(width);

            printer.beginTable();

            List<Object> headings = new ArrayList<>();
            headings.add(Messages.localize(strings[14]));
            Log.trace(strings[2]);
            headings.add(Messages.localize(strings[12]));

            printer.writeHeaderRow(styles, headings);

            for (Node3 child : source.getTopLevel(session))
                printTableNode(path, 0, child, rules, evaluator);

            printer.endTable();
            this.printer.newLine();
            printDetails(root);

            if (renderer != null)
                renderer.flush();
        }
    }

    private void printTableNode(List<TreeNode3> path, int level, Node3 node, ItemFilter2 rules, Evaluator evaluator) {

        if (! rules.accepts(node))
            return;

        pushPath(path, level, node);

        // A NO verdict still writes the node's row, but its children are not visited.
        if (!isVisible(path, level, node, evaluator))
            return;

        if (node.getClass() != ReferenceItem.class) {
            for (Node3 child : node.getChildren()) {
                printTableNode(path, level + 1, child, rules, evaluator);
            }
        }
    }

    /**
     * Writes the node's row as a side effect and reports whether its children should follow. A
     * Dots verdict is shown and treated as YES, and only NO returns false.
     */
    private boolean isVisible(List<TreeNode3> path, int level, Node3 node, Evaluator evaluator) {
        List<Cell> values = new ArrayList<>();
        addNodeCell(values, path, level, node, evaluator.getRoot());
        Log.trace(strings[16]);

        Choice include = evaluator.getRoot().getSeries().getVerdict(node);
        if (include == Choice.Dots)
            include = Choice.YES;
        addCell(values, include.getText());
        printer.writeRow(values);
        return include != Choice.NO;
    }

    /**
     * The attribute check picks one table per group across all roots, or otherwise one table per
     * root with a column per group.
     */
    void printAll() {

        if (settings.attrMatches(strings[8], strings[20]))
            printSubset();
        else
            printColumns();
    }

    /**
     * For each root, prints a table with a name column and one column per group, plus a
     * blank-headed column for the color cell when a provider exists. The legend follows the table.
     */
    private void printColumns() {

        List<TreeNode3> path = new ArrayList<>();

        for (Item3 root : roots) {
            this.path.clear();

            printer.heading(String.format(strings[6], Messages.localize(strings[17]), root.toString()));

            ItemFilter2 rules   = buildOptions(root);
            rules.include(selected);
            rules.include(extra);
            rules.include(included);
            rules.setMaxLevel(maxDepth);
            rules.setMinDepth(minDepth);
            rules.setMaxSize(width);
            Evaluator evaluator = new Evaluator(root, source);
            Range     provider  = collector.getProvider();

            printer.beginTable();

            List<Object> headings = new ArrayList<>();
            headings.add(Messages.localize(strings[18]));

            if (provider != null)
                headings.add("");

            for (TreeNode4 group : items) {
                headings.add(group.getName());
            }
            printer.writeHeaderRow(styles, headings);

            for (Node3 child : source.getTopLevel(session))
                printColumnNode(path, 0, child, rules, evaluator);

            printer.endTable();
            this.printer.newLine();
            Legend.print(context.getWriter(), provider);
            this.printer.newLine();
            printDetails(root);

            if (renderer != null)
                renderer.flush();
        }
    }

    private void printColumnNode(List<TreeNode3> path, int level, Node3 node, ItemFilter2 rules, Evaluator evaluator) {

        if (! rules.accepts(node))
            return;

        // A node whose bit is clear in its root's bitset is dropped with its subtree. A root
        // missing from the map, or having no workspace, is not filtered.
        if (visiblity != null && evaluator.getRoot().getWorkspace() != null) {
            BitSet visiblity = this.visiblity.get(evaluator.getRoot());
            if (visiblity != null && ! visiblity.get(node.getIndex()))
                return;
        }

        pushPath(path, level, node);

        printRow(path, level, node, evaluator);

        if (node.getClass() != ReferenceItem.class) {
            for (Node3 child : node.getChildren())
                printColumnNode(path, level+1, child, rules, evaluator);
        }
    }

    /**
     * Builds one row: the node cell, a color cell when the evaluator yields a color, then one
     * rating per group in the same order as the header.
     */
    private void printRow(List<TreeNode3> path, int level, Node3 node, Evaluator evaluator) {

        Range     provider  = collector.getProvider();
        List<Cell> values = new ArrayList<>();
        addNodeCell(values, path, level, node, evaluator.getRoot());

        // In layout mode 1, ratings of kind 2 print as empty cells instead of their formatted
        // label.
        boolean suppress_unknowns = session.getMode().getLayoutMode() == 1;
        PaletteColor color = evaluator.colorFor(node, provider);
        if (color != null) {
            NodeStyle s = new NodeStyle(NodeStyle.dashed);
            s.setColor(color.color);
            values.add (new Cell(s, Legend.describe(color)));
        }
        for (TreeNode4 group : items) {
            CreditRating rating = evaluator.rate (node, group);
            String report = categoryLabels.format(node, rating);
            if (rating.getKind() == 2 && suppress_unknowns)
                report = "";
            addCell(values, report);
        }
        printer.writeRow(values);
    }

    /**
     * First builds a filter and an evaluator per root, then prints one table per group with a
     * column per root.
     */
    private void printSubset() {

        List<ItemFilter2>  rules      = new ArrayList<>();
        Map<Item3,Evaluator> evaluators = new HashMap<>();

        for (Item3 root : roots) {

            ItemFilter2 options   = buildOptions(root);
            options.include(selected);
            options.include(extra);
            options.include(included);
            options.setMaxLevel(maxDepth);
            options.setMinDepth(minDepth);
            options.setMaxSize(width);
            Evaluator evaluator = new Evaluator(root, source);
            rules.add(options);
            evaluators.put(root, evaluator);
        }
        // A node is matched when any root's filter accepts it, so the tables show the union of all
        // roots. getIndex is used as the bit index and must be non-negative, since BitSet rejects
        // negative indices.
        BitSet matches = new BitSet();
        for (Node3 node : source.getAll()) {
            boolean included = false;
            for (ItemFilter2 rule : rules) {
                if (rule.accepts(node)) {
                    included = true;
                }
            }
            if (included)
                matches.set(node.getIndex());
        }
        List<TreeNode3> path = new ArrayList<>();
        for (TreeNode4 group : items) {

            printer.heading(String.format(strings[6], Messages.localize(strings[0]), group.getName()));
            printer.beginTable();

            List<Object> headings = new ArrayList<>();
            headings.add(Messages.localize(strings[18]));

            for (Item3 root : roots) {
                headings.add(root.getName());
            }
            printer.writeHeaderRow(styles, headings);

            for (Node3 child : source.getTopLevel(session))
                printSubsetNode(path, 0, child, group, matches, evaluators);

            printer.endTable();
            this.printer.newLine();
            if (renderer != null)
                renderer.flush();
        }
    }

    /**
     * An unmatched node returns before recursion, so its descendants are skipped even if they are
     * matched themselves.
     */
    private void printSubsetNode(List<TreeNode3> path, int level, Node3 node, TreeNode4 group, BitSet matches, Map<Item3,Evaluator> evaluators) {

        if (! matches.get(node.getIndex()))
            return;

        pushPath(path, level, node);

        printSubsetRow(path, level, node, group, evaluators);

        if (node.getClass() != ReferenceItem.class) {
            for (Node3 child : node.getChildren())
                printSubsetNode(path, level+1, child, group, matches, evaluators);
        }
    }

    /**
     * Columns follow the roots list, the same order as the header. The evaluators come from the
     * map built in printSubset for those roots.
     */
    private void printSubsetRow(List<TreeNode3> path, int level, Node3 node, TreeNode4 group, Map<Item3,Evaluator> evaluators) {

        List<Cell> values = new ArrayList<>();
        addNodeCellFor(values, path, level, node, group);

        boolean suppress_unknowns = session.getMode().getLayoutMode() == 1;
        for (Item3 root : roots) {
            Evaluator evaluator = evaluators.get(root);
            CreditRating rating  = evaluator.rate(node, group);
            String report  = categoryLabels.format(node, rating);
            if (rating.getKind() == 2 && suppress_unknowns)
                report = "";

            addCell(values, report);
        }
        printer.writeRow(values);
    }



    /**
     * Every data cell uses the dashed style.
     */
    private void addCell(List<Cell> values, String text) {
        values.add (new Cell(NodeStyle.dashed, text));
    }

    /**
     * Builds the leading cell for a node, indented half a unit per level, so level 3 gives 1.5.
     * When the mode setting is 1, the cell becomes a compound cell that also holds the node's
     * notes.
     */
    private void addNodeCell(List<Cell> values, List<TreeNode3> path, int level, Node3 node, Item3 target) {

        // Reads the same setting key and default as the renderer's creation in the constructor.
        int  mode     = settings.getInt(strings[15], 2);
        ItemNotes notes = noteSource.getItemNotes(target, items, node);
        String report = node.toString();
        if (renderer != null) {
            int tagCount = renderer.applyStyleRuns(path, notes);
            if (tagCount > 0) {
                report += String.format(strings[13], tagCount);
            }
        }
        Cell value = new Cell(new NodeStyle(NodeStyle.plain, .5 * level), report);

        if (mode == 1) {

            Cell children = new Cell();
            children.add(value);

            // Each non-empty note adds its group name in bold at the node's indent, then the note
            // text half a unit deeper; empty or null notes are skipped.
            for (TreeNode4 group : notes.getKeys()) {

                String text = notes.getNote(group);

                if (text == null || text.length() == 0)
                    continue;

                children.add(new Cell(new NodeStyle(NodeStyle.bold, .5 * level), group.getName() + ""));
                children.add(new Cell(new NodeStyle(NodeStyle.plain,   .5 * (level+1)), text));
            }
            values.add (children);

        } else {
            values.add(value);
        }
    }

    /**
     * Works like addNodeCell, but the notes are for one group keyed by root, and it uses style
     * spans, its own mode setting and its own format string.
     */
    private void addNodeCellFor(List<Cell> values, List<TreeNode3> path, int level, Node3 node, TreeNode4 target) {

        int  mode     = settings.getInt(strings[11], 2);
        GroupNotes notes = noteSource.getGroupNotes(target, node);
        String report = node.toString();
        if (renderer != null) {
            int tagCount = renderer.applyStyleSpans(path, notes);
            if (tagCount > 0) {
                report += String.format(strings[9], tagCount);
            }
        }
        Cell value = new Cell(new NodeStyle(NodeStyle.plain, .5 * level), report);

        if (mode == 1) {

            Cell children = new Cell();
            children.add(value);

            // Each non-empty note adds the root's name in bold, then the text one half unit
            // deeper.
            for (Item3 root : notes.getKeys()) {

                String text = notes.getNote(root);

                if (text == null || text.length() == 0)
                    continue;

                children.add(new Cell(new NodeStyle(NodeStyle.bold, .5 * level), root.getName() + ""));
                children.add(new Cell(new NodeStyle(NodeStyle.plain,   .5 * (level+1)), text));
            }
            values.add (children);
        } else {
            values.add(value);
        }
    }

    /**
     * Keeps the local path equal to the ancestors of the node plus the node itself, so index i
     * holds the ancestor at level i.
     */
    private void pushPath(List<TreeNode3> path, int level, Node3 node) {

        this.path.add(node);     //  Remember the node for the details section

        // Truncating to the level drops siblings and their subtrees: path [A, B, C] with node D at
        // level 1 becomes [A] and then [A, D].
        while (path.size() > level) {

            //  Remove the tail entry.

            path.remove(path.size() - 1);
        }
        //  Append the current node to the path

        path.add(node);
    }

    /**
     * Lists, for each visited node whose lookup for this root finds annotations, the history rules
     * they contain. Nothing is printed when details are disabled.
     */
    private void printDetails(Item3 root) {

        if (! ViewSettings.detailsEnabled())
            return;

        printer.newLine();
        for (TreeNode3 element1 : path) {

            AnnotationMatcher matches = element1.lookup(root);
            if (matches == null || matches.isEmpty())
                continue;

            printer.heading(element1.toString());
            printer.beginList();
            // Rules are printed in history order, not in the matcher's order.
            for (Source2 rule : session.getHistory().getRules()) {
                if (matches.contains(rule))
                    printer.writeItem(1, rule.toString());
            }
            printer.endList();
        }
    }

    /**
     * Prints every layout for an item's diagnostic alone; an item without one prints nothing.
     */
    public void render(Account activeItem) {

        Diagnostic diagnostic = activeItem.getDiagnostic();
        if (diagnostic == null)
            return;

        // The visibility bitsets stay keyed by the constructor's roots, so printColumnNode finds
        // none for this list unless the diagnostic equals one of them.
        this.roots = new ArrayList<>();
        this.roots.add (diagnostic);
        printAll();
    }

    private static final String[] strings;
    // Decode the string table from its two encoded blocks
    static {
        // Prefilling means any slot the loop does not reach holds an empty string rather than
        // null.
        String[] values = new String[ 21 ];
        java.util.Arrays.fill(values, "");
        int count = 0;
        String data = "";
        int length = "".length();
        int partLength = 11;
        int index = -1;
        int key = 29;
        boolean secondBlock = false;
        // Walks the first block chunk by chunk, then repeats with the second block's key and
        // initial chunk length, stopping once both blocks are consumed.
        while (length > 0) {
            index++;
            // index is advanced at the top of the loop, which skips the length character that
            // precedes each chunk.
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                // Each character is XORed with the block key and a mask chosen by position modulo
                // 7; position 8 gives mask 46, and with key 29 the combined value is 51.
                chars[pos] ^= key ^ mask;
                pos++;
            } while (pos < chars.length);
            values[count++] = new String(chars).intern();
            index += partLength;
            // The character after a chunk gives the next chunk's length; past the end, the block
            // is finished.
            if (index < length) {
                partLength = data.charAt(index);
                continue;
            }
            // After the second block the table is complete and the loop ends.
            if (secondBlock)
                break;
            secondBlock = true;
            data = "";
            length = "".length();
            partLength = 5;
            index = -1;
            key = 3;
        }
        strings = values;
    }
}
