package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Prints various reports about the current project keys.
 *
 * <p>This class collects the project keys once at construction and provides methods for
 * printing the header, the dependency list, the visual tree, item descriptions,
 * the applicability matrix, and artifact conflict details.</p>
 */
class DependencyPrinter {
    private final AppContext context;
    private final ConfigElement config;
    private final ReportLog writer;
    private final Session session;

    // Project keys and their related artifacts and modules, collected at construction.
    private final List<Item3> dependencies;
    private final List<Track> artifacts;
    private final List<Flags> modules;

    // Warnings listed after the matrix
    private final List<String> warnings = new ArrayList<>();

    /**
     * Initializes the printer with the application context.
     *
     * <p>During construction, keys, artifact names, and modules are collected.</p>
     *
     * @param context the shared application context
     */
    DependencyPrinter(AppContext context) {
        this.config = context.getConfig();
        this.context = context;
        this.writer = new ReportLog(context);
        this.session = context.getSession();

        // Collect the project keys and related artifact/module information once.
        this.dependencies = context.toItems(context.getDependencies());
        this.artifacts = this.context.toTracks(context.getArtifactNames());
        this.modules = this.context.toFlags(context.getModuleNames());
    }

    /**
     * Prints the summary header for the analysis.
     *
     * <p>The header is constructed using a string retrieved from the application
     * configuration and written by the context.</p>
     */
    void printHeader() {
        var label = config.getAttr(strings[1], "");
        context.writeSummary(label, dependencies);
    }

    /**
     * Prints the dependency list.
     *
     * <p>Each key is rendered with its parent, if present, its related columns,
     * and its description.</p>
     */
    void printDependencies() {
        for (var item : dependencies) {
            writer.heading(item.toString());
            writer.beginList();
            var parent = item.getParent();
            if (parent != null) {
                writer.writeItem(1, String.format(strings[3], Messages.getMessage(strings[7]), parent));
            }
            for (var column : item.getInheritedColumns()) {
                writer.writeItem(1, String.format(strings[2], Messages.getMessage(strings[4]), column));
            }
            writer.endList();
            var description = item.getNote();
            if (description != null && !description.isEmpty()) {
                writeWrapped(0.5, description);
            }
            writer.newLine();
        }
    }

    /**
     * Prints a visual tree representation.
     *
     * <p>A dummy root node with a localized label is created and each top–level key is
     * added as a child. Then the tree is recursively written.</p>
     */
    void printTree() {
        // Create a dummy root node with a label from the message properties.
        var root = new ConditionNode(true, Messages.getMessage(strings[5]));
        for (var item : session.getDocuments().getItems()) {
            var name = item.toString();
            ConditionNode child = root.addChild(!dependencies.contains(item), name);
            addTreeNodes(child, item.getChildren(), dependencies);
        }
        writeNode(root);
    }

    /**
     * Recursively adds nodes to the conditional tree.
     *
     * <p>Each node is marked as filtered if the corresponding key is not in the
     * list of collected dependencies. Leaf keys are only added when collected.</p>
     *
     * @param parent   the parent conditional node to which children will be added
     * @param children the list of child keys
     * @param items    the list of collected dependencies used for filtering
     */
    private static void addTreeNodes(ConditionNode parent, List<Item3> children, List<Item3> items) {
        for (var child : children) {
            boolean filtered = !items.contains(child);
            if (!child.getChildren().isEmpty()) {
                var childTree = parent.addChild(filtered, child.toString());
                addTreeNodes(childTree, child.getChildren(), items);
            } else {
                if (items.contains(child)) {
                    parent.addChild(false, child.toString());
                }
            }
        }
    }

    /**
     * Writes the evaluated tree structure.
     *
     * <p>Only nodes that satisfy their conditions are emitted.</p>
     *
     * @param root the root conditional node
     */
    private void writeNode(ConditionNode root) {
        writer.newLine();
        if (root.evaluate()) {
            writer.heading(root.getLabel());
            writer.beginList();
            for (var child : root.getChildren()) {
                writeNodeIndented(1, child);
            }
            writer.endList();
        }
    }

    /**
     * Recursively writes a formatted tree node with the specified indentation level.
     *
     * @param depth the nesting depth (used for indentation)
     * @param root  the conditional tree node to be written
     */
    private void writeNodeIndented(int depth, ConditionNode root) {
        if (root.evaluate()) {
            writer.writeItem(depth, root.getLabel());
            writer.beginList();
            for (var child : root.getChildren()) {
                writeNodeIndented(depth + 1, child);
            }
            writer.endList();
        }
    }

    /**
     * Prints the item descriptions.
     *
     * <p>Each key is followed by its non-empty description lines.</p>
     */
    void printDescriptions() {
        for (var item : dependencies) {
            writer.heading(item.toString());
            var description = item.getNote();
            if (description != null && !description.isEmpty()) {
                writeWrapped(1.0, description);
            }
            writer.newLine();
        }
    }

    /**
     * Collects and prints the applicability matrix.
     *
     * <p>Nothing is printed unless the mode is enabled and at least one key is
     * conflicting. Then the matrix and any warnings are printed.</p>
     */
    void printMatrix() {
        if (!session.getMode().isEnabled()) {
            return;
        }
        var store = new TreeDataStore(session);
        boolean hasConflicts = false;
        for (var item : dependencies) {
            hasConflicts |= item.isConflicting();
        }
        if (!hasConflicts) {
            return;
        }
        warnings.clear();

        writer.startSection();

        List<Cell> list = new ArrayList<>();

        list.add(new Cell(NodeStyle.bold, Messages.getMessage(strings[0])));
        if (Edition.isStandard()) {
            for (var item : modules) {
                list.add(new Cell(NodeStyle.dashedBold, item.getLabel()));
            }
        } else {
            for (var item : artifacts) {
                list.add(new Cell(NodeStyle.dashedBold, item.getPrefix()));
            }
        }
        writer.writeRow(list);

        for (var item : dependencies) {
            if (Edition.isStandard()) {
                printRowWithModules(item, store);
            } else {
                printRow(item, store);
            }
        }
        writer.endTable();
        printWarnings();
    }

    /**
     * Prints a single row of matrix data for a given key.
     *
     * @param item the key for which the row is printed
     * @param store the store containing key–to–artifact mappings
     */
    private void printRow(Item3 item, TreeDataStore store) {
        writer.startRow(1 + artifacts.size());
        writer.addCell(item.toString());
        for (var artifact : artifacts) {
            var cellText = store.get(item, artifact).toString();
            writer.addCell(cellText);
        }
        writer.endRow();
    }

    /**
     * Prints a single row of matrix data for a given key, one cell per module.
     *
     * @param item the key for which the row is printed
     * @param store the store containing the module values
     */
    private void printRowWithModules(Item3 item, TreeDataStore store) {
        writer.startRow(1 + modules.size());
        writer.addCell(item.toString());
        for (var mostModule : modules) {
            var cellText = store.get(item, mostModule).toString();
            writer.addCell(cellText);
        }
        writer.endRow();
    }

    /**
     * Prints details of conflicts between keys and registry nodes.
     */
    void printConflicts() {
        for (var item : dependencies) {
            printConflictsFor(item);
        }
    }

    /**
     * Prints the conflict details for a given key.
     *
     * <p>The registry is collected, and if conflicting nodes are found, they are printed as a hierarchical tree.</p>
     *
     * @param item the key for which conflict details are printed
     */
    private void printConflictsFor(Item3 item) {
        Set<TreeNode9> conflictNodes = new HashSet<>();
        for (var node : NodeRegistry.getTopLevel()) {
            collectConflicts(item, node, conflictNodes);
        }
        if (conflictNodes.isEmpty()) {
            return;
        }
        writer.heading(item.toString());
        writer.beginList();
        for (var node : NodeRegistry.getTopLevel()) {
            printConflictNode(node, conflictNodes, 0);
        }
        writer.endList();
        writer.newLine();
    }

    /**
     * Recursively collects conflicting nodes for a given key.
     *
     * <p>If a registry rule exists for the key and the node, the node and all its ancestors are collected.</p>
     *
     * @param item the key for which conflicting nodes are collected
     * @param node the current registry node being examined
     * @param conflicts the set collected conflicting nodes
     */
    private void collectConflicts(Item3 item, TreeNode9 node, Set<TreeNode9> conflicts) {
        ModifierRegistry registry = item.getWorkspace().getCatalog();
        if (registry.hasRule(item, node)) {
            TreeNode9 currentNode = node;
            while (currentNode != null) {
                conflicts.add(currentNode);
                currentNode = currentNode.getParent();
            }
        }
        for (var child : node.getChildren()) {
            collectConflicts(item, child, conflicts);
        }
    }

    /**
     * Recursively prints a conflict node with the specified indentation level.
     *
     * <p>Only nodes present in the set of collected conflicts are printed.</p>
     *
     * @param node the conflict node to print
     * @param nodes the set of collected conflicting nodes
     * @param indent the indentation level (each level adds one indentation)
     */
    private void printConflictNode(TreeNode9 node, Set<TreeNode9> nodes, int indent) {
        if (!nodes.contains(node)) {
            return;
        }
        writer.writeItem(1 + indent, node.describe());
        if (node.hasChildren()) {
            for (var child : node.getChildren()) {
                printConflictNode(child, nodes, indent + 1);
            }
        }
    }

    /**
     * Prints the collected warnings, if any, as a numbered list.
     */
    private void printWarnings() {
        if (warnings.isEmpty()) {
            return;
        }
        writer.newLine();
        for (int i = 0; i < warnings.size(); i++) {
            var message = warnings.get(i);
            writer.write(2, -1, "" + (i + 1) + "", message);
        }
        writer.newLine();
    }

    /**
     * Prints a text line by line, skipping empty lines.
     *
     * @param level the level at which each line is written
     * @param text the text to split and print
     */
    private void writeWrapped(double level, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        String[] lines = text.split(strings[6]);
        for (var line : lines) {
            if (!line.isEmpty()) {
                writer.writeText(level, line);
            }
        }
    }

    private static final String[] strings;

    // Decodes the string table from two encoded parts made of length-prefixed chunks
    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 44;
        boolean lastPart = false;
        while (length > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ new int[] { 114, 53, 81, 19, 29, 35, 91 }[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0002';
            position = -1;
            key = 67;
            lastPart = true;
        }
        strings = decoded;
    }
}
