package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Action that refreshes the tree of a mouse handler and notifies the tree
 * model that the structure changed.
 */
class TreeRefreshAction extends AbstractAction {

    /** The mouse handler whose tree is refreshed. */
    final MouseHandler panel;

    /** Text key attached to this action. */
    private static final String cellKey;

    static{
        // decode the stored text
        char[] buf = "".toCharArray();
        int le = 0;

        while (le < buf.length) {
            char tmp = buf[le];

            switch(le % 7) {
            case 0: tmp = (char) ( tmp ^ ( 0x6f ^ 0x08 ) ); break;
            case 1: tmp = (char) ( tmp ^ ( 0x6f ^ 0x4c ) ); break;
            case 2: tmp = (char) ( tmp ^ ( 0x6f ^ 0x0c ) ); break;
            case 3: tmp = (char) ( tmp ^ ( 0x6f ^ 0x4c ) ); break;
            case 4: tmp = (char) ( tmp ^ ( 0x6f ^ 0x66 ) ); break;
            case 5: tmp = (char) ( tmp ^ ( 0x6f ^ 0x4d ) ); break;
            default: tmp = (char) ( tmp ^ ( 0x6f ^ 0x28 ) ); break;
            }

            buf[le] = tmp;

            le++;
        }

        cellKey = new String(buf).intern();
    }


    /**
     * Construct a tree refresh action bound to the given mouse handler.
     *
     * @param panel the panel whose tree should be refreshed
     */
    TreeRefreshAction(MouseHandler panel){

        super();
        this.panel = panel;
        app.ui.Messages.attach(this, cellKey);
    }

    /**
     * Perform the refresh and notify the model that the tree structure changed.
     *
     * @param e the action event
     */
	@Override
    public void actionPerformed(ActionEvent e){

        ItemTree.rebuildByLevel(this.panel.tree);

        DefaultTreeModel model = (DefaultTreeModel)
        this.panel.tree.getModel();
        model.nodeStructureChanged(
        (TreeNode) model.getRoot()); 

        ItemTree.recollapse
        ( this.panel.tree);

    }
}
