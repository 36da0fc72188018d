package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that copies the content of all debug rows to the system clipboard.
 */
class CopyRowsAction extends AbstractAction {

    /** Creates the action. */
    CopyRowsAction() { }

    /**
     * Perform the copy operation by extracting the second column values
     * and placing them on the clipboard.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    boolean verbose = DebugLog.isVerbose();

        try {

            // Get / create a new StringBuilder
            StringBuilder b = new StringBuilder();
            // For each row
            for (int row=0; row < DebugLog2.getTable().getRowCount(); row++)
            {
            // Get the string contents of the cell
                String s = String.valueOf(
                DebugLog2.getTable().getValueAt(row,1));
            // Append the text to the string builder
                try{
                    b.append(s);
                    if(!verbose) return;
                }catch(Exception ex){throw passThrough(ex);}
            }

            Clipboard clipboard = Toolkit.getDefaultToolkit()
                .getSystemClipboard();
        // Create a new StringSelection object, passing
        // in the text buffer for the constructor 
            StringSelection sel =
                new StringSelection(b.toString());

            clipboard.setContents(sel, sel); 

        } catch (Exception ex) { DebugLog.passThrough(ex); }

    }

    private static Exception passThrough(Exception e){return e;}
}
