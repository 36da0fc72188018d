package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Builds the member tables of a topic, either one table per item or one table per type.
class MemberTableBuilder {

    // ---- Context ----
    private final AppContext context;
    private final TreeNode4 owner;
    private final ConfigElement settings;
    private final ReportLog writer;

    private final Session factory;
    private final FeatureFlags resolver;

    // ---- Display configuration ----
    private final Topic classInfo;
    private final RunPair table;

    // ---- Data ----
    private final List<Item3> methods;
    private final List<TreeNode4> types;

    // ---- Filter ----
    private final ContentPolicy nodeFilter;
    private final Set<Node3> excluded;
    private final List<TreeNode3> path = new ArrayList<>();

    private StyledRenderer filter;
    private CoverageRule rule;
    private Set<String> visibleNames;

    // ---- Caches ----
    private final Map<Item3, RuleView> resultsByMethod = new HashMap<>();
    private final Map<Item3, ExportFormat2> scoresByMethod = new HashMap<>();

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0002';
        int pos = -1;
        int key = 35;
        boolean lastPart = false;
        while ( dataLength > 0 ) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch ( index % 7 ) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while ( index < chars.length );
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if ( pos < dataLength ) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if ( lastPart )
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 17;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    // ---- Static Factory ----

    static MemberTableBuilder create(AppContext context) {
        if ( context.getEngine(null) == null )
            return null;

        return new MemberTableBuilder(context);
    }

    // ---- Construction ----

    private MemberTableBuilder(AppContext context) {
        this.context = context;
        this.settings = context.getSettings();
        this.factory = context.getSession();
        this.resolver = factory.getTimer();
        this.owner = factory.getLibrary().getPrimaryType();
        this.writer = new ReportLog(context);

        this.classInfo = context.getTopic();
        this.table = new RunPair();

        table.addPrimary(new StyledRun(NodeStyle.bold));
        table.addPrimary(new StyledRun(NodeStyle.dashedBold));
        table.addSecondary(new StyledRun(NodeStyle.plain));
        table.addSecondary(new StyledRun(NodeStyle.dashed));

        methods = context.resolveItems(context.getSelectedItems());
        types = context.resolveTypes(context.getSelectedTypes());
        types.remove(TreeNode4.ROOT);

        Registry attrRegistry = new Registry(context, settings);

        this.nodeFilter = new ContentPolicy(classInfo, settings, context, attrRegistry);
        this.excluded = new ElementFilter(context, settings).getMatchedGroups();
    }

    // ---- Table Building ----

    void build() {
        if ( classInfo == null )
            return;

        List<CoverageRule> rules = CoverageRules.forName(classInfo.getName());
        if ( rules == null || rules.isEmpty() )
            return;

        rule = rules.get(0);

        filter = StyledRenderer.create(writer, nodeFilter.getLevel());

        visibleNames = new HashSet<>();
        for ( Element child : classInfo.getChildren() )
            collectNames(visibleNames, child, rule);

        if ( settings.attrMatches(STRINGS[11], STRINGS[3]) )
            buildTypeTables();
        else
            buildMethodTables();
    }

    private void collectNames(Set<String> names, Element node, CoverageRule rule) {
        List<?> entries = rule.findEntries(node.getName());
        if ( entries != null && !entries.isEmpty() ) {
            Element current = node;
            while ( current != null ) {
                names.add(current.getName());
                current = current.getParent();
            }
        }

        for ( Element child : node.getChildren() )
            if ( child.getTarget() != null )
                collectNames(names, child, rule);
    }

    // ---- Method Tables ----

    private void buildMethodTables() {
        List<TreeNode3> nodes = new ArrayList<>();

        for ( Item3 method : methods ) {
            path.clear();
            nodeFilter.rebuildAllowed(method);

            RuleView result = factory.evaluate(classInfo, method);

            writer.writeText(String.format(STRINGS[6], Messages.get(STRINGS[9]), method.toString()));
            writer.writeText(String.format(STRINGS[17], Messages.get(STRINGS[4]), Messages.get(STRINGS[16]), method.getStatus()));
            writer.newLine();
            writer.beginTable();

            writeTypeHeader();

            for ( Element child : classInfo.getChildren() ) {
                visitMethodNode(nodes, 0, result, child);
            }

            writer.endTable();
            logDetails(method);

            if ( filter != null )
                filter.render(nodeFilter.formatter);
        }
    }

    private void visitMethodNode(List<TreeNode3> nodes, int depth, RuleView result, Element node) {

        if ( node == null )
            return;
        if ( !nodeFilter.isAllowed(node) )
            return;
        if ( !visibleNames.contains(node.getName()) )
            return;
        pushPath(nodes, depth, node);
        addMethodRow(nodes, depth, result, node);

        for ( Element child : node.getChildren() )
            visitMethodNode(nodes, depth + 1, result, child.getTarget());
    }

    private void addMethodRow(List<TreeNode3> nodes, int depth, RuleView result, Element node) {
        Item3 method = result.getItem();
        List<Cell> row = new ArrayList<>();

        addMethodNameRows(row, nodes, depth, node, method);

        boolean observed = result.isObserved(node);
        SelectionTracker selected = context.getSelections().seriesFor(method);
        Choice state = selected.getVerdict(node);
        boolean unused = (state == Choice.NO || result.getBinding((TreeNode3) node) == null);

        if ( node.isMarked() ) {
            addCell(row, Messages.get(STRINGS[13]));
        } else if ( unused )
            addCell(row, Messages.get(STRINGS[0]));
        else if ( observed )
            addCell(row, Messages.get(STRINGS[8]));
        else
            addCell(row, "");

        for ( TreeNode4 type : types ) {
            if ( type.isRoot() )
                continue;

            if ( unused )
                addMarkerCells(row);
            else if ( observed )
                addCells(result, node, row, type);
            else
                addEmptyCells(row);
        }

        writer.writeRow(row);
    }

    private void addMethodNameRows(List<Cell> row, List<TreeNode3> nodes, int depth, Element node, Item3 method) {
        ItemNotes notes = resolver.getItemNotes(method, types, node);
        String label = nodeFilter.formatValue(node);

        int roots = filter != null ? filter.applyStyleRuns(nodes, notes) : 0;
        if ( roots > 0 ) {
            label += String.format(STRINGS[12], roots);
        }
        Cell cell = new Cell(new NodeStyle(NodeStyle.plain, 0.5 * depth), label);

        if ( nodeFilter.getLevel() == 1 ) {
            Cell note = new Cell();
            note.add(cell);

            for ( TreeNode4 key : notes.getKeys() ) {
                String text = notes.getNote(key);
                if ( text == null || text.length() == 0 )
                    continue;

                note.add(new Cell(new NodeStyle(NodeStyle.bold, 0.5 * depth), key.getName() + ""));
                note.add(new Cell(new NodeStyle(NodeStyle.plain, 0.5 * (depth + 1)), text));
            }
            row.add(note);
        } else
            row.add(cell);
    }

    // ---- Type Tables ----

    private void buildTypeTables() {
        for ( Item3 method : methods ) {
            RuleView result = factory.evaluate(classInfo, method);
            resultsByMethod.put(method, result);
            ExportFormat2 scores = ExportFormat2.of(result);
            if ( scores != null )
                scoresByMethod.put(method, scores);
        }

        List<TreeNode3> nodes = new ArrayList<>();

        for ( TreeNode4 type : types ) {
            if ( type == null || type.equals(TreeNode4.ROOT) )
                continue;

            writer.writeText(String.format(STRINGS[2], Messages.get(STRINGS[10]), type));
            writer.newLine();
            writer.beginTable();

            writeMethodHeader();

            for ( Element child : classInfo.getChildren() )
                visitTypeNode(nodes, 0, type, child);

            writer.endTable();
            writer.newLine();

            if ( filter != null )
                filter.render(nodeFilter.formatter);
        }
    }

    private void visitTypeNode(List<TreeNode3> nodes, int depth, TreeNode4 type, Element node) {

        if ( node == null )
            return;
        if ( !nodeFilter.isAllowed(node) )
            return;
        if ( !visibleNames.contains(node.getName()) )
            return;
        pushPath(nodes, depth, node);
        addTypeRow(nodes, depth, type, node);

        for ( Element child : node.getChildren() )
            visitTypeNode(nodes, depth + 1, type, child.getTarget());
    }

    private void addTypeRow(List<TreeNode3> nodes, int depth, TreeNode4 type, Element node) {
        List<Cell> row = new ArrayList<>();
        addTypeNameRows(row, nodes, depth, node, type);

        for ( Item3 method : methods ) {
            RuleView result = resultsByMethod.get(method);
            NumberValue possible = node.evaluate(result, type);

            Format nameFormat = nodeFilter.getStorageMode();
            if ( node.getClass() != Container2.class || node.isLeaf() )
                nameFormat = Format.M;
            if ( nameFormat == Format.P )
                nameFormat = Format.MA;

            String possibleText = nameFormat.format(node, possible);
            if ( rule == null )
                addCell(row, possibleText);
            else
                addColoredCell(row, colorFor(rule.getAvailability(node, result, type)), possibleText);
        }

        writer.writeRow(row);
    }

    private void addTypeNameRows(List<Cell> row, List<TreeNode3> nodes, int depth, Element node, TreeNode4 type) {
        GroupNotes notes = resolver.getGroupNotes(type, node);
        String label = nodeFilter.formatValue(node);

        int memberCount = filter != null ? filter.applyStyleSpans(nodes, notes) : 0;
        if ( memberCount > 0 ) {
            label += String.format(STRINGS[1], memberCount);
        }
        Cell cell = new Cell(new NodeStyle(NodeStyle.plain, 0.5 * depth), label);

        if ( nodeFilter.getLevel() == 1 ) {
            Cell note = new Cell();
            note.add(cell);

            for ( Item3 key : notes.getKeys() ) {
                String text = notes.getNote(key);
                if ( text == null || text.length() == 0 )
                    continue;

                note.add(new Cell(new NodeStyle(NodeStyle.bold, 0.5 * depth), key.getName() + ""));
                note.add(new Cell(new NodeStyle(NodeStyle.plain, 0.5 * (depth + 1)), text));
            }
            row.add(note);
        } else
            row.add(cell);
    }

    private void writeMethodHeader() {
        List<String> row = new ArrayList<>();
        row.add(Messages.get(STRINGS[14]));
        for ( Item3 method : methods )
            row.add(method.getName());

        writer.writeHeaderRow(table, row);
    }

    private void writeTypeHeader() {
        List<String> row = new ArrayList<>();
        row.add(Messages.get(STRINGS[7]));
        row.add(Messages.get(STRINGS[5]));

        if ( nodeFilter.getScope() != null )
            row.add("");
        for ( TreeNode4 type : types ) {
            if ( type.isRoot() )
                continue;

            row.add(type.getShortLabel());
            row.add("");
        }

        writer.writeHeaderRow(table, row);
    }

    private void addCells(RuleView result, Element node, List<Cell> row, TreeNode4 type) {
        if ( nodeFilter.getStorageMode() == Format.P )
            addScoreCell(result, node, row, type);
        else if ( nodeFilter.getStorageMode() == Format.C )
            addSignatureCell(result, node, row, type);
        else
            addResultCell(result, node, row, type);
    }

    private void addSignatureCell(RuleView result, Element node, List<Cell> row, TreeNode4 type) {
        boolean hasSignatures = ExportFormat2.supports(node.getKind());
        if ( !hasSignatures ) {
            addResultCell(result, node, row, type);
            return;
        }

        ExportFormat2 signatures = ExportFormat2.of(result);
        String signature = signatures == null ? "" : signatures.describe(node.getTarget(), type);
        String suffix = signature.equalsIgnoreCase(STRINGS[15]) ? "" : "";

        addCell(row, signature);
        addCell(row, suffix);
    }

    private void addResultCell(RuleView result, Element node, List<Cell> row, TreeNode4 type) {
        Status actual = result.getItem().getStatus();
        NumberValue possible = computeResult(result, node, type);
        addCell(row, nodeFilter.getStorageMode().format(node, possible));

        if ( possible.getStatus().getRank() < actual.getRank() )
            addCell(row, "");
        else
            addCell(row, "");
    }

    private void addScoreCell(RuleView result, Element node, List<Cell> row, TreeNode4 type) {
        double score = result.score(node, type, owner);
        addCell(row, ScoreFormatter.format(score));

        if ( score < 0.0 )
            addCell(row, "");
        else if ( score < 0.9f )
            addCell(row, "");
        else
            addCell(row, "");
    }

    private void addMarkerCells(List<Cell> row) {
        addCell(row, ScoreFormatter.BLANK.toString());
        addCell(row, "");
    }

    private void addEmptyCells(List<Cell> row) {
        addCell(row, "");
        addCell(row, "");
    }

    // ---- Computation ----

    private NumberValue computeResult(RuleView view, Element node, TreeNode4 ctx) {
        if ( node.isHidden() )
            return NumberValue.EMPTY;
        if ( !view.isObserved(node) )
            return NumberValue.forNode(node);

        // A definite NO skips the descendants.
        Choice state = context.getSelections().seriesFor(view.getItem()).getVerdict(node);
        if ( state == Choice.NO )
            return NumberValue.forNode(node);

        List<Element> members = filterChildren(node);
        if ( members.isEmpty() )
            return node.evaluate(view, ctx);

        RatingSeries tracker = new RatingSeries(view.getContext());
        for ( Element child : members ) {
            NumberValue childSt = computeResult(view, child, ctx);
            tracker.add(node, childSt);
        }
        return tracker.snapshot();
    }

    private List<Element> filterChildren(Element node) {
        List<Element> filtered = new ArrayList<>();
        for ( Element child : node.getChildren() ) {
            if ( child.isSelectable() )
                filtered.add(child);
        }
        return filtered;
    }

    // ---- Cell Helpers ----

    private void addCell(List<Cell> row, String text) {
        Cell cell = new Cell(NodeStyle.dashed, text);
        row.add(cell);
    }

    private void addColoredCell(List<Cell> row, Color color, String text) {
        NodeStyle level = new NodeStyle(NodeStyle.dashed);
        if ( color != null )
            level.setColor(color);
        Cell cell = new Cell(level, text);
        row.add(cell);
    }

    // Records the node and trims the ancestor list to the given depth before appending it.
    private void pushPath(List<TreeNode3> nodes, int depth, Element newNode) {
        path.add(newNode);

        while ( nodes.size() > depth )
            nodes.remove(nodes.size() - 1);
        nodes.add(newNode);
    }

    // ---- Reporting ----

    private void logDetails(Item3 method) {

        if ( !Edition.hasFullAccess() )
            return;
        writer.newLine();
        for ( TreeNode3 node : path ) {
            AnnotationMatcher synchroniz = node.lookup(method);
            if ( synchroniz == null || synchroniz.isEmpty() )
                continue;

            writer.writeText(node.toString());
            writer.beginList();
            for ( Source2 source : factory.getHistory().getSources() ) {
                if ( synchroniz.contains(source) )
                    writer.writeItem(1, source.toString());
            }
            writer.endList();
        }
    }

    // ---- Utilities ----

    private Color colorFor(Availability criteria) {
        if ( criteria == Availability.FULL )
            return Color.GREEN;
        else if ( criteria == Availability.NO )
            return Color.RED;
        else if ( criteria == Availability.PARTIAL )
            return Color.YELLOW;
        return null;
    }

}
