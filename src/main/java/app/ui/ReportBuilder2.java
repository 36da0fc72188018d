package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ReportBuilder2 extends ReportTask{
    private int maxDepth;
    private SummarySection summarySection;
    private DetailSection detailSection;
    private FooterSection footerSection;
    private HeaderModel columnLayout;
    private final FeatureFlags labeler;
    private final Header nodeResolver;
    private int depthLimit;
    private DepthFilter depthFilter;
    private Status rootScore;
    private TreeNode4 primaryAttribute;
    private TreeNode4 secondaryAttribute;
    private BitIndex nodeScores;
    private final ReportMode mode;
    private static final String[] strings;

    static {
        // Two packed blocks; each entry is prefixed by its length and XOR-masked with a per-block key.
        final String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 14;
        boolean secondBlock = false;
        while (packedLength > 0) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                final int mask;
                switch (k % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            pos = -1;
            key = 66;
        }
        strings = decoded;
    }


    public ReportBuilder2(final Session context, final ReportMode mode, GraphicsConfiguration hints) {
        super(context, ReportBuilder2.strings[mode != ReportMode.ALL ? 9 : 3]);this.maxDepth = 1000;
        this.rootScore = Status.NA;
        this.mode = mode;
        this.labeler = context.getTimer();
        this.nodeResolver = AttributeRegistry.getDefaultItems();
        if (this.isAborted()) {
            return;
        }
        PrintWriter writer = null;
        try {
            final EnumSet<AskOption> flags = EnumSet.of(AskOption.ASK_SOURCES, AskOption.ASK_PLANES, AskOption.ASK_EXPERTISE, AskOption.ASK_PHASES, AskOption.ASK_EXTRA, AskOption.ASK_CAS);
            if (Edition.isStandard()) {
                flags.add(AskOption.ASK_ASSETS);
            }
            if (mode == ReportMode.BELOW_LX) {
                flags.add(AskOption.ASK_UP_TO);
                flags.add(AskOption.ASK_PHASE);
            }
            if (mode == ReportMode.BELOW_TARGET) {
                flags.add(AskOption.ASK_PHASE_TARGET);
                flags.add(AskOption.ASK_PHASE);
            }
            final SettingsPanel panel = this.promptSettings(flags, hints);
            if (panel == null) {
                return;
            }
            writer = this.openWriter(panel, hints);
            if (writer == null) {
                return;
            }
            this.markup = this.createMarkup(panel, writer);
            if (this.markup == null) {
                return;
            }
            this.expander = new TemplateExpander(context, panel, this.tabs);
            this.summarySection = new SummarySection(this.markup, context, this.tableModel);
            this.detailSection = new DetailSection(this.markup, context, this.tableModel);
            this.footerSection = new FooterSection(this.markup, context, this.tableModel);
            this.depthLimit = panel.saveModeSelection();
            if (this.depthLimit < 3) {
                this.depthFilter = null;
            }
            else {
                this.depthFilter = context.getQueue().enqueue(panel.getSelectedMode());
            }
            if (mode == ReportMode.BELOW_LX) {
                this.rootScore = panel.getSelectedType();
                this.primaryAttribute = panel.getSelectedItem();
            }
            if (mode == ReportMode.BELOW_TARGET) {
                this.primaryAttribute = panel.getSelectedItem();
                this.secondaryAttribute = panel.getSelectedSecondItem();
            }
            this.writeReport();
            this.runReport();
        }
        catch (Exception ex) {
            ErrorDialogs.showError(this.menuBar, (Throwable)ex);
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    private void computeScores(final Evaluator evaluator) {
        if (this.mode == ReportMode.ALL) {
            return;
        }
        this.nodeScores = new BitIndex();
        for (final Node3 node : this.nodeResolver.getNodesFor(this.table)) {
            this.computeScore(evaluator, node);
        }
    }

    private int computeScore(final Evaluator evaluator, final Node3 node) {
        if (node.hasChildren()) {
            int branchScore = 0;
            for (final Node3 child : node.getChildren()) {
                branchScore = Math.max(branchScore, this.computeScore(evaluator, child));
            }
            this.nodeScores.mark(node, branchScore);
            return branchScore;
        }
        final Status attr1 = evaluator.evaluateNode(node, this.primaryAttribute);
        final Status attr2 = this.secondaryAttribute == null ? null : evaluator.evaluateNode(node, this.secondaryAttribute);
        final int pct = this.percentOf(attr1, attr2);
        this.nodeScores.mark(node, pct);
        return pct;
    }

    private int percentOf(final Status status, final Status second) {
        final float metric = status.getValue();
        // Negative values are markers: -2 scores nothing, -1 and -3 count as the full reference value.
        if (metric == -2.0f) {
            return 0;
        }
        if (this.mode == ReportMode.BELOW_LX) {
            if (metric == -1.0f) {
                return Math.round(100.0f * this.rootScore.getValue());
            }
            if (metric == -3.0f) {
                return Math.round(100.0f * this.rootScore.getValue());
            }
            return Math.round(100.0f * (this.rootScore.getValue() - metric));
        }
        else {
            if (this.mode != ReportMode.BELOW_TARGET) {
                return 0;
            }
            if (metric == -1.0f) {
                return Math.round(100.0f * second.getValue());
            }
            if (metric == -3.0f) {
                return Math.round(100.0f * second.getValue());
            }
            return Math.round(100.0f * (second.getValue() - metric));
        }
    }

    public void writeReport() {
        this.writeHeader();
        if (this.mode == ReportMode.BELOW_LX) {
            this.markup.bufferText(this.expander.expand(ReportBuilder2.strings[12]));
        }
        this.writeIntroduction();
        this.writeSection(3);
        this.summarySection.writeSection(1);
        this.detailSection.writeSection(1);
        this.footerSection.writeSection();
        if (this.table.getLayout().count() > 0) {
            this.markup.bufferText(Messages.styled(ReportBuilder2.strings[4], TextStyle.Sentence) + ReportBuilder2.strings[1] + this.table.getLayout().getLabel());
        }
        for (final Item3 category : this.tableModel.getItems()) {
            final VisibilityFilter policy = VisibilityFilter.create(category, this.nodeResolver);
            policy.setKinds(this.tableModel.getCategories());
            this.writeTree(new Evaluator(policy));
        }
        if (Edition.isStandard()) {
            this.writeSummary();
        }
        this.markup.finish();
    }

    private void writeTree(final Evaluator evaluator) {
        this.computeScores(evaluator);
        this.columnLayout = new HeaderModel(this);
        final List<TreeNode3> path = new ArrayList<TreeNode3>();
        this.markup.setNumbered(1, String.format(ReportBuilder2.strings[8], Messages.styled(ReportBuilder2.strings[7], TextStyle.Sentence), evaluator.getScope()));
        for (final Node3 node : this.sortByScore(this.nodeResolver.getNodesFor(this.table))) {
            this.writeNode(path, node, evaluator);
        }
    }

    private void writeNode(final List<TreeNode3> path, final Node3 node, final Evaluator evaluator) {
        if (node == null) {
            return;
        }
        if (this.nodeScores != null && this.nodeScores.findKey(node) <= 0) {
            return;
        }
        if (!evaluator.getPolicy().isVisible(node)) {
            return;
        }
        final TextRenderer formatter = new TextRenderer(this.markup);
        this.markup.setNumbered(2, node.toString());
        this.markup.writeCount(this.columnLayout.size());
        this.markup.endMarkup();
        for (int i = 0; i < this.columnLayout.size(); ++i) {
            this.markup.writeFormatted(this.columnLayout.getTitle(i), this.columnLayout.getCell(i));
        }
        this.markup.flushAll();
        formatter.applyStyleRuns(path, this.labeler.styleFor(evaluator.getScope(), node));
        this.writeNodeRecursive(path, 0, node, evaluator, formatter);
        this.markup.startMarkup();
        formatter.flush();
    }

    private void writeNodeRecursive(final List<TreeNode3> path, final int depth, final Node3 node, final Evaluator evaluator, final TextRenderer formatter) {
        if (node == null) {
            return;
        }
        if (this.depthFilter == null && node.getDepth() > this.depthLimit) {
            return;
        }
        if (depth > this.maxDepth) {
            return;
        }
        if (this.nodeScores != null && this.nodeScores.findKey(node) <= 0) {
            return;
        }
        if (!evaluator.getPolicy().isVisible(node)) {
            return;
        }
        this.truncatePath(path, depth, node);
        final TableRow row = this.columnLayout.createRow(depth, node, evaluator);
        this.markup.endMarkup();
        for (int i = 0; i < this.columnLayout.size(); ++i) {
            this.markup.writeFormatted(this.columnLayout.getSuffix(i), row.getPart(i));
        }
        formatter.applyStyleRuns(path, this.labeler.styleFor(evaluator.getScope(), node));
        this.markup.flushAll();
        if (this.depthFilter != null && !this.depthFilter.accepts(node)) {
            return;
        }
        for (final Node3 child : this.sortByScore(node.getChildren())) {
            this.writeNodeRecursive(path, depth + 1, child, evaluator, formatter);
        }
    }

    private List<Node3> sortByScore(final List<Node3> kids) {
        if (this.mode == ReportMode.ALL) {
            return kids;
        }
        final List<Node3> sorted = new ArrayList<Node3>(kids);
        final int[] valueList = new int[sorted.size()];
        for (int i = 0; i < sorted.size(); ++i) {
            valueList[i] = this.nodeScores.findKey((TreeNode3)sorted.get(i));
        }
        ArraySorter.sortIntsDescendingWithList(valueList.length, valueList, sorted);
        return sorted;
    }

    private void writeSummary() {
        final List<TreeNode4> unusedItems = new ArrayList<TreeNode4>();
        for (final TreeNode4 attribute : this.tableModel.getStates()) {
            if (attribute.hasTags()) {
                continue;
            }
            unusedItems.add(attribute);
        }
        this.markup.setNumbered(1, Messages.styled(ReportBuilder2.strings[0], TextStyle.Sentence));
        final int aggWarnings = 1 + unusedItems.size();
        this.markup.writeCount(aggWarnings);
        this.markup.endMarkup();
        this.markup.writeFormatted(ReportBuilder2.strings[2], Messages.text(ReportBuilder2.strings[11]));
        for (final TreeNode4 unused : unusedItems) {
            this.markup.writeFormatted(ReportBuilder2.strings[10], unused.getShortLabel());
        }
        this.markup.flushAll();
        final List<Account> accounts = this.tableModel.getPhases();
        for (final Account asset : accounts) {
            this.writeAttributeValues(unusedItems, asset);
        }
        this.markup.startMarkup();
        this.markup.setNumbered(2, Messages.styled(ReportBuilder2.strings[6], TextStyle.Sentence));
        for (final Account asset : accounts) {
            this.writeAttributeDetails(unusedItems, asset);
        }
    }

    private void writeAttributeValues(final List<TreeNode4> items, final Account asset) {
        if (!this.hasAnyValue(items, asset)) {
            return;
        }
        this.markup.endMarkup();
        this.markup.writeFormatted("", asset.toString());
        for (final TreeNode4 attribute : items) {
            String label = "";
            String value = "";
            final AccountStyle cell = asset.getStyle(attribute);
            if (cell != null) {
                final Flags labels = cell.getFlags();
                if (labels != null) {
                    label = labels.getLabel();
                }
                final Status metric = cell.getStatus();
                if (metric != null) {
                    value = metric.getText();
                }
            }
            this.markup.writeFormatted("", String.format(ReportBuilder2.strings[5], label, value));
        }
        this.markup.flushAll();
    }

    private void writeAttributeDetails(final List<TreeNode4> items, final Account asset) {
        if (!this.hasAnyValue(items, asset)) {
            return;
        }
        this.markup.setNumbered(3, asset.toString());
        for (final TreeNode4 attribute : items) {
            final AccountStyle cell = asset.getStyle(attribute);
            if (cell == null) {
                continue;
            }
            this.markup.addNumbered(4, attribute.getFullText());
            final String note = cell.getNote();
            if (note != null && note.length() > 0) {
                WordSplitter.emitWords(this.markup, 1.0, note);
            }
            final Set<String> tags = cell.getTags();
            if (tags == null) {
                continue;
            }
            if (tags.size() == 0) {
                continue;
            }
            this.markup.endBlock();
            this.markup.writeInt(1);
            for (final String tag : tags) {
                this.markup.bufferText(tag);
            }
            this.markup.endGroup();
            this.markup.beginBlock();
        }
    }

    private boolean hasAnyValue(final List<TreeNode4> items, final Account asset) {
        for (final TreeNode4 attribute : items) {
            if (asset.getStyle(attribute) != null) {
                return true;
            }
        }
        return false;
    }

    private void truncatePath(final List<TreeNode3> path, final int depth, final Node3 node) {
        while (path.size() > depth) {
            path.remove(path.size() - 1);
        }
        path.add(node);
    }

    // Accessors used by HeaderModel.
    static ReportMode getMode(final ReportBuilder2 builder) {
        return builder.mode;
    }

    static BitIndex getNodeScores(final ReportBuilder2 builder) {
        return builder.nodeScores;
    }
}
