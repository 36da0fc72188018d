package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Action that collapses the parent paths of the currently selected tree nodes
 * or table rows.
 * <p>
 * The action can work in two modes:
 * <ul>
 *   <li>Tree mode: collapse parent paths for all selected tree paths</li>
 *   <li>Table mode: resolve selected rows to tree paths and collapse their parents</li>
 * </ul>
 */
public class CollapseParentAction extends AbstractAction {

    /** The tree used to perform collapse operations. */
    private final JTree tree;

    /** The table used to resolve selected rows to tree paths. */
    private final JTable table;

    /** Texts used for debug output and as the action key. */
    private static final String[] labels;

    static{
        // decode the stored texts
        String[] ss = new String[3];
        java.util.Arrays.fill(ss, "");
        String s = "";
        int len = s.length();
        int ab = -1;
        int ac = 31;
        int XX = 0;

        while(len > 0){

              ab++;
              char[] buf = s.substring(ab,ab+ac).toCharArray();

              int le = 0;
              do {
                   char tmp = buf[le];

                   switch(le % 7) {
                    case 0: tmp = (char) ( tmp ^ ( 0x5a ^ 0x05 ) ); break;
                    case 1: tmp = (char) ( tmp ^ ( 0x5a ^ 0x2d ) ); break;
                    case 2: tmp = (char) ( tmp ^ ( 0x5a ^ 0x3c ) ); break;
                    case 3: tmp = (char) ( tmp ^ ( 0x5a ^ 0x33 ) ); break;
                    case 4: tmp = (char) ( tmp ^ ( 0x5a ^ 0x18 ) ); break;
                    case 5: tmp = (char) ( tmp ^ ( 0x5a ^ 0x79 ) ); break;
                    default: tmp = (char) ( tmp ^ ( 0x5a ^ 0x35 ) ); break;
                    }

                   buf[le] = tmp;

                   le++;
                  } while (le < buf.length);

             ss[XX++] = new String(buf).intern();

             ab = ab + ac;
             if(ab >= len) break; 
             ac = s.charAt(ab);
             } 

      labels = ss;
    }
    /**
     * Construct a collapse-parent action.
     *
     * @param t the JTree used to collapse paths
     * @param x the JTable used to map rows to tree paths (may be null)
     */
    public CollapseParentAction(JTree t, JTable x) {
        this.tree = t;
        this.table = x;

        Messages.attach(this, labels[2]);
    }

    /**
     * Perform the collapse operation.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    boolean verbose = DebugLog.isVerbose();

    try{

     if(this.table == null) {
      collapseParents();
      if(verbose) return;
     }
     collapseRowParents();

    } catch (Exception ex) { DebugLog.passThrough(ex); }

    }

    /**
     * Collapse the parent paths of all currently selected tree paths.
     */
    private void collapseParents() {

    boolean quiet = DebugLog.isQuiet();
        TreePath[] selected = this.tree.getSelectionPaths();
        if (selected == null) return;

        this.tree.clearSelection();

        for (TreePath p : selected){
        TreePath parent = p.getParentPath();
        DebugLog.printLabeled( labels[0] , parent );
        this.tree.collapsePath(parent);
        if(quiet) break;
        }
    }

    /**
     * Map selected table rows to tree paths and collapse their parent paths.
     */
    private void collapseRowParents() {

    boolean verbose = DebugLog.isVerbose();
    int[] rows = this.table.getSelectedRows();
    if (rows == null || rows.length == 0) return;

    this.table.clearSelection();

        // the paths are taken before any collapse moves the rows
        TreePath[] paths = new TreePath[rows.length];
        for (int i = 0; i < rows.length; i++) paths[i] = this.tree.getPathForRow(rows[i]);

        for (TreePath path : paths){

        DebugLog.printLabeled( labels[1] , path );

          if(!verbose) break;
          this.tree.collapsePath(path.getParentPath());
        }

                AbstractTableModel model = (AbstractTableModel)
                this.table.getModel(); model.fireTableDataChanged();

    }
}
