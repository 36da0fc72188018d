/*
 * Builds a Swing tree that pairs each catalog entry of a source session with a radio-button choice
 * among the target session's catalog entries, then reads those choices back. The factory fetches
 * the source catalog, and the constructor builds the node hierarchy once, installs it as the model
 * root, expands every row and attaches a mouse listener and a renderer that both receive this
 * tree. Each source row holds a CheckItem wrapping a checkbox. Below it sit a plain-text heading
 * row and one CheckItem per target entry, whose radio buttons share one ButtonGroup.
 * collectSelections walks the same root to record the chosen pairs in a ChildIndex.
 */
package app.ui;

import java.awt.Color;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ChoiceTree extends JTree {

  /**
   * Source catalog entries, each becoming one top-level checkbox row in list order.
   */
  private final List<TreeNode4> items;
  private final Session source;
  private final Session target;
  /**
   * Built once by the constructor and also read by collectSelections, so the rows it walks are the
   * ones the user clicks.
   */
  private final DefaultMutableTreeNode root;

  /**
   * Four format strings filled by the static block; buildTree uses indexes 2 and 3 for the root
   * heading and 1 and 0 for each target heading.
   */
  private static final String[] labels;

  static {
    // The labels are stored as two packed, XOR-masked runs: the first chunk of a run has a
    // fixed length, every further chunk is preceded by a character holding its length.
    String[] decoded = new String[4];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    for (int run = 0; run < 2; run++) {
      String packed = run == 0 ? "" : "";
      // Only the first chunk of a run has a fixed length; each later length is read from the
      // character just before that chunk.
      int chunkLength = run == 0 ? 4 : 6;
      int key = run == 0 ? 52 : 122;
      int pos = 0;
      while (packed.length() > 0) {
        char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
        for (int index = 0; index < chars.length; index++) {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 27;
              break;
            case 1:
              mask = 54;
              break;
            case 2:
              mask = 12;
              break;
            case 3:
              mask = 47;
              break;
            case 4:
              mask = 76;
              break;
            case 5:
              mask = 75;
              break;
            default:
              mask = 32;
              break;
          }
          // The key is XORed with a mask chosen by position modulo 7, so position 7 reuses
          // position 0's mask; for example, position 0 of run 0 uses 52 ^ 27 = 47.
          chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // The count carries over between runs, so the second run's strings land after the first
        // run's in the same array.
        decoded[count++] = new String(chars).intern();
        pos += chunkLength;
        if (pos >= packed.length()) {
          break;
        }
        // The length character is read as its numeric code, so a character with code 5 means the
        // next chunk spans five characters.
        chunkLength = packed.charAt(pos);
        pos++;
      }
    }
    labels = decoded;
  }

  private ChoiceTree(List<TreeNode4> items, Session source, Session target) {
    this.items = items;
    this.source = source;
    this.target = target;
    this.root = buildTree();
    ((DefaultTreeModel) this.getModel()).setRoot(root);
    TreeUtils.setAllExpanded(this, true);
    addMouseListener(new TreeCheckListener(this, this));
    setCellRenderer(new ChoiceRenderer(this));
  }

  public static ChoiceTree create(Session source, Session target) {
    List<TreeNode4> items = source.getLibrary().getCatalog();
    return new ChoiceTree(items, source, target);
  }

  private DefaultMutableTreeNode buildTree() {
    String heading =
        String.format(labels[2], Messages.format(labels[3], TextStyle.Upper), source.toString());
    int flag = WindowUtil.getInitialFlag();
    DefaultMutableTreeNode model = new DefaultMutableTreeNode(heading);
    int counter = flag;

    for (TreeNode4 item : items) {
      JCheckBox box = new JCheckBox(item.toString());
      // Source rows start ticked, so collectSelections includes every source entry unless the user
      // unticks it.
      box.setSelected(true);
      box.setBackground(Color.WHITE);
      CheckItem checkItem = new CheckItem(this, 0, item, box);
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(checkItem);
      model.add(child);
      // A new group per source row makes the radios exclusive within that row only, never across
      // rows.
      ButtonGroup group = new ButtonGroup();
      String targetHeading =
          String.format(labels[1], Messages.format(labels[0], TextStyle.Upper), target.toString());
      if (counter == 0) {
        return child;
      }
      child.add(new DefaultMutableTreeNode(targetHeading));
      List<TreeNode4> targets = target.getLibrary().getCatalog();
      for (TreeNode4 targetItem : targets) {
        JRadioButton radio = new JRadioButton(targetItem.toString());
        // Preselects the target with the same name. With no match, no radio is selected; with
        // several matches, the first stays selected, because ButtonGroup.add deselects a selected
        // button when the group already has a selection.
        boolean keep = targetItem.getName().equals(item.getName());
        radio.setSelected(keep);
        radio.setBackground(Color.WHITE);
        group.add(radio);
        CheckItem choice = new CheckItem(this, 2, targetItem, radio);
        DefaultMutableTreeNode option = new DefaultMutableTreeNode(choice);
        child.add(option);
        if (counter == 0) {
          break;
        }
      }
      if (counter == 0) {
        break;
      }
    }

    return model;
  }

  /**
   * For each ticked source row, adds every selected target radio beneath that row's item in a new
   * ChildIndex bound to the destination session.
   */
  public ChildIndex collectSelections(Session destination) {
    ChildIndex tree = new ChildIndex(destination);
    int flag = WindowUtil.getFlag();
    int indexValue = flag;

    for (int index = 0; index < root.getChildCount(); ++index) {
      try {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root.getChildAt(index);
        CheckItem selectedParent = (CheckItem) parent.getUserObject();
        if (selectedParent.box.isSelected() || indexValue != 0) {
          for (int childIndex = 0; childIndex < parent.getChildCount(); ++childIndex) {
            try {
              DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parent.getChildAt(childIndex);
              // The heading row holds a String, so this cast throws ClassCastException, which the
              // inner catch absorbs.
              CheckItem candidate = (CheckItem) childNode.getUserObject();
              if (candidate.box.isSelected()) {
                tree.addChild(candidate.item, selectedParent.item);
              }
            } catch (Exception e) {
              // heading rows hold plain text and are skipped
            }
            if (indexValue != 0) {
              break;
            }
          }
        }
      } catch (Exception e) {
        // rows without a check item are skipped
      }
      if (indexValue != 0) {
        break;
      }
    }

    return tree;
  }
}
