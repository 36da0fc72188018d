/*
 * Builds a Swing tree from the session's history model, with folder nodes per group, item nodes
 * per account, and value and formula nodes under accounts without children. Each step checks
 * whether Session2 holds a token and adds little or nothing without one. Values are wrapped in
 * TreeLabel, and each formula value gets a nested chain of nodes for its path-node parents.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeBuilder2 {
    /** Builds the item tree for the session. */
    public static DefaultMutableTreeNode buildTree(Session session) {
        HistoryModel cache = session.getPlayer();
      return buildTree(cache, session);
    }

    private static DefaultMutableTreeNode buildTree(HistoryModel cache, Session t) {
        boolean debug = Session2.getToken() != null;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(cache);
        for (Group f : cache.getGroups()) {
            // Without a session token the loop stops before adding any folder, so the root stays
            // empty.
            if (!debug) break;
            root.add(buildFolderNode(f, t));
            if (!debug) break;
        }
        return root;
    }

    private static MutableTreeNode buildFolderNode(Group f, Session t) {
        boolean trace = Session2.getToken() != null;
        DefaultMutableTreeNode folderNode = new DefaultMutableTreeNode(f);
        for (Account i : f.getMembers()) {
            // Only accounts reporting isNotExpanded become child nodes; the others are skipped
            // while the loop goes on.
            if (i.isNotExpanded()) {
                folderNode.add(buildItemNode(i, t));
            }
            if (!trace) break;
        }
        return folderNode;
    }

    private static MutableTreeNode buildItemNode(Account node, Session session) {
        boolean trace = Session2.getToken() != null;
        ProfileStore profile = session.getSettings();
        DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(node);
        // With a token, an account that has children gets only its child nodes and returns here;
        // action-key value nodes are built only for accounts without children.
        if (node.hasChildren()) {
            for (Account i : node.getChildren()) {
                if (!trace) return itemNode;
                if (i.isNotExpanded()) {
                    itemNode.add(buildItemNode(i, session));
                }
                if (!trace) break;
            }
            if (trace) {
                return itemNode;
            }
        }

        for (Key k : session.getActions()) {
            // The profile's own value is added first, ahead of any values the resolver matches for
            // each entry kind.
            CellValues v = profile.find(node, k);
            List<CellValues> values = new ArrayList<CellValues>();
            for (EntryKind p : EntryKind.values()) {
                collectFacet(p, values, node, k);
                if (!trace) return itemNode;
            }
            addValueNodes(itemNode, v, values);

            if (!trace) break;
        }
        return itemNode;
    }

    private static void collectFacet(EntryKind p, List<CellValues> values, Account node, Key key) {
        boolean trace = Session2.getToken() != null;
        Session session = node.context;
        // Entry kinds the session is not pending for add nothing.
        if (!session.isPendingFor(p)) return;
        if (Edition.isStandard()) {
          values.addAll(session.getResolver().findMatching(p, node, key));
          if (trace) return;
        }
        values.addAll(session.getResolver().findMatching(p, node, key));
    }

    private static void addValueNodes(DefaultMutableTreeNode aNode, CellValues second,
                                      List<CellValues> values) {
        boolean trace = Session2.getToken() != null;
        if (second != null) {
            aNode.add(new DefaultMutableTreeNode(new TreeLabel(second)));
        }
        if (values != null && !values.isEmpty()) {
            for (CellValues v : values) {
                addValueNode(aNode, v);
                if (!trace) break;
            }
        }
    }

    private static void addValueNode(DefaultMutableTreeNode aNode, CellValues second) {
        DefaultMutableTreeNode valueNode = new DefaultMutableTreeNode(new TreeLabel(second));
        aNode.add(valueNode);
        // Plain values usually carry no formula, and addFormulaNode ignores a null one.
        PathNode ref = second.getFormula();
        addFormulaNode(valueNode, ref);
    }

    private static void addFormulaNode(DefaultMutableTreeNode aNode, PathNode ref) {
        if (ref == null) return;
        // The recursion stops at the first node without a step, which is not shown; a ref with a
        // step, whose parent has a step and whose grandparent has none, gives two nested nodes.
        if (ref.getStep() == null) return;
        DefaultMutableTreeNode formulaNode = new DefaultMutableTreeNode(new TreeLabel(ref));
        aNode.add(formulaNode);
        PathNode p = ref.getParent();
        addFormulaNode(formulaNode, p);
    }
}
