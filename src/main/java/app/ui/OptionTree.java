/*
 * Builds a Swing tree that lets the user map each document item of a source session to one
 * document item of a target session, and collects the result. create reads the source items, and
 * the constructor builds the rows, sets them as the model root, expands everything and installs a
 * mouse listener and a renderer created with null. Each source item becomes an OptionNode with a
 * checkbox. Under it come a text heading and one OptionNode per target item, with radios joined in
 * a per-row ButtonGroup. collectSelections reads the ticked rows and chosen radios into a
 * NodeChildIndex.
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

public class OptionTree extends JTree {

  /**
   * Source document items, one checkbox row each, in the list's order.
   */
  private final List<Item3> items;
  private final Session source;
  private final Session target;
  /**
   * Shared between the constructor, which fills it, and collectSelections, which reads the user's
   * choices from it.
   */
  private final DefaultMutableTreeNode root;

  /**
   * Format strings from the static block: root heading uses indexes 1 and 3, each target heading
   * uses 2 and 0.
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
      // Fixed length of a run's first chunk; later chunk lengths come from the preceding
      // character.
      int chunkLength = run == 0 ? 4 : 6;
      int key = run == 0 ? 86 : 96;
      int pos = 0;
      while (packed.length() > 0) {
        char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
        for (int index = 0; index < chars.length; index++) {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 108;
              break;
            case 1:
              mask = 70;
              break;
            case 2:
              mask = 7;
              break;
            case 3:
              mask = 81;
              break;
            case 4:
              mask = 114;
              break;
            case 5:
              mask = 107;
              break;
            default:
              mask = 29;
              break;
          }
          // XORs the run key with the mask for position modulo 7; for example, run 1 at position 0
          // uses 96 ^ 108 = 12.
          chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // The index is not reset between runs, so run 1's strings follow run 0's in the array.
        decoded[count++] = new String(chars).intern();
        pos += chunkLength;
        if (pos >= packed.length()) {
          break;
        }
        // The character's code value is taken as the length of the next chunk.
        chunkLength = packed.charAt(pos);
        pos++;
      }
    }
    labels = decoded;
  }

  private OptionTree(List<Item3> items, Session source, Session target) {
    this.items = items;
    this.source = source;
    this.target = target;
    this.root = buildTree();
    ((DefaultTreeModel) this.getModel()).setRoot(root);
    TreeUtils.setAllExpanded(this, true);
    addMouseListener(new OptionMouseListener(this));
    setCellRenderer(new OptionRenderer(null));
  }

  public static OptionTree create(Session source, Session target) {
    List<Item3> items = source.getDocuments().getItems();
    return new OptionTree(items, source, target);
  }

  private DefaultMutableTreeNode buildTree() {
    String heading =
        String.format(labels[1], Messages.format(labels[3], TextStyle.Upper), source.toString());
    int flag = WindowUtil.getInitialFlag();
    DefaultMutableTreeNode model = new DefaultMutableTreeNode(heading);
    int counter = flag;

    for (Item3 item : items) {
      JCheckBox box = new JCheckBox(item.toString());
      // Every source row begins ticked, so unticking is how the user excludes an item.
      box.setSelected(true);
      box.setBackground(Color.WHITE);
      OptionNode node = new OptionNode(0, item, box);
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(node);
      model.add(child);
      // One group per source row, so selecting a radio clears only the other radios of that row.
      ButtonGroup group = new ButtonGroup();
      String targetHeading =
          String.format(labels[2], Messages.format(labels[0], TextStyle.Upper), target.toString());
      if (counter != 0) {
        child.add(new DefaultMutableTreeNode(targetHeading));
        List<Item3> targets = target.getDocuments().getItems();
        for (Item3 targetItem : targets) {
          JRadioButton radio = new JRadioButton(targetItem.toString());
          // Same-named target items start selected; if none match, the row has no chosen radio,
          // and among duplicate names the first added stays selected because ButtonGroup.add
          // clears later selected buttons.
          boolean keep = targetItem.getName().equals(item.getName());
          radio.setSelected(keep);
          radio.setBackground(Color.WHITE);
          group.add(radio);
          OptionNode option = new OptionNode(2, targetItem, radio);
          DefaultMutableTreeNode choice = new DefaultMutableTreeNode(option);
          child.add(choice);
          if (counter == 0) {
            break;
          }
        }
        if (counter == 0) {
          break;
        }
        continue;
      }
      return child;
    }

    return model;
  }

  /**
   * Pairs each selected target item with its ticked source item in a new NodeChildIndex for the
   * destination session.
   */
  public NodeChildIndex collectSelections(Session destination) {
    NodeChildIndex tree = new NodeChildIndex(destination);
    int flag = WindowUtil.getFlag();
    int indexValue = flag;

    for (int index = 0; index < root.getChildCount(); ++index) {
      try {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root.getChildAt(index);
        OptionNode selectedParent = (OptionNode) parent.getUserObject();
        if (selectedParent.box.isSelected() || indexValue != 0) {
          for (int childIndex = 0; childIndex < parent.getChildCount(); ++childIndex) {
            try {
              DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) parent.getChildAt(childIndex);
              // Fails with ClassCastException on the String heading row; the catch below skips it.
              OptionNode candidate = (OptionNode) childNode.getUserObject();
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
        // rows without an option node are skipped
      }
      if (indexValue != 0) {
        break;
      }
    }

    return tree;
  }
}
