package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * A node in the configuration tree.
 *
 * <p>Branches are {@link Node3} instances, leaves are {@link Element}
 * instances. Structure (children, parents, selection state) is walked through
 * this common base.</p>
 */
public abstract class TreeNode3 {

    /**
     * Diagnostic messages and row formats used by the static helpers, decoded
     * once when the class is loaded.
     */
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = unpack("", 69, decoded, 0);
        unpack("", 98, decoded, count);
        MESSAGES = decoded;
    }

    /**
     * Split a packed string into length-prefixed segments and decode each one
     * into {@code into}, starting at {@code start}.
     *
     * @return the index following the last decoded entry
     */
    private static int unpack(String data, int salt, String[] into, int start) {
        int count = start;
        int offset = 0;
        int segmentLength = '"';
        if (data.isEmpty()) return count;
        while (true) {
            into[count++] = decode(data.substring(offset, offset + segmentLength), salt);
            offset += segmentLength;
            if (offset >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(offset);
            offset++;
        }
    }

    /**
     * Decode one segment by XOR-ing every character with the salt and a
     * position-dependent value.
     */
    private static String decode(String segment, int salt) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 52;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (salt ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Read the kind tag of this node. Leaves switch on it when rendering
     * their paths.
     *
     * @return the kind tag
     */
    public abstract TagKind getFormat();

    /**
     * Set the kind tag of this node.
     *
     * @param formatValue the kind tag
     */
    public abstract void setFormat(TagKind formatValue);

    /**
     * When set, the tree walks below stop after their first step.
     */
    private static boolean skipChildren = false;

    /**
     * Return the child descriptors of any {@code TreeNode3}. Branches and
     * leaves expose their own lists; any other kind is logged and has no
     * children.
     *
     * @param node the node whose children are requested
     * @return the child descriptors (possibly empty, never {@code null})
     */
    public static List<? extends TreeNode3> getChildren(TreeNode3 node) {
            if (node instanceof Node3) {
                return ((Node3) node).getChildren();
            }
            if (node instanceof Element) {
                return ((Element) node).getChildren();
            }
            DebugLog.printLabeled(MESSAGES[3], node.getClass());
            return Collections.emptyList();
        
    }

    /**
     * Answer the {@code hasChildren} query.
     *
     * @param node - a {@link TreeNode3} to test
     * @return {@code true} if {@code node} has children
     */
    public static boolean hasChildren(TreeNode3 node) {
        return !getChildren(node).isEmpty();
    }

    /**
     * Read the display text of a branch or leaf. Any other kind is logged and
     * yields a fallback label.
     *
     * @param node the wrapper whose label is being read
     * @return the text shown in the tree row
     */
    public static String getLabel(TreeNode3 node) {
            if (node instanceof Node3) {
                return ((Node3) node).getText();
            }
            if (node instanceof Element) {
                return ((Element) node).getText();
            }
            DebugLog.printLabeled(MESSAGES[1], node.getClass());
            return MESSAGES[5];
        
    }

    /**
     * Look up the resolved {@link AnnotationMatcher} for a descriptor under
     * the given category, through its branch or, failing that, its attribute.
     *
     * @param node the descriptor whose match is requested
     * @param category the category to look the match up under
     * @return the resolved {@link AnnotationMatcher}, or {@code null} when the
     *         node has neither a branch nor an attribute
     */
    public static AnnotationMatcher resolve(TreeNode3 node, Item3 category) {
        Node3 branch = node.getBranch();
        if (branch != null) {
            return branch.lookup(category);
        }
        Container2 attribute = node.getAttribute();
        if (attribute != null) {
            return attribute.lookup(category);
        }
        DebugLog.printLabeled(MESSAGES[2], node.getClass());
        return null;
    }

    /**
     * Append the path of a descriptor to a {@link StringBuilder}, one line per
     * ancestor, root first.
     *
     * @param buffer the {@link StringBuilder} receiving the rendered path
     * @param node the descriptor whose path is being requested
     */
    public static void appendTree(StringBuilder buffer, TreeNode3 node) {
        if (node == null) {
            return;
        }
        Node3 branch = node.getBranch();
        if (branch != null) {
            appendBranch(buffer, branch);
            return;
        }
        Element leaf = (Element) node;
                switch (TagKindOrdinals.ordinalMap[leaf.getFormat().ordinal()]) {
                case 1:
                case 2:
                case 3:
                    appendLeaf(buffer, leaf);
                    return;
                case 4:
                    appendBranch(buffer, leaf.getBranch());
                    return;
                case 5:
                case 6:
                    appendLeaf(buffer, leaf.getAttribute());
                    return;
                default:
                    return;
                }
    }

    /**
     * Append the path of a branch to a {@link StringBuilder}, one line per
     * ancestor, root first.
     *
     * @param buffer the {@link StringBuilder} receiving the rendered path
     * @param branch the branch whose path is being requested
     */
    private static void appendBranch(StringBuilder buffer, Node3 branch) {
        Node3 parent = branch.getParent();
        if (parent != null) {
            appendBranch(buffer, parent);
        }
        buffer.append(branch).append('\n');
    }

    /**
     * Append the path of a leaf to a {@link StringBuilder}, one line per
     * ancestor, root first.
     *
     * @param buffer the {@link StringBuilder} receiving the rendered path
     * @param leaf the leaf whose path is being requested
     */
    private static void appendLeaf(StringBuilder buffer, Element leaf) {
        Element parent = leaf.getParent();
        if (parent != null) {
            appendLeaf(buffer, parent);
        }
        buffer.append(leaf).append('\n');
    }

    /**
     * Append the indented path of a descriptor to a {@link StringBuilder},
     * root first, each level indented further than its parent.
     *
     * @param buffer the {@link StringBuilder} receiving the rendered path
     * @param node the descriptor whose path is being requested
     * @return the depth of the appended descriptor (zero for a root)
     */
    public static int appendIndented(StringBuilder buffer, TreeNode3 node) {
        if (node == null) {
            return 0;
        }
        if (node instanceof Node3) {
            return appendBranchIndented(buffer, (Node3) node);
        }
        Element leaf = (Element) node;
                switch (TagKindOrdinals.ordinalMap[leaf.getFormat().ordinal()]) {
                case 1:
                case 2:
                case 3:
                    return appendLeafIndented(buffer, leaf);
                case 4:
                    return appendBranchIndented(buffer, leaf.getBranch());
                case 5:
                case 6:
                    return appendLeafIndented(buffer, leaf.getAttribute());
                default:
                    return 0;
                }
    }

    /**
     * Append the indented path of a branch to a {@link StringBuilder}.
     *
     * @param buffer the {@link StringBuilder} receiving the rendered path
     * @param branch the branch whose path is being requested
     * @return the depth of the appended branch (zero for a root-level branch)
     */
    private static int appendBranchIndented(StringBuilder buffer, Node3 branch) {
        int depth = 0;
        Node3 parent = branch.getParent();
        if (parent != null) {
            depth = 1 + appendBranchIndented(buffer, parent);
        }
        buffer.append(String.format(MESSAGES[0], depth * 30, branch));
        return depth;
    }

    /**
     * Append the indented path of a leaf to a {@link StringBuilder}.
     *
     * @param buffer the {@link StringBuilder} receiving the rendered path
     * @param leaf the leaf whose path is being requested
     * @return the depth of the appended leaf (zero for a root-level leaf)
     */
    private static int appendLeafIndented(StringBuilder buffer, Element leaf) {
        int depth = 0;
        Element parent = leaf.getParent();
        if (parent != null) {
            depth = 1 + appendLeafIndented(buffer, parent);
        }
        buffer.append(String.format(MESSAGES[4], depth * 30, leaf));
        return depth;
    }

    /**
     * Apply the supplied {@link Layout2} to {@code this} node.
     *
     * @param layoutValue the layout to apply
     */
    public abstract void applyLayout(Layout2 layoutValue);

    /**
     * Apply the supplied {@link FilterOption} to {@code this} node.
     *
     * @param option the filter option to apply
     */
    public abstract void applyPaint(FilterOption option);

    /**
     * Read the layout applied to {@code this} node.
     *
     * @return the layout
     */
    public abstract Layout2 getLayout();

    /**
     * Answer the depth of {@code this} node in the configuration tree.
     *
     * @return the depth
     */
    public abstract int getDepth();

    /**
     * Record the resolved {@link AnnotationMatcher} for {@code this} node under the given
     * category.
     *
     * @param category the category the match belongs to
     * @param resolved the resolved {@link AnnotationMatcher}
     */
    public abstract void setResolved(Item3 category, AnnotationMatcher resolved);

    /**
     * Read {@code this} node as a leaf.
     *
     * @return {@code this} as an {@link Element}, or {@code null} when it is not one
     */
    public Element getParticipant() {
        if (this instanceof Element) {
            return (Element) this;
        }
        return null;
    }

    /**
     * Read {@code this} node as a {@link Container2}.
     *
     * @return {@code this} as a {@link Container2}, or {@code null} when it is not one
     */
    public Container2 getSection() {
        if (this instanceof Container2) {
            return (Container2) this;
        }
        return null;
    }

    /**
     * Read {@code this} node as a {@link NamedLink}.
     *
     * @return {@code this} as a {@link NamedLink}, or {@code null} when it is not one
     */
    public NamedLink getLink() {
        if (this instanceof NamedLink) {
            return (NamedLink) this;
        }
        return null;
    }

    /**
     * Read the wrapped attribute descriptor.
     *
     * @return the underlying attribute, or {@code null} when there is none
     */
    public abstract Container2 getAttribute();

    /**
     * Return the wrapped {@link Node3} descriptor for a branch wrapper, otherwise
     * {@code null}.
     *
     * @return the underlying branch, or {@code null}
     */
    public abstract Node3 getBranch();

    /**
     * Read the name of {@code this} node.
     *
     * @return the name
     */
    public abstract String getName();

    /**
     * Test whether {@code this} node can be edited.
     *
     * @return {@code true} when the node is editable
     */
    public abstract boolean isEditable();

    /**
     * Test whether {@code this} node is active.
     *
     * @return {@code true} when the node is active
     */
    public abstract boolean isActive();

    /**
     * Read the resolved {@link AnnotationMatcher} for {@code this} node under
     * {@code category}.
     *
     * @param category the category to look the match up under
     * @return the resolved {@link AnnotationMatcher}
     */
    public abstract AnnotationMatcher lookup(Item3 category);

    /**
     * Apply a state to {@code this} node under {@code category}.
     *
     * @param choice the tracker receiving the state
     * @param category the category whose state is applied
     * @param selected whether the node is selected
     */
    public abstract void applyState(SelectionTracker choice, Item3 category, boolean selected);

    /**
     * Apply a choice to {@code this} node and pass it on.
     *
     * <p>A YES or NO choice is recorded on the category's tracker and pushed
     * into the subcategories; otherwise every child is propagated with the
     * verdict the tracker holds for it.</p>
     *
     * @param style the style owning the category trackers
     * @param category the category owning this node's state
     * @param choice the YES / NO choice to apply; {@code null} reads the
     *               tracker's existing verdict instead
     */
    public final void propagate(ChartStyle style, Item3 category,
            Choice choice) {
        boolean no = isSkipChildren();
        SelectionTracker resolve = style.seriesFor(category);
        if (choice != null) {
            if (choice == Choice.YES) {
                resolve.setApp(this, true);
            }
            if (choice == Choice.NO) {
                resolve.setApp(this, false);
                if (no) {
                    choice = resolve.getVerdict(this);
                }
            }
        } else {
            choice = resolve.getVerdict(this);
        }
        if (choice == Choice.YES) {
            propagateDown(style, category, choice);
            if (!no) { return; }
        }
        if (choice == Choice.NO) {
            propagateDown(style, category, choice);
            if (!no) { return; }
        }
        for (TreeNode3 child : getChildren(this)) {
            child.propagate(style, category, resolve.getVerdict(child));
            if (no) { break; }
        }
    }

    /**
     * Record {@code choice} for {@code this} node in the tracker of every
     * subcategory of {@code category}, recursively.
     */
    private void propagateDown(ChartStyle style, Item3 category,
            Choice choice) {
        boolean no = isSkipChildren();
        for (Item3 sub : category.getChildren()) {
            SelectionTracker resolve = style.seriesFor(sub);
            resolve.setApp(this, choice != Choice.NO);
            propagateDown(style, sub, choice);
            if (no) { break; }
        }
    }

    /**
     * Copy the verdict recorded for {@code this} node under the parent
     * category into {@code category}'s tracker, then do the same for every
     * child. Nothing happens when the attribute reports full or the category
     * has no parent.
     */
    public final void propagateUp(ChartStyle style,
            Item3 category) {
        boolean no = isSkipChildren();
        Container2 attribute = getAttribute();
        if (attribute != null && attribute.isFull()) { return; }
        Item3 parent = category.getParent();
        if (parent == null) { return; }
        SelectionTracker parentResolve = style.seriesFor(parent);
        SelectionTracker resolve = style.seriesFor(category);
        Choice verdict =
                parentResolve.getVerdict(this);
        if (verdict == Choice.YES) {
            resolve.setApp(this, true);
        }
        if (verdict == Choice.NO) {
            resolve.setApp(this, false);
        }
        for (TreeNode3 child : getChildren(this)) {
            child.propagateUp(style, category);
            if (no) { break; }
        }
    }

    /**
     * Read the icon shown next to {@code this} node in the configuration tree.
     *
     * @return the icon shown in the configuration tree
     */
    public abstract Icon getIcon();

    /**
     * Read the human-facing text shown in the configuration tree row for this
     * node.
     *
     * @return the text shown in the configuration tree row
     */
    public abstract String getText();

    /**
     * Read the longer description (tooltip text) for this node.
     *
     * @return the longer description
     */
    public abstract String getDescription();

    /**
     * Write this descriptor to the supplied writer.
     *
     * @param writer the {@link CompactXmlWriter} receiving the output
     * @param category the category name
     */
    public abstract void writeTo(CompactXmlWriter writer, String category);

    /**
     * Attach {@code this} node to its owning category.
     *
     * @param owner the owning category
     */
    public abstract void setOwner(Item3 owner);

    /**
     * Read the index of {@code this} descriptor.
     *
     * @return the index
     */
    public abstract int getIndex();

    /**
     * Read the parent descriptor of {@code this} node.
     *
     * @return the parent, or {@code null} when this is a root
     */
    public abstract TreeNode3 getParent();

    /**
     * Apply the flags to the canvas node backing {@code this} descriptor,
     * through the layout for a branch and through the attribute otherwise.
     *
     * @param context the model owning the layout and graph
     * @param node the canvas node backing this descriptor
     * @param selected whether the node is selected
     * @param dimmed whether the node is dimmed
     */
    public void paintWithFlags(ConfigModel context, final TreeNode4 node,
            final boolean selected, boolean dimmed) {
        Node3 branch = getBranch();
        if (branch != null) {
            context.getLayout().applyVisibility(branch, node, dimmed);
        }
        Container2 attribute = getAttribute();
        if (attribute != null) {
            attribute.apply(context.getGraph(), node, selected, dimmed);
        }
    }

    public void paint(ConfigModel context, final TreeNode4 node, Status status) {
        Node3 branch = getBranch();
        if (branch != null) {
            context.getLayout().visit(branch, node, status, false);
        }
        Container2 attribute = getAttribute();
        if (attribute != null) {
            attribute.draw(context.getLayout().getRoot(), node, status, context.getGraph());
        }
    }

    /**
     * Read the status of the canvas node backing {@code this} descriptor.
     *
     * @param context the model owning the layout and graph
     * @param node the canvas node
     * @return the status, or {@code null} when the node has neither a branch
     *         nor an attribute
     */
    public Status getEditor(ConfigModel context, final TreeNode4 node) {
        Node3 branch = getBranch();
        if (branch != null) {
            return context.getLayout().evaluateNode(branch, node);
        }
        Container2 attribute = getAttribute();
        if (attribute != null) {
            return attribute.getStatus(context.getGraph(), node);
        }
        return null;
    }

    /**
     * Read the numeric score of the canvas node backing {@code this} descriptor.
     *
     * @param project the {@link Project} owning the graph
     * @param node the canvas node
     * @return the score, or {@code 0.0} when none is available
     */
    public double getScore(Project project, TreeNode4 node) {
        try {
            Node3 branch = getBranch();
            if (branch != null) {
                return project.getLayout().evaluate(branch, node);
            }
            Container2 attribute = getAttribute();
            if (attribute == null) {
                return 0.0;
            }
            return attribute.getScore(project, node);
        } catch (Exception ignore) {
            return 0.0; // any failure scores zero
        }
    }

    /**
     * Test whether a node's attribute is linked.
     *
     * @return {@code true} when the node has an attribute and it is linked
     */
    public static boolean isLinkPresent(TreeNode3 node) {
        if (node == null) {
            return false;
        }
        if (node.getAttribute() == null) {
            return false;
        }
        return node.getAttribute().isLinked();
    }

    /**
     * Test whether {@code this} node is hidden.
     *
     * @return {@code true} when the node is hidden
     */
    public abstract boolean isHidden();

    /**
     * Test whether a node has any filters (branch) or pending entries
     * (attribute) while the session's mode is non-empty.
     *
     * @return {@code true} when the node has items
     */
    public static boolean hasItems(TreeNode3 node, Session context) {
        if (node == null) {
            return false;
        }
        if (context.getMode().size() == 0) {
            return false;
        }
        Node3 branch = node.getBranch();
        if (branch != null) {
            return branch.getFilters().length > 0;
        }
        Container2 attribute = node.getAttribute();
        if (attribute != null) {
            return attribute.getPending().length > 0;
        }
        return false;
    }

    /**
     * Test whether a node has items in the session of a non-root category.
     *
     * @return {@code true} when the category is not a root and the node has
     *         items in its session
     */
    public static boolean hasVisibleItems(TreeNode3 node, Item3 category) {
        if (node == null) {
            return false;
        }
        if (category.getParent() == null) {
            return false;
        }
        return hasItems(node, category.getWorkspace());
    }

    /**
     * Accept a {@link Printer} visitor.
     *
     * @param printer the visitor
     */
    public abstract void accept(Printer printer);

    /**
     * Read the color slot associated with the supplied mode.
     *
     * @param mode the coloring mode
     * @return the color slot
     */
    public abstract int getSlot(int mode);

    /**
     * Test whether {@code this} node is read-only in the tree.
     *
     * @return {@code true} when the node is shown but cannot be edited
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Set the skip-children flag.
     *
     * @param skipped {@code true} to stop tree walks after their first step
     */
    public static void setSkipChildren(boolean skipped) {
        skipChildren = skipped;
    }

    /**
     * Test whether the skip-children flag is set.
     *
     * @return whether the skip-children flag is set
     */
    public static boolean isSkipChildren() {
        return skipChildren;
    }

    /**
     * Test whether children are walked, i.e. the skip-children flag is clear.
     *
     * @return whether children are walked
     */
    public static boolean isChildrenAllowed() {
        return !isSkipChildren();
    }

    /** Whether a table row stands for a hidden node. */
    public static boolean isHiddenRow(TreeNode3 node) {
        return node != null && node.isHidden();
    }

    /** Whether the session may change the node. */
    public static boolean canAccess(TreeNode3 node, Session session) {
        return node != null && node.isEditable() && !session.isReadOnly();
    }

    /** Guard read by Session: true (a template's children are all checked, root topics are copied). */
    public static boolean isDebug() {
        return true;
    }

    /** Guard read by Session: false (loops over topics run to their end). */
    private static boolean verbose;

    public static boolean isVerbose() {
        return verbose;
    }

    /** Sets the verbose guard; Session passes {@code !isDebug()}, i.e. false. */
    public static void update(boolean value) {
        verbose = value;
    }

    /**
     * Read {@code this} node as a linked {@link CachedItem}.
     *
     * @return {@code this} as a {@link CachedItem}, or {@code null} when it is not one
     */
    public CachedItem asLink() {
        return this instanceof CachedItem ? (CachedItem) this : null;
    }
}
