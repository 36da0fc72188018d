/*
 * Builds a Swing tree of DefaultMutableTreeNode objects that mirrors a Topic's elements,
 * optionally limited by a ChangeSet. The constructor adds one node per accepted top-level element,
 * and createNode and addChildren recurse through each element's children. By the child's kind they
 * add plain subtrees, tag subtrees built from Node3 items, resolved references, or link
 * placeholders. Placeholders are queued in deferred and filled only after the main pass, and only
 * when their target's index is not yet in visited, which addChildren sets for every element it
 * expands. refresh later rebuilds one node's children in place and tells the DefaultTreeModel the
 * structure changed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class TreeBuilder {
    /**
     * Log texts filled by the static initializer; entry 0 is printed for null children and entry 1
     * for FamilyLink children.
     */
    private static final String[] messages;
    private final DefaultMutableTreeNode root;
    /**
     * Fixed at construction by shouldShowLinks; when false, Reference children get no tag node.
     */
    private final boolean linksShown;
    /**
     * Indices of elements whose children addChildren has added; it is never cleared, so it spans
     * the constructor and every refresh.
     */
    private final BitSet visited;
    /**
     * Link placeholder nodes waiting for their targets; each drain pass swaps in a fresh list so
     * that expanding a target can queue further links without disturbing the loop over the current
     * ones.
     */
    private List<DefaultMutableTreeNode> deferred;
    /**
     * The ChangeSet given to the constructor, reused by refresh for rebuilt children and tag
     * filters.
     */
    private final ChangeSet filter;

    /**
     * Fills the whole subtree before returning, recursing through addChildren.
     */
    private MutableTreeNode createNode(Element element, ChangeSet changeSet) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode((Object)element);
        this.addChildren(node, element, changeSet);
        return node;
    }

    /**
     * Links are hidden only when the edition is offline, export is not allowed and it is verified;
     * for example offline, no export and verified gives false, while the same but unverified gives
     * true.
     */
    private boolean shouldShowLinks() {
        if (!Edition.isOffline()) {
            return true;
        }
        if (Edition.isExportAllowed()) {
            return true;
        }
        return !Edition.isVerified();
    }

    /**
     * Marks the element visited before looping, so a deferred link that points back to it is not
     * expanded again.
     */
    private void addChildren(DefaultMutableTreeNode parent, Element element, ChangeSet changeSet) {
        this.visited.set(element.getIndex());
        boolean cached = AbstractPanel.getCachedStrings() != null;
        Iterator<Element> iterator = element.getChildren().iterator();
        while (iterator.hasNext()) {
            Element child = iterator.next();
            // A null child is reported with messages[0].
            if (child == null) {
                DebugLog.printLine(messages[0]);
                if (!cached) continue;
            }
            // A child is skipped when a non-null ChangeSet excludes it, or when the parent's tree
            // is disabled and the child is hidden; both checks apply only while AbstractPanel has
            // no cached strings.
            if (changeSet != null && !changeSet.includes(child) && !cached || !element.getTree().isEnabled() && child.isHidden() && !cached) continue;
            switch (child.getKind()) {
                case Control: 
                case Question: 
                case See: {
                    parent.add(this.createNode(child, changeSet));
                    if (!cached) break;
                }
                case Reference: {
                    // Reference children need a source and links turned on; if the parent element
                    // resolves to a target, Node3 items in that target's set are pruned from the
                    // tag subtree before it is attached.
                    if (child.getSource() == null || !this.linksShown) break;
                    DefaultMutableTreeNode tagNode = this.buildTagNode((TagElement)child, ChangeSet.toFilter(changeSet));
                    if (element.resolveTarget() != null) {
                        this.removeMatching(tagNode, element.resolveTarget().getTargetSet());
                    }
                    parent.add(tagNode);
                    if (!cached) break;
                }
                case ControlLink: {
                    // link nodes are expanded once the rest of the tree has been built
                    DefaultMutableTreeNode linkNode = new DefaultMutableTreeNode((Object)child);
                    this.deferred.add(linkNode);
                    parent.add(linkNode);
                    if (!cached) break;
                }
                case VRerefence: {
                    // The node shows the resolved target's subtree rather than the reference child
                    // itself.
                    parent.add(this.createNode(child.resolveTarget(), changeSet));
                    if (!cached) break;
                }
                case FamilyLink: {
                    // FamilyLink children are only logged and get no node.
                    DebugLog.printLabeled(messages[1], child);
                    break;
                }
                default: {
                    break;
                }
            }
            if (cached) break;
        }
    }

    /**
     * Depth-first: at each level the first child whose user object is a Node3 in the set is
     * removed and that level returns, while non-matching children are searched recursively; an
     * empty set returns at once.
     */
    private void removeMatching(DefaultMutableTreeNode parent, Set<Node3> set) {
        boolean cached = AbstractPanel.getCachedStrings() != null;
        if (set.isEmpty()) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); ++i) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
            Object object = child.getUserObject();
            if (object instanceof Node3 && set.contains((Node3)object)) {
                // Returning right after remove(i) keeps the loop from continuing with indices
                // shifted by the removal.
                parent.remove(i);
                return;
            }
            this.removeMatching(child, set);
            if (!cached) continue;
            break;
        }
    }

    /**
     * Returns without change when findNode finds no node for the container; otherwise the node's
     * children are rebuilt from container.getChildren() with the stored ChangeSet.
     */
    public void refresh(DefaultTreeModel model, Container2 container) {
        boolean cached = AbstractPanel.getCachedStrings() != null;
        DefaultMutableTreeNode node = this.findNode(container);
        if (node == null) {
            return;
        }
        // Old children go first so the rebuild does not duplicate nodes.
        node.removeAllChildren();
        boolean enabled = container.getTree().isEnabled();
        for (Element element : container.getChildren()) {
            if (cached) {
                return;
            }
            if (element instanceof TagElement) {
                node.add(this.buildTagNode((TagElement)element, ChangeSet.toFilter(this.filter)));
                if (!cached) continue;
            }
            // Non-tag elements are added only when the container's tree is enabled and the element
            // is not hidden.
            if (enabled && !element.isHidden()) {
                node.add(this.createNode(element, this.filter));
            }
            if (cached) break;
        }
        // expand the links the new nodes queued, as the constructor does
        while (!this.deferred.isEmpty()) {
            List<DefaultMutableTreeNode> pending = this.deferred;
            this.deferred = new ArrayList<DefaultMutableTreeNode>();
            for (DefaultMutableTreeNode linkNode : pending) {
                Container2 target = ((NamedLink)linkNode.getUserObject()).resolveTarget();
                // Because visited is never reset, a target already expanded during construction or
                // an earlier refresh is left as an empty link node here.
                if (target == null || this.visited.get(target.getIndex())) continue;
                this.addChildren(linkNode, target, this.filter);
            }
        }
        // Fired after the rebuild so listeners see the final structure of the node and its
        // subtree.
        model.nodeStructureChanged(node);
    }

    /**
     * Breadth-first order means the shallowest, leftmost node whose Element label equals the
     * container's label wins; later nodes with the same label are never returned, and null comes
     * back when none match.
     */
    private DefaultMutableTreeNode findNode(Container2 container) {
        boolean cached = AbstractPanel.getCachedStrings() != null;
        Enumeration enumeration = this.root.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            try {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
                if (!((Element)node.getUserObject()).getLabel().equals(container.getLabel())) continue;
                return node;
            }
            catch (Exception exception) {
                // nodes whose user object is not an element are skipped
                if (cached) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A source that is a ReferenceItem yields a leaf tag node; otherwise children that pass the
     * filter get subtrees from buildTagSubtree, and a null filter lets a child through without
     * checks.
     */
    private DefaultMutableTreeNode buildTagNode(TagElement tagElement, VisibilityFilter visibilityFilter) {
        boolean cached = AbstractPanel.getCachedStrings() != null;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode((Object)tagElement);
        Node3 source = tagElement.getSource();
        if (source instanceof ReferenceItem) {
            return node;
        }
        for (Node3 child : source.getChildren()) {
            if (visibilityFilter == null || visibilityFilter.isVisible(child)) {
                node.add(this.buildTagSubtree(child, visibilityFilter));
            }
            if (cached) break;
        }
        return node;
    }

    /**
     * Same filter rule one level down: a ReferenceItem ends descent as a leaf, and a child
     * rejected by the filter drops its whole subtree.
     */
    private MutableTreeNode buildTagSubtree(Node3 item, VisibilityFilter visibilityFilter) {
        boolean cached = AbstractPanel.getCachedStrings() != null;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode((Object)item);
        boolean isReference = item instanceof ReferenceItem;
        if (isReference) {
            return node;
        }
        Iterator<Node3> iterator = item.getChildren().iterator();
        while (iterator.hasNext()) {
            Node3 child = iterator.next();
            if (visibilityFilter == null || visibilityFilter.isVisible(child)) {
                node.add(this.buildTagSubtree(child, visibilityFilter));
            }
            if (cached) break;
        }
        return node;
    }

    // decodes the message table
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u001f';
        int offset = -1;
        // The first segment is segmentLength characters long and each later one is preceded by a
        // character holding its length, which offset++ steps over at the top of the loop; every
        // character is XORed with 27 combined with a key chosen by its position modulo 7, and each
        // segment becomes the next entry of decoded.
        while (length > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0: 
                        key = 79;
                        break;
                    case 1: 
                        key = 63;
                        break;
                    case 2: 
                        key = 93;
                        break;
                    case 3: 
                        key = 55;
                        break;
                    case 4: 
                        key = 103;
                        break;
                    case 5: 
                        key = 80;
                        break;
                    default: 
                        key = 47;
                        break;
                }
                chars[pos] = (char)(chars[pos] ^ (27 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < length) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    /**
     * The root's user object is the Topic passed to the constructor, not an Element.
     */
    public DefaultMutableTreeNode getRoot() {
        return this.root;
    }

    /**
     * visited, deferred, filter and linksShown are all set before any node is built, because
     * createNode and addChildren read them during the main pass.
     */
    public TreeBuilder(Topic topic, ChangeSet changeSet) {
        this.visited = new BitSet();
        boolean cached = AbstractPanel.getCachedStrings() != null;
        this.deferred = new ArrayList<DefaultMutableTreeNode>();
        this.filter = changeSet;
        this.linksShown = this.shouldShowLinks();
        this.root = new DefaultMutableTreeNode((Object)topic);
        Iterator<Element> iterator = topic.getChildren().iterator();
        while (iterator.hasNext()) {
            Element element = iterator.next();
            boolean enabled = topic.isEnabled();
            if (cached) {
                return;
            }
            // A top-level element is skipped when it is hidden while the topic is disabled, or
            // when a non-null ChangeSet excludes it.
            if (!enabled && element.isHidden() || changeSet != null && !changeSet.includes(element)) continue;
            this.root.add(this.createNode(element, changeSet));
        }
        // expanding link targets may queue further links, so repeat until none are left
        while (!this.deferred.isEmpty()) {
            List<DefaultMutableTreeNode> pending = this.deferred;
            this.deferred = new ArrayList<DefaultMutableTreeNode>();
            for (DefaultMutableTreeNode linkNode : pending) {
                Container2 target = ((NamedLink)linkNode.getUserObject()).resolveTarget();
                if (cached) {
                    return;
                }
                // Expansion uses the constructor's ChangeSet; a link whose target is null or
                // already visited stays an empty node.
                if (target == null || this.visited.get(target.getIndex())) continue;
                this.addChildren(linkNode, target, changeSet);
            }
        }
    }
}
