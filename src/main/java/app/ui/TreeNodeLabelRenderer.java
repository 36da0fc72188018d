/*
 * Renders filter tree nodes as labels that prefix the node's name with a marker string from a
 * table of seven labels. A FilterOption node shows one of two markers, depending on whether the
 * owner's selected set contains it. A LabelItem group node shows one of three markers that sum up
 * how many of its grouped options are selected, with the options looked up through FilterTree's
 * group map. Each text is then built from a format label that takes the marker and the name.
 */
package app.ui;

import java.awt.Component;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeLabelRenderer extends JLabel implements TreeCellRenderer {

    final FilterTree owner;

    TreeNodeLabelRenderer(FilterTree owner) {
        this.owner = owner;
        setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // Any exception while building the text, such as a node that is not a
        // DefaultMutableTreeNode, is swallowed and the label keeps the last text set.
        try {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object obj = node.getUserObject();
        // The plain name is set first, so it remains when a later step fails or the object is
        // neither kind.
        setText(obj.toString());

        if (obj instanceof LabelItem) {
            LabelItem labelItem = (LabelItem) obj;
            // Unchecked cast: the group map's value for a LabelItem is taken as its list of
            // options.
            List<FilterOption> optionList = (List<FilterOption>) FilterTree.groupMap().get(labelItem);

            String toggleIcon = selectionSummary(FilterTree.selectedOf(owner), optionList);
            setText(String.format(labels[3], toggleIcon, obj.toString()));

        } else if (obj instanceof FilterOption) {

            FilterOption option = (FilterOption) obj;
            // labels[0] marks a selected option and labels[5] an unselected one; labels[4] then
            // formats the marker with the name.
            String toggleIcon = FilterTree.selectedOf(owner).contains(option) ? labels[0] : labels[5];
            setText(String.format(labels[4], toggleIcon, obj.toString()));

        }
        } catch (Exception ignore) {

        }

        return this;
    }

    /**
     * Counts the options found in the selected set and maps none to labels[6], all to labels[2]
     * and some to labels[1]. Example: three options with two selected give labels[1]; an empty
     * list has count 0 and yields labels[6], since the zero test comes first.
     */
    private String selectionSummary(Set<FilterOption> selected, List<FilterOption> optionList) {
        int count = 0;
        for (FilterOption option : optionList) {
            if (selected.contains(option)) {
                count++;
            }
        }

        if (count == 0) {
            return labels[6];
        } else if (count == optionList.size()) {
            return labels[2];
        } else {
            return labels[1];
        }
    }

    private static final String[] labels;
    static {
        // two packed strings of length-prefixed parts, each decoded with its own base key
        String[] decoded = new String[7];
        // Slots never filled stay empty strings instead of null, so the renderer never reads a
        // null label.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 5;
        // pos starts at -1 because the loop increments it first; the first part has a fixed length
        // of 5 and needs no length character.
        int pos = -1;
        int base = 105;
        boolean lastPart = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 85;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 56;
                        break;
                    case 5:
                        key = 102;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (base ^ key));
            }
            decoded[count++] = new String(chars).intern();
            // After a part, the character at pos gives the next part's length, and the increment
            // at the top of the loop skips over it.
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // When the first packed string is used up, the loop switches to the second one, with
            // length 6 for its first part and base 50; the end of the second string ends the loop.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = 6;
            pos = -1;
            base = 50;
        }
        labels = decoded;
    }
}
