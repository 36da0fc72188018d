/*
 * Shows registry keys and display entries as a tree and derives each row's tick state from a set
 * of selected items. The constructor builds the model from registry roots filtered by the
 * workspace, copies the given selection, and collapses nodes depending on whether the selection or
 * the remaining roots are fewer. It then installs selection and will-expand listeners. stateOfNode
 * computes a row's state recursively: leaves look themselves up in the selected set, and branches
 * combine their children's states into N, Y or H. The static stateOf exposes this to other classes
 * in the package.
 */
package app.ui;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SelectionTree extends JTree {

  /**
   * Own HashSet copy of the caller's selection; getSelected hands out this live set.
   */
  private final Set<Session2> selected;
  private final Session data;
  /**
   * Text of the grouping node placed above the display entries.
   */
  private static final String rootLabel;

  static {
    // The label is stored XOR-masked.
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 58;
          break;
        case 1:
          mask = 29;
          break;
        case 2:
          mask = 28;
          break;
        case 3:
          mask = 61;
          break;
        case 4:
          mask = 50;
          break;
        case 5:
          mask = 47;
          break;
        default:
          mask = 111;
          break;
      }
      // Each character is XORed with 118 combined with a position mask modulo 7; position 0 uses
      // 118 ^ 58 = 76.
      chars[index] = (char) (chars[index] ^ (118 ^ mask));
    }
    rootLabel = new String(chars).intern();
  }

  public SelectionTree(Session workspace, Set<Session2> selection) {
    this.setBackground(Color.WHITE);
    this.data = workspace;
    DefaultMutableTreeNode model = buildTree();
    setModel(new DefaultTreeModel(model));
    int flag = WindowUtil.getFlag();
    this.setLargeModel(true);
    this.setCellRenderer(new SelectionRenderer(this));
    this.selected = new HashSet<>(selection);
    int counter = flag;

    // Roots not in the selection. If the selection is smaller, for example 2 selected against 5
    // others, the selected nodes are collapsed; otherwise the unselected roots are.
    Set<Session2> rootSet = new HashSet<>(ProjectRegistry.getFlatRoots());
    rootSet.removeAll(selection);
    if (selected.size() < rootSet.size()) {
      TreeUtils.collapseNodes(this, selected);
      if (counter != 0) {
        TreeUtils.collapseNodes(this, rootSet);
      }
    } else {
      TreeUtils.collapseNodes(this, rootSet);
    }

    // Reopens the root row after the collapse calls so the top level stays visible.
    this.expandRow(0);
    this.addTreeSelectionListener(new SelectionListener(this, null));
    this.addTreeWillExpandListener(new ExpandGuard());
  }

  private DefaultMutableTreeNode buildTree() {
    int flag = WindowUtil.getFlag();
    // Adds registry roots that the workspace allows as templates, keeping only visible ones in the
    // standard edition, each expanded recursively by buildNode.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(ProjectRegistry.TITLE);
    int counter = flag;

    for (Key treeItem : ProjectRegistry.getRoots()) {
      if (counter != 0) {
        break;
      }
      if (!data.isTemplateAllowed(treeItem) && counter == 0) {
        continue;
      }
      if (!Edition.isStandard() || treeItem.isVisible()) {
        root.add(buildNode(this.data, treeItem));
      }
    }

    Session sharedData = this.data;
    Collection<Aux> sessions = sharedData.getDisplay().entries();
    // With no display entries, no grouping node is added at all.
    if (sessions.isEmpty()) {
      return root;
    } else {
      DefaultMutableTreeNode grouping = new DefaultMutableTreeNode(rootLabel);
      root.add(grouping);

      for (Aux session : sessions) {
        if (counter != 0) {
          return grouping;
        }
        grouping.add(new DefaultMutableTreeNode(session));
        if (counter != 0) {
          break;
        }
      }

      return root;
    }
  }

  /**
   * Recursively builds a key's subtree, applying the same template and visibility filters as the
   * roots.
   */
  private static DefaultMutableTreeNode buildNode(Session workspace, Key key) {
    int flag = WindowUtil.getFlag();
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(key);
    int counter = flag;
    if (key.getChildren().isEmpty()) {
      return treeNode;
    } else {
      if (key.childCount() > 0) {
        // Adds a leaf carrying the key itself, because stateOfNode consults the selected set only
        // for leaves; without this, the key's own selection would be ignored once it has children.
        treeNode.add(new DefaultMutableTreeNode(key));
      }

      for (Key child : key.getChildren()) {
        if (!workspace.isTemplateAllowed(child) && counter == 0) {
          continue;
        }

        if (!Edition.isStandard() || child.isVisible()) {
          treeNode.add(buildNode(workspace, child));
        }

        if (counter != 0) {
          break;
        }
      }

      return treeNode;
    }
  }

  public Set<Session2> getSelected() {
    return selected;
  }

  /**
   * A Key leaf or an Aux leaf is looked up in the selected set, and any other leaf is N. A branch
   * returns H as soon as any child is H, N when no child is Y, Y when all are, and H otherwise;
   * for example, children Y, Y, N give H.
   */
  private State stateOfNode(DefaultMutableTreeNode branch) {
    int flag = WindowUtil.getInitialFlag();
    if (branch.getChildCount() == 0) {
      Object payload = branch.getUserObject();
      if (payload instanceof Key) {
        return stateOfItem((Key) payload);
      } else {
        return payload instanceof Aux ? stateOfEntry((Aux) payload) : State.N;
      }
    } else {
      int matches = 0;
      int total = branch.getChildCount();

      State detail;
      for (int index = 0; index < total; ++index) {
        State childState = stateOfNode((DefaultMutableTreeNode) branch.getChildAt(index));
        detail = childState;
        if (flag == 0) {
          return childState;
        }

        if (childState == State.H) {
          return State.H;
        }

        if (childState == State.Y) {
          ++matches;
        }

        if (flag == 0) {
          break;
        }
      }

      if (matches == 0) {
        return State.N;
      } else if (matches == total) {
        return State.Y;
      } else {
        detail = State.H;
        return detail;
      }
    }
  }

  static State stateOf(SelectionTree tree, DefaultMutableTreeNode node) {
    return tree.stateOfNode(node);
  }

  /**
   * Looks up the key by equals/hashCode in the Session2 set.
   */
  private State stateOfItem(Key key) {
    return this.selected.contains(key) ? State.Y : State.N;
  }

  private State stateOfEntry(Aux entry) {
    return this.selected.contains(entry) ? State.Y : State.N;
  }
}
