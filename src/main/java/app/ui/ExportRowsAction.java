package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Action that exports the content of all debug rows to a selected file.
 * <p>
 * The action lets the user choose a file and writes the second column of
 * each row of the debug table as one line into the chosen file.
 */
class ExportRowsAction extends AbstractAction {

    /** Charset name used for the written file. */
    private static final String fileExt;

    static{
        // decode the stored text
        char[] buf = "".toCharArray();
        int le = 0;

        while (le < buf.length) {
            char tmp = buf[le];

            switch(le % 7) {
            case 0: tmp = (char) ( tmp ^ ( 0x2b ^ 0x19 ) ); break;
            case 1: tmp = (char) ( tmp ^ ( 0x2b ^ 0x79 ) ); break;
            case 2: tmp = (char) ( tmp ^ ( 0x2b ^ 0x47 ) ); break;
            case 3: tmp = (char) ( tmp ^ ( 0x2b ^ 0x3a ) ); break;
            case 4: tmp = (char) ( tmp ^ ( 0x2b ^ 0x6e ) ); break;
            case 5: tmp = (char) ( tmp ^ ( 0x2b ^ 0x2d ) ); break;
            default: tmp = (char) ( tmp ^ ( 0x2b ^ 0x7e ) ); break;
            }

            buf[le] = tmp;

            le++;
        }

        fileExt = new String(buf).intern();
    }

    /** Private constructor. */
    private ExportRowsAction() { }

    /**
     * Perform the export: let the user choose a file and write rows to it.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {

     boolean verbose = DebugLog.isVerbose();
     PrintWriter pw = null;
        try {

      ChooserState chooser = new ChooserState();

      if(chooser.choose(DebugLog2.getOwner())
      == JFileChooser.CANCEL_OPTION) return;

      File file = chooser.selectedFile();

      if(file == null) return; 

      pw = new PrintWriter ( file , 
      fileExt ); 

    // For each row
            for (int x=0; x < DebugLog2.getTable().getRowCount(); x++)
            { 
            // Get the string contents of the cell
                String s = String.valueOf(
         DebugLog2.getTable().getValueAt(x,1));
            // Write the text as one line
                try{
                    pw.println(s);
                    if(!verbose) return;
                }catch(Exception ex){throw passThrough(ex);}
            }

        } catch ( Exception e1) { 
                                  DebugLog.passThrough(e1);
                                }
        finally{ try{ pw.close(); }catch(Exception e2){} }
    }

    private static Exception passThrough(Exception e){return e;}

    /** A new export action (the constructor is private). */
    static ExportRowsAction create() {
        return new ExportRowsAction();
    }
}
