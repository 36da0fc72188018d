/*
 * Builds a filter tree whose root holds a styled label and three category nodes, each listing the
 * `FilterOption` values of its group as leaves. Static setup runs in source order: the label
 * strings are decoded first, then the category `LabelItem`s are created from them, then `groups`
 * maps each category to its options. `buildRoot` reads those statics while the constructor's
 * `super` call runs. The tree keeps its own set of selected options, which the package reaches
 * through `selectedOf` and `groupMap`.
 */
package app.ui;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class FilterTree extends JTree {
  /**
   * Four label slots: indexes 3, 0 and 2 name the categories, and index 1 names the root.
   */
  private static final String[] strings = new String[4];
  static {
    // Filling first means any slot that no `decode` call writes holds a string rather than null.
    java.util.Arrays.fill(strings, "");
    int[] table = {23, 17, 27, 70, 80, 106, 99};
    // The second call starts at the count returned by the first, so its strings follow the first
    // call's in the array.
    int count = decode("", 6, 22, table, strings, 0);
    decode("", 14, 1, table, strings, count);
  }

  private static final LabelItem firstCategory =
      new LabelItem(strings[3]);
  private static final LabelItem secondCategory =
      new LabelItem(strings[0]);
  private static final LabelItem thirdCategory =
      new LabelItem(strings[2]);

  /**
   * Keyed by the static category instances, so `buildCategory` must be passed the same objects to
   * find a group.
   */
  private static final Map<LabelItem, List<FilterOption>> groups = new HashMap<>();
  static {
    groups.put(firstCategory, FilterOption.firstGroup());
    groups.put(secondCategory, FilterOption.secondGroup());
    groups.put(thirdCategory, FilterOption.thirdGroup());
  }
  
  private final Set<FilterOption> selected;

  public FilterTree(Set<FilterOption> selected) {
    // `buildRoot` is static because it runs inside `super(...)`, before any instance field is set.
    super(FilterTree.buildRoot());
    expandRow(0);
    setCellRenderer(new TreeNodeLabelRenderer(this));
    addTreeSelectionListener(new TreeSelectionHandler(this));
    addTreeWillExpandListener(new ExpandGuard());
    setBackground(Color.WHITE);
    // The copy keeps later edits to this tree's selection out of the caller's set.
    this.selected = new HashSet<>(selected);
    // An empty incoming selection is treated as every option selected.
    if (this.selected.isEmpty())
      Collections.addAll(this.selected, FilterOption.values());
  }

  private static DefaultMutableTreeNode buildRoot() {
    DefaultMutableTreeNode root =
        new DefaultMutableTreeNode(
            Messages.styled(strings[1], TextStyle.Sentence));

    root.add(FilterTree.buildCategory(firstCategory));
    root.add(FilterTree.buildCategory(secondCategory));
    root.add(FilterTree.buildCategory(thirdCategory));

    return root;
  }

  private static MutableTreeNode buildCategory(LabelItem category) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
    for (FilterOption option : groups.get(category))
      node.add(new DefaultMutableTreeNode(option));
    return node;
  }

  public Set<FilterOption> getSelected() {
    return selected;
  }

  static Map groupMap() {
    return groups;
  }

  static Set selectedOf(FilterTree tree) {
    return tree.selected;
  }

  // Each chunk is preceded by its length (the first length is passed in)
  // and every char is masked with key ^ table[i % 7].
  private static int decode(
      String data, int firstLength, int key, int[] table, String[] out, int start) {
    // Example: data of length 5 with `firstLength` 2 yields chars 0–1, reads the next length (2)
    // from char 2, yields chars 3–4, then stops at `pos` 5.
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
