package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Action that shows a dialog containing basic information about the edition.
 */
public class AboutAction extends AbstractAction {
    /** Parent frame used as dialog owner. */
    private final JFrame frame;

    /** Title text for the dialog. */
    private final String dialogTitle;

    /** Message body shown in the dialog. */
    private final String dialogMessage;

    /** Texts used for the dialog title and message. */
    private static final String[] cellKey;

    static{
        // decode the stored texts
        String[] ss = new String[2];
        java.util.Arrays.fill(ss, "");
        String s = "";
        int len = s.length();
        int ab = -1;
        int ac = 5;
        int XX = 0;

        while(len > 0){

              ab++;
              char[] buf = s.substring(ab,ab+ac).toCharArray();

              int le = 0;
              do {
                   char tmp = buf[le];

                   switch(le % 7) {
                    case 0: tmp = (char) ( tmp ^ ( 0x53 ^ 0x65 ) ); break;
                    case 1: tmp = (char) ( tmp ^ ( 0x53 ^ 0x0c ) ); break;
                    case 2: tmp = (char) ( tmp ^ ( 0x53 ^ 0x75 ) ); break;
                    case 3: tmp = (char) ( tmp ^ ( 0x53 ^ 0x42 ) ); break;
                    case 4: tmp = (char) ( tmp ^ ( 0x53 ^ 0x15 ) ); break;
                    case 5: tmp = (char) ( tmp ^ ( 0x53 ^ 0x58 ) ); break;
                    default: tmp = (char) ( tmp ^ ( 0x53 ^ 0x50 ) ); break;
                    }

                   buf[le] = tmp;

                   le++;
                  } while (le < buf.length);

             ss[XX++] = new String(buf).intern();

             ab = ab + ac;
             if(ab >= len) break; 
             ac = s.charAt(ab);
             } 

      cellKey = ss;
    }
    /**
     * Construct the about action for the given top-level frame.
     *
     * @param mainFrame the parent frame used to position the dialog
     */
    public AboutAction(JFrame mainFrame) {

        this.frame = mainFrame;

        // ---------- dialog title ----------
        this.dialogTitle = Messages.text(cellKey[0] , Edition.getEditionName());
        Messages.attachDialog(this, null, this.dialogTitle, null);

        // ---------- data file ----------
        File dataFile = new File( Messages.dataPath());

        // ---------- dialog message ----------
        this.dialogMessage = String.format(
                cellKey[1],
                Edition.getEditionName(),
                DeviceInfo.getName(),
                Edition.getEditionUrl(),
                dataFile.getName()
        );
    }

    /**
     * Handle the about action by showing the message dialog.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Display a standard informational dialog box with OK button
        JOptionPane.showMessageDialog(
            this.frame,
            this.dialogMessage,
            this.dialogTitle,
            JOptionPane.INFORMATION_MESSAGE,
            Edition.getIcon()
        );
    }
}
