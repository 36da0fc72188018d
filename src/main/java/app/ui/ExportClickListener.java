/*
 * Handles double-clicks in an item editor dialog. It gathers annotations from the leaves of the
 * dialog's root-node flags and builds a TableHost from them, the dialog's item source and its
 * format option. It then asks the user to confirm through a LinkRequest whose message is formatted
 * from the dialog's name and path fields. Confirming writes the table result and output path back
 * to the dialog and marks it done; cancelling leaves the dialog as it was.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JOptionPane;

class ExportClickListener extends MouseAdapter {
    /**
     * Decoded once at class load and used as the String.format pattern, with the name text and the
     * path text as its two arguments.
     */
    private static final String messageFormat = decode("");

    private ExportClickListener(ItemEditorDialog i) {
        super();
        owner = i;
    }

    ExportClickListener(ItemEditorDialog i, AccessMarker marker) {
        this(i);
    }

    // reverses the character masking of a stored string
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (99 ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Read before the click-count test, so it is fetched on single clicks too; when non-null,
        // the loop below stops after the first leaf.
        String hdgs = Item3.currentHeader();
        if (e.getClickCount() < 2)
            return;
        ItemList2 clslst = new ItemList2();
        for (Column clscdt : ItemEditorDialog.getRootNode(owner).getFlags().getLeaves()) {
            clslst.addAll(clscdt.getAnnotations());
            if (hdgs != null)
                break;
        }
        TableHost cs = new TableHost(ItemEditorDialog.getItemSource(owner),
                clslst, ItemEditorDialog.getFormatOption(owner));
        String message = String.format(messageFormat,
                ItemEditorDialog.getNameField(owner).getText(),
                ItemEditorDialog.getPathField(owner).getText());
        LinkRequest ld = new LinkRequest(message, cs.getPath(), Messages.anchorFor(e));
        if (ld.show() == JOptionPane.OK_OPTION) {
            ItemEditorDialog.setResult(owner, cs.getResult());
            ItemEditorDialog.setOutputPath(owner,
                    ItemEditorDialog.getSelectedItem(owner), ItemEditorDialog.getItemSource(owner));
            ItemEditorDialog.setDone(owner, true);
        }
    }

    final ItemEditorDialog owner;

}
