package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Dialog for selecting tree options.
 */
public class TreeDialog {

    private final JFrame frame;
    private final Session settings;
    private final IndexCallback listener;
    private final Set<Key> checkedItems = new HashSet<>();
    private final Set<Key> pendingItems = new HashSet<>();
    private final Map<DefaultMutableTreeNode, List<Key>> childrenByNode = new HashMap<>();
    private final String title;
    private final OptionsPanel2 treeView;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 109;
                        break;
                    case 5:
                        key = 13;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (127 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Creates and displays the tree selection dialog.
     */
    public TreeDialog(Session settings, IndexCallback listener, String title, GraphicsConfiguration gc) {
        this.settings = settings;
        this.listener = listener;
        this.title = title;
        this.frame = Messages.createFrame(this.title, gc);
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new TreeCloseListener(this, null));
        final Container container = this.frame.getContentPane();
        this.treeView = new OptionsPanel2(settings);
        Component scrollPane = new JScrollPane(this.treeView.getPanel());
        String paneConstraint = TreeDialog.strings[0];
        container.add(scrollPane, paneConstraint);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        final int width = 20;
        Component strut = Box.createHorizontalStrut(width);
        toolbar.add(strut);
        toolbar.add(new ConfirmAction(this));
        toolbar.add(ButtonFactory.createButton(TreeDialog.strings[1]));
        toolbar.add(new CancelAction(this));
        String toolbarConstraint = TreeDialog.strings[2];
        container.add(toolbar, toolbarConstraint);
        Dimension size = WindowUtil.sizeFor(this.frame, 50);
        this.frame.setSize(size);
        WindowStack.show(settings, this.frame);
    }

    /**
     * Applies selections, notifies listener, and closes.
     */
    private void confirm() {
        this.treeView.saveSelections();
        if (this.listener != null) this.listener.accept(0);
        WindowStack.closeTop(this.settings);
    }

    /**
     * Cancels dialog and notifies listener.
     */
    private void cancel() {
        this.treeView.onHide();
        if (this.listener != null) {
            this.listener.accept(1);
        }
        WindowStack.closeTop(this.settings);
    }

    /**
     * Checks if there are unsaved changes.
     */
    private boolean hasChanges() {
        return this.treeView.canClose();
    }

    static void doConfirm(TreeDialog dialog) {
        dialog.confirm();
    }

    static boolean hasChangesOf(TreeDialog dialog) {
        return dialog.hasChanges();
    }

    static JFrame getFrame(TreeDialog dialog) {
        return dialog.frame;
    }

    static String getTitle(TreeDialog dialog) {
        return dialog.title;
    }

    static void doCancel(TreeDialog dialog) {
        dialog.cancel();
    }
}
