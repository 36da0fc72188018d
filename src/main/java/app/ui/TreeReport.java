package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

public class TreeReport extends ReportTask
{
    private final Header nodeSource;
    private final FeatureFlags settingsStore;
    private final PrintStyle outputStyle;

    private SummarySection sectionWriter;
    private DetailSection tableWriter;
    private boolean yesEnabled;
    private boolean noEnabled;
    private int maxDepth;
    private DepthFilter nodeFilter;

    public TreeReport(Session workspace, GraphicsConfiguration configuration) {
        super(workspace, strings[9]);

        outputStyle = PrintStyle.STATUS;
        nodeSource = AttributeRegistry.getDefaultItems();
        settingsStore = workspace.getTimer();

        if (isAborted()) {
            return;
        }

        PrintWriter writer = null;

        try {
            SettingsPanel settings = promptSettings(
                EnumSet.of(AskOption.ASK_SOURCES, AskOption.ASK_PLANES, AskOption.ASK_CAS,
                    AskOption.ASK_EXPERTISE, AskOption.ASK_APP),
                configuration);

            if (settings == null) {
                return;
            }

            writer = openWriter(settings, configuration);

            if (writer == null) {
                return;
            }

            markup = createMarkup(settings, writer);

            if (markup == null) {
                return;
            }

            expander = new TemplateExpander(workspace, settings, tabs);
            sectionWriter = new SummarySection(markup, workspace, tableModel);
            tableWriter = new DetailSection(markup, workspace, tableModel);

            maxDepth = settings.saveModeSelection();

            if (maxDepth < 3) {
                nodeFilter = null;
            } else {
                nodeFilter = workspace.getQueue().lookup(settings.getSelectedMode());
            }

            yesEnabled = settings.isFlagOne();
            noEnabled = settings.isFlagTwo();

            if (yesEnabled || noEnabled) {
                writeTree();
                runReport();
            }
        } catch (Exception error) {
            ErrorDialogs.showError(menuBar, error);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    private void writeTree() {
        writeHeader();
        writeIntroduction();
        sectionWriter.writeSection(1);
        tableWriter.writeSection(1);

        if (table.getLayout().count() > 0) {
            markup.bufferText(new StringBuilder()
                .append(Messages.getText(strings[8], TextStyle.Sentence))
                .append(strings[1])
                .append(table.getLayout().getLabel())
                .toString());
        }

        for (Item3 category : tableModel.getItems()) {
            writeSection(category);
        }

        markup.finish();
    }

    private boolean isAllEnabled() {
        return yesEnabled && noEnabled;
    }

    private void markVisible(BitSet flags, Item3 category, Node3 node) {
        if (nodeFilter == null) {
            if (node.getDepth() > maxDepth) {
                return;
            }
        }

        Choice status = category.getSeries().getVerdict(node);

        if (status == Choice.NO && !noEnabled) {
            return;
        }

        if (status == Choice.YES && !yesEnabled) {
            return;
        }

        flags.set(node.getIndex());

        if (status == Choice.NO) {
            return;
        }

        if (nodeFilter != null) {
            if (!nodeFilter.accepts(node)) {
                return;
            }
        }

        for (Node3 child : node.getChildren()) {
            markVisible(flags, category, child);
        }
    }

    private void writeSection(Item3 category) {
        this.markup.setNumbered(1, String.format(strings[6], Messages.getText(
            strings[3], TextStyle.Sentence), category));
        writeRoots(category);
    }

    private void writeRoots(Item3 category) {
        List<TreeNode3> depthStack = new ArrayList<>();

        BitSet visible = new BitSet();

        for (Node3 node : nodeSource.getNodesFor(table)) {
            markVisible(visible, category, node);
        }

        for (Node3 node : nodeSource.getNodesFor(table)) {
            if (!visible.get(node.getIndex())) {
                continue;
            }

            TextRenderer renderer = new TextRenderer(markup);

            markup.writeCount(isAllEnabled() ? 3 : 2);
            markup.endMarkup();

            markup.writeLink(Messages.getHeading(strings[0]));
            markup.writeLink(Messages.getHeading(strings[5]));

            if (isAllEnabled()) {
                markup.writeLink(Messages.getHeading(strings[4]));
            }

            markup.flushAll();

            writeNode(depthStack, 0, visible, category, node, renderer);

            markup.startMarkup();
            markup.startBuffer();
            renderer.flush();
            markup.startBuffer();
        }
    }

    private void writeNode(List<TreeNode3> depthStack, int depth, BitSet visible, Item3 category, Node3 node, TextRenderer renderer) {
        if (node == null || !visible.get(node.getIndex())) {
            return;
        }

        pushPath(depthStack, depth, node);

        Choice result = category.getSeries().getVerdict(node);

        markup.endMarkup();
        markup.writeImage(String.valueOf(node.getIcon()));

        if (prefix.length() > 0) {
            prefix.delete(0, prefix.length());
        }

        for (int i = 0; i < depth; i++) {
            prefix.append(markup.textFor(3));
        }

        if (node.isMarked()) {
            if (node.getLevel() == 1) {
                prefix.append(strings[7]);
            }

            if (node.getLevel() == 2) {
                prefix.append(strings[2]);
            }
        }

        prefix.append(node.getDisplayName());

        markup.writeImage(prefix.toString());

        if (isAllEnabled()) {
            String statusText = result.toString();

            if (result != Choice.NO) {
                if (TreeNode3.hasItems(node, table)) {
                    if (matchesAll(node, category)) {
                        statusText = Status.NS.getLabel();
                    }
                }
            }

            markup.startSection(outputStyle, statusText);
        }

        markup.flushAll();

        renderer.applyStyleRuns(depthStack, settingsStore.getEntries(category, node));

        if (result == Choice.NO) {
            return;
        }

        for (Node3 child : node.getChildren()) {
            writeNode(depthStack, depth + 1, visible, category, child, renderer);
        }
    }

    private boolean matchesAll(Node3 node, Item3 category) {
        ExecutionFlags changeSet = table.getLocalization();

        for (TreeNode4 item : table.getLibrary().getItems()) {
            if (!changeSet.check(category, item, (TreeNode3) node)) {
                return false;
            }
        }

        return true;
    }

    private void pushPath(List<TreeNode3> stack, int depth, TreeNode3 node) {
        while (stack.size() > depth) {
            stack.remove(stack.size() - 1);
        }
        stack.add(node);
    }

    private static final String[] strings;

    // Decodes the string table: each part is xored with a key and a rotating mask.
    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            if (length == 0) { strings = decoded; break; }
            int key = 85;
            position++;
            String part = encoded.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 20;
                            break;
                        case 1:
                            mask = 59;
                            break;
                        case 2:
                            mask = 76;
                            break;
                        case 3:
                            mask = 39;
                            break;
                        case 4:
                            mask = 70;
                            break;
                        case 5:
                            mask = 120;
                            break;
                        default:
                            mask = 13;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < length) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < length) {
                            partLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        partLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 17;
                position++;
                part = encoded.substring(position, position + partLength);
                mode = 0;
            }
        }
    }
}
