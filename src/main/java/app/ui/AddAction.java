/*
 * Creates a new account or folder under the one selected tree node, and inserts it into the tree
 * once the editor dialog is confirmed. actionPerformed checks the session, a configured count
 * limit and the selection. It records the selected Group or Account in the group and parent
 * fields, builds the new Account and opens an ItemEditorDialog with this action as its callback.
 * The dialog later calls accept, which reads those same fields to decide where the node goes, so
 * accept relies on actionPerformed having run first for the same creation. The nested flag, fixed
 * at construction, chooses between a folder and a plain account.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class AddAction extends AbstractAction implements IndexCallback
{

    /**
     * Set once in the constructor; true makes actionPerformed call Account.createFolder and
     * selects a different label text for the action.
     */
    private final boolean nested;
    /**
     * After a successful selection check, exactly one of group and parent is non-null; accept uses
     * whichever one is set to choose the insertion point.
     */
    private Group group;
    private Account parent;
    /**
     * The account under edit, shared between actionPerformed and the later accept callback.
     */
    private Account created;

    final MainFrame2 panel;
    /**
     * Text keys filled by the static initializer; indices 0 to 6 are referenced in this class.
     */
    private static final String[] lookup;

    AddAction(MainFrame2 p, boolean b)
    {

        this.panel = p;

        this.nested = b;
        if (b)
        {
            Messages.setAction(this, null,
                               Messages.getText(lookup[6]), null);
        }
        else
        {
            Messages.setAction(this, null,
                               Messages.getText(lookup[3]), null);
        }
        // The action starts disabled when the frame is read-only.
        setEnabled(!MainFrame2.isReadOnly(p));
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {

        TreePath[] tps;
        int maxSize;
        Object cell;
        DefaultMutableTreeNode tn;


        if (!Session.canUse(MainFrame2.getSession(panel)))
        {
            return;
        }
        // A negative limit turns the check off; otherwise creation stops silently once the model
        // holds at least that many items, e.g. limit 50 with count 50 returns here.
        maxSize = Messages.getIntProperty(lookup[5]);

        if (maxSize >= 0 && MainFrame2.getModel(panel).getCount() >= maxSize)
        {
            return;
        }
        tps = MainFrame2.getTree(panel).getSelectionPaths();
        // Zero or several selected paths produce a warning, because the new item needs a single
        // anchor node.
        if (tps == null || tps.length != 1)
        {
            ErrorDialogs.showWarning(MainFrame2.getFrame(panel), getValue(lookup[1]),
                                     Messages.getText(lookup[2]));

            return;
        }
        tn = (DefaultMutableTreeNode) tps[0].getLastPathComponent();
        // Cleared so that accept never acts on an anchor left over from an earlier run.
        group = null;
        parent = null;
        cell = tn.getUserObject();
        if (cell instanceof Group)
        {
            group = (Group) cell;
        }
        else if (cell instanceof Account)
        {
            parent = (Account) cell;
        }
        else
        {
            ErrorDialogs.showWarning(MainFrame2.getFrame(panel), getValue(lookup[4]),
                                     Messages.getText(lookup[0]));
            return;
        }
        // An account anchor that cannot be modified blocks the addition without any message.
        if (parent != null && !parent.canModify())
        {
            return;
        }
        if (nested)
        {
            created = Account.createFolder(MainFrame2.getSession(panel));
        }
        else
        {
            created = Account.create(MainFrame2.getSession(panel));
        }
        new ItemEditorDialog(created,
            this,
            MainFrame2.getTitle(panel),
            MainFrame2.getFrame(panel).getGraphicsConfiguration());
    }

    @Override
    public void accept(int answer)
    {

        Account account;
        TreePath tp;
        DefaultMutableTreeNode node, tn;

        // Answer 1 leaves the tree unchanged; any other answer proceeds.
        if (answer == 1)
        {
            return;
        }
        account = created;
        // A null or empty name after editing discards the new item.
        if (account.getName() == null || account.getName().isEmpty())
        {
            return;
        }
        node = null;
        // Under a group, the new node is appended as its last child.
        if (group != null)
        {
            node = MainFrame2.getTree(panel).findNode(group);
            tn = new DefaultMutableTreeNode(created);
            int position = node.getChildCount();
            MainFrame2.getTreeModel(panel).insertNodeInto(tn, node, position);
        }
        else if (parent != null)
        {
            // An account with children takes the new node as its last child. A leaf account gets
            // it as its next sibling instead: with the parent at index 2 of its owner, the new
            // node goes to index 3.
            if (parent.hasChildren())
            {
                tn = new DefaultMutableTreeNode(created);
                node = MainFrame2.getTree(panel).findNode(parent);
                int position = node.getChildCount();
                MainFrame2.getTreeModel(panel).insertNodeInto(tn, node, position);
            }
            else
            {
                tn = new DefaultMutableTreeNode(created);
                node = MainFrame2.getTree(panel).findNode(parent.getOwner());
                int position = node.getIndex(MainFrame2.getTree(panel).findNode(parent));
                MainFrame2.getTreeModel(panel).insertNodeInto(tn, node, position + 1);
            }
        }
        // Expands the node that received the new child so that the child is visible.
        if (node != null)
        {
            tp = new TreePath(node.getPath());
            MainFrame2.getTree(panel).expandPath(tp);

        }
        this.panel.refresh();
        MainFrame2.getTree(panel).clearSelection();

        // With a group anchor, the group itself is reselected rather than the new item.
        if (group != null)
        {
            MainFrame2.getTree(panel).selectNode(group);
        }
        else
        {
            MainFrame2.getTree(panel).selectNode(created);
        }
    }
    
    /**
     * Each character of data is XORed with key ^ masks[i % 7], and each decoded segment is
     * interned into the next slot of lookup.
     */
    static
    {
        String[] strings;
        int count;
        String data;
        int dataLength;
        int segmentLength;
        int position;
        int key;
        boolean secondPart;
        int[] masks = {41, 80, 6, 96, 121, 102, 55};

        strings = new String[7];
        java.util.Arrays.fill(strings, "");
        count = 0;
        data = "";
        dataLength = data.length();
        segmentLength = 18;
        position = -1;
        key = 112;
        secondPart = false;
        // two blocks of segments; each segment after the first of a block is preceded by its length
        while (dataLength > 0)
        {
            // Position starts at -1 and is advanced past the length character before each segment
            // is cut.
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do
            {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
                i++;
            }
            while (i < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength)
            {
                // The character after a segment is read as the numeric length of the next segment.
                segmentLength = data.charAt(position);
            }
            else if (secondPart)
            {
                break;
            }
            else
            {
                // When the first block ends, the loop restarts on the second block with its own
                // first length and key.
                data = "";
                dataLength = data.length();
                segmentLength = 6;
                position = -1;
                key = 96;
                secondPart = true;
            }
        }
        lookup = strings;
    }
    
}
