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
    private Selection nodeFilter;

    public TreeReport(Session workspace, GraphicsConfiguration configuration) {
        super(workspace, strings[9]);

        outputStyle = PrintStyle.STATUS;
        nodeSource = AttributeRegistry.getDefaultItems();
        settingsStore = workspace.getTimer();

        if (isSkipped()) {
            return;
        }

        PrintWriter writer = null;

        try {
            SettingsPanel settings = showSettings(
                EnumSet.of(AskOption.ASK_SOURCES, AskOption.ASK_PLANES, AskOption.ASK_CAS,
                    AskOption.ASK_EXPERTISE, AskOption.ASK_APP),
                configuration);

            if (settings == null) {
                return;
            }

            writer = createWriter(settings, configuration);

            if (writer == null) {
                return;
            }

            warningArea = createMarkup(settings, writer);

            if (warningArea == null) {
                return;
            }

            errorArea = new TemplateExpander(workspace, settings, tabs);
            sectionWriter = new SummarySection(warningArea, workspace, tableModel);
            tableWriter = new DetailSection(warningArea, workspace, tableModel);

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
                writeDetails();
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
        writeSummary();
        sectionWriter.setLevel(1);
        tableWriter.setLevel(1);

        if (table.getLayout().count() > 0) {
            warningArea.bufferText(new StringBuilder()
                .append(Messages.getText(strings[8], TextStyle.Sentence))
                .append(strings[1])
                .append(table.getLayout().getLabel())
                .toString());
        }

        for (Item3 category : tableModel.getCategories()) {
            writeSection(category);
        }

        warningArea.finish();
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

        AccessResult status = category.getProfile().check(node);

        if (status == AccessResult.NO && !noEnabled) {
            return;
        }

        if (status == AccessResult.YES && !yesEnabled) {
            return;
        }

        flags.set(node.getIndex());

        if (status == AccessResult.NO) {
            return;
        }

        if (nodeFilter != null) {
            if (!nodeFilter.contains(node)) {
                return;
            }
        }

        for (Node3 child : node.getChildren()) {
            markVisible(flags, category, child);
        }
    }

    private void writeSection(Item3 category) {
        this.warningArea.setNumbered(1, String.format(strings[6], Messages.getText(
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

            TextRenderer renderer = new TextRenderer(warningArea);

            warningArea.writeCount(isAllEnabled() ? 3 : 2);
            warningArea.endMarkup();

            warningArea.writeLink(Messages.getHeading(strings[0]));
            warningArea.writeLink(Messages.getHeading(strings[5]));

            if (isAllEnabled()) {
                warningArea.writeLink(Messages.getHeading(strings[4]));
            }

            warningArea.flushAll();

            writeNode(depthStack, 0, visible, category, node, renderer);

            warningArea.startMarkup();
            warningArea.startBuffer();
            renderer.flush();
            warningArea.startBuffer();
        }
    }

    private void writeNode(List<TreeNode3> depthStack, int depth, BitSet visible, Item3 category, Node3 node, TextRenderer renderer) {
        if (node == null || !visible.get(node.getIndex())) {
            return;
        }

        pushPath(depthStack, depth, node);

        AccessResult result = category.getProfile().check(node);

        warningArea.endMarkup();
        warningArea.writeImage(node.getIcon());

        if (infoArea.length() > 0) {
            infoArea.delete(0, infoArea.length());
        }

        for (int i = 0; i < depth; i++) {
            infoArea.append(warningArea.textFor(3));
        }

        if (node.isMarked()) {
            if (node.getMarkType() == 1) {
                infoArea.append(strings[7]);
            }

            if (node.getMarkType() == 2) {
                infoArea.append(strings[2]);
            }
        }

        infoArea.append(node.getTitle());

        warningArea.writeImage(infoArea.toString());

        if (isAllEnabled()) {
            String statusText = result.toString();

            if (result != AccessResult.NO) {
                if (TreeNode3.hasItems(node, table)) {
                    if (matchesAll(node, category)) {
                        statusText = Status.NS.getLabel();
                    }
                }
            }

            warningArea.startSection(outputStyle, statusText);
        }

        warningArea.flushAll();

        renderer.accept(depthStack, settingsStore.getEntries(category, node));

        if (result == AccessResult.NO) {
            return;
        }

        for (Node3 child : node.getChildren()) {
            writeNode(depthStack, depth + 1, visible, category, child, renderer);
        }
    }

    private boolean matchesAll(Node3 node, Item3 category) {
        ChangeSet changeSet = table.getLocalization();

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
