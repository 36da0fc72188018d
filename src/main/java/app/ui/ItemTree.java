/*
 * Shows option items in a `JTree`, either flat or grouped by level, for an account or a session.
 * Both constructors set `readOnly`, `catalog`, `filter` and `initialItems` before `init`, which
 * depends on them. `init` seeds the `collapsed` set, collects `allItems` from the player's
 * accounts, builds the flat tree and collapses the remembered nodes. Package code can rebuild in
 * either layout and then re-collapse through the static helpers. Items are filtered by enabled
 * key, level index, hidden and deprecated flags, and are ordered by how they relate to `filter`.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ItemTree extends JTree {
  private static final String[] strings = new String[4];
  static {
    java.util.Arrays.fill(strings, "");
    int[] table = {74, 100, 50, 113, 112, 87, 92};
    int count = decode("", 13, 28, table, strings, 0);
    decode("", 13, 90, table, strings, count);
  }

  private final Session catalog;
  private Track filter;
  private boolean readOnly;
  private boolean showHidden;
  private final Collection<OptionItem> initialItems;
  /**
   * Items whose nodes should be collapsed after each build, seeded from `initialItems`.
   */
  private Set<OptionItem> collapsed;
  /**
   * Filled by passing the same set to each account's `setTags`; `addUngrouped` draws from it and
   * `addFilteredNodes` admits its members.
   */
  private Set<OptionItem> allItems;

  public ItemTree(
      Account root, Track filter, Collection<OptionItem> initialItems) {
    this.readOnly = !root.canModify();
    this.catalog = root.context;
    this.filter = filter;
    this.initialItems = initialItems;
    init();
  }

  public ItemTree(Session catalog, Collection<OptionItem> initialItems) {
    readOnly = !Session.isEditable(catalog);
    this.catalog = catalog;
    filter = null;
    this.initialItems = initialItems;
    init();
  }

  private void init() {
    collapsed = new HashSet<>();
    if (initialItems != null)
      collapsed.addAll(initialItems);
    addTreeWillExpandListener(new ExpandGuard());

    showHidden = Features.check(strings[3]);

    setCellRenderer(new ItemRenderer(this));
    // The mouse handler is attached only when the tree is editable.
    if (!readOnly)
      addMouseListener(new MouseHandler(this));
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    allItems = new HashSet<>();
    for (Account treeNode : catalog.getPlayer().getAccounts())
      treeNode.setTags(allItems);

    buildFlatTree();
    collapseHidden();
  }

  private void buildFlatTree() {
    DefaultTreeModel model = (DefaultTreeModel) getModel();
    DefaultMutableTreeNode root =
        new DefaultMutableTreeNode(Messages.text(strings[2]));
    model.setRoot(root);
    // A level of -1 disables level filtering in both helpers.
    addChildren(root, -1);
    addUngrouped(root, -1);
    expandRow(0);
  }

  private void buildLevelTree() {
    DefaultTreeModel model = (DefaultTreeModel) getModel();
    DefaultMutableTreeNode root =
        new DefaultMutableTreeNode(Messages.text(strings[0]));
    model.setRoot(root);
    
    // Adds one child per level, from the highest index down to 0, each holding only the items for
    // that level.
    for (int i = Defaults.count() - 1; i >= 0; i--) {
      OptionItem level = Items.at(i);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(level);
      root.add(node);
      addChildren(node, i);
      addUngrouped(node, i);
    }
    
    expandRow(0);
  }

  private void collapseHidden() {
    DefaultMutableTreeNode root =
        (DefaultMutableTreeNode) getModel().getRoot();

    // The walk goes in preorder; nodes whose user object is not an `OptionItem` throw a cast
    // exception and are skipped by the outer catch. These include the root's text and the
    // ungrouped header's string.
    Enumeration<?> enumeration = root.preorderEnumeration();
    while (enumeration.hasMoreElements())
      try {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
        OptionItem candidate = (OptionItem) node.getUserObject();
        try {
          if (collapsed.contains(candidate))
            collapsePath(new TreePath(node.getPath()));
        } catch (Exception ex) {
          throw ex;
        }
      } catch (Exception ex) {
        // nodes that do not hold a TypeNode are skipped
        continue;
      }
  }

  @SuppressWarnings("unchecked")
  private void addChildren(DefaultMutableTreeNode root, int level) {
    List<OptionItem> items = Items.all();
    if (items == null || items.size() == 0)
      return;

    List<OptionItem> here = new ArrayList<>();
    List<OptionItem> near = new ArrayList<>();
    List<OptionItem> rest = new ArrayList<>();

    for (OptionItem treeNode : items) {
      if (!catalog.isKeyEnabled(treeNode)) continue;
      // Items with a negative index pass every level filter.
      if (level >= 0 
          && treeNode.getIndex() >= 0
          && treeNode.getIndex() != level)
        continue;
      if (treeNode.isHidden()) continue;
      if (treeNode.isDeprecated() && !showHidden) continue;

      // Three passes keep the input order within each bucket: items tagged with `filter` first,
      // then items that accept it, then the rest.
      if (treeNode.hasTag(filter))
        here.add(treeNode);
      else if (treeNode.acceptsTag(filter))
        near.add(treeNode);
      else
        rest.add(treeNode);
    }

    List<OptionItem> visible = new ArrayList<>();
    visible.addAll(here);
    visible.addAll(near);
    visible.addAll(rest);

    for (OptionItem treeNode : visible) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(treeNode);
      if (treeNode.hasChildren())
        addFilteredNodes(node, treeNode.getChildren(), level, new ArrayList<>());

      // In level mode a top-level item is kept only if some child survived filtering; in flat mode
      // it is always kept.
      if (level < 0 || node.getChildCount() > 0)
        root.add(node);
    }
  }

  private void addUngrouped(DefaultMutableTreeNode root, int level) {
    List<OptionItem> ungrouped = new ArrayList<>();
    for (OptionItem node : allItems) {
      // This compares exact classes, so subclasses of `LinkedTypeNode` are not included.
      if (node.getClass() != LinkedTypeNode.class) continue;
      if (level >= 0
          && node.getIndex() >= 0
          && node.getIndex() != level)
        continue;
      
      insertSorted(ungrouped, node);
    }
    
    if (ungrouped.size() == 0) return;

    // In flat mode a header node is added, and then one sub-node per level under it.
    if (level < 0)
      root.add(new DefaultMutableTreeNode(strings[1]));
    
    for (int i = Defaults.count() - 1; i >= 0; i--) {
      List<OptionItem> list = new ArrayList<>();
      for (OptionItem node : ungrouped) {
        int index = node.getIndex();
        // Only indexes 0 through `Defaults.count() - 1` are matched, so an ungrouped item with any
        // other index is not placed.
        if (index == i)
          list.add(node);
      }
      if (list.size() == 0) continue;
 
      DefaultMutableTreeNode node = root;
      if (level < 0) {
        OptionItem level0 = Items.at(i);
        node = new DefaultMutableTreeNode(level0.toString());
        root.add(node);
      }

      addFilteredNodes(node, list, i, new ArrayList<>());
    }
  }
  
  /**
   * Keeps the list in descending index order. For example, inserting 2 into [3,1] gives [3,2,1],
   * and inserting another 3 gives [3,3,2,1], so items with equal indexes keep their arrival order.
   */
  private void insertSorted(List<OptionItem> sorted, OptionItem value) {
    for (int i = 0; i < sorted.size(); i++) {
      int index = sorted.get(i).getIndex();
      if (index < value.getIndex()) {
        sorted.add(i, value);
        return;
      }
    }
    sorted.add(value);
  }

  private void addFilteredNodes(
      DefaultMutableTreeNode parent,
      List<OptionItem> children, int level, Collection<OptionItem> visited) {

    for (OptionItem child : children) {
      // `visited` holds only the current ancestor path, since each child is removed after its
      // subtree is built. A cycle is cut, but the same item can still appear under different
      // branches.
      if (visited.contains(child)) continue;
      // A child is also admitted if its key is disabled, provided it is in `allItems`.
      if (!catalog.isKeyEnabled(child)
          && !allItems.contains(child))
        continue;
      if (level >= 0
          && child.getIndex() >= 0
          && child.getIndex() != level)
        continue;
      if (child.isHidden()) continue;
      if (child.isDeprecated() && !showHidden) continue;

      visited.add(child);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(child);
      parent.add(node);

      if (child.hasChildren())
        addFilteredNodes(node, child.getChildren(), level, visited);
      visited.remove(child);
    }
  }

  public void collectCollapsed(Collection<OptionItem> target) {
    target.addAll(collapsed);
  }

  static Set collapsedOf(ItemTree tree) {
    return tree.collapsed;
  }

  static void rebuildFlat(ItemTree tree) {
    tree.buildFlatTree();
  }

  static void recollapse(ItemTree tree) {
    tree.collapseHidden();
  }

  static void rebuildByLevel(ItemTree tree) {
    tree.buildLevelTree();
  }

  // Each chunk is preceded by its length (the first length is passed in)
  // and every char is masked with key ^ table[i % 7].
  private static int decode(
      String data, int firstLength, int key, int[] table, String[] out, int start) {
    int count = start;
    int length = firstLength;
    int pos = 0;
    if (data.isEmpty()) return count;
    while (true) {
      char[] chars = data.substring(pos, pos + length).toCharArray();
      int i = 0;
      do {
        chars[i] = (char) (chars[i] ^ key ^ table[i % 7]);
        i++;
      } while (i < chars.length);
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length()) return count;
      length = data.charAt(pos);
      pos++;
    }
  }
}
