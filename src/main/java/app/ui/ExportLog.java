/*
 * Appends timestamped lines to a log file that the user picks in a save dialog the first time log
 * is called. The default file name and all format patterns come from a string table decoded once
 * in the static initializer, which also builds the shared timestamp formatter. The writer and the
 * refusal flag are static, so one file serves every caller for the life of the class. Once the
 * user cancels the dialog or writing fails, log does nothing on later calls.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;

/**
 * A simple log module for recording information about exports, written to a file the user chooses.
 */
public class ExportLog {
    /**
     * Formatter for the timestamp at the start of each line, built from the third decoded entry
     * and shared by all log calls.
     */
    private static final DateFormat timestampFormat;
    private static PrintWriter logWriter;
    /**
     * Null until the first dialog, then set to true on cancel or on any exception, after which log
     * returns at once; the null test comes first because unboxing null would throw.
     */
    private static Boolean logRefused;
    private static final String[] strings;
    static {
        // Each character is XORed with mask ^ key, where key cycles through seven values by the
        // character's position in its part; for example position 9 uses key 82 because 9 % 7 is 2.
        // After the first block is used up, a second block with its own starting length and mask
        // is read, and then the loop stops.
        String[] temp = new String[5];
        java.util.Arrays.fill(temp, "");
        int i = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 14;
        int mask = 64;
        int pos = -1;
        boolean lastBlock = false;
        // Each packed part is preceded by its length; the first length of each block is fixed
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 81;
                        break;
                    case 5:
                        key = 103;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (mask ^ key));
                j++;
            } while (j < chars.length);
            temp[i++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
            } else if (lastBlock) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                partLength = 9;
                mask = 58;
                pos = -1;
                lastBlock = true;
            }
        }
        strings = temp;
        timestampFormat = new SimpleDateFormat(strings[2]);
    }


    /**
     * Log a line to the user-specified location.
     */
    static void log(String s) {
        if (logRefused != null && logRefused) {
            return;
        }
        try {
            // The writer is opened lazily, so the dialog appears only on the first call that is
            // not refused; the proposed name is the current date, formatted with the first entry
            // and inserted into the second.
            if (logWriter == null) {
                // Ask the user which file to write the log to
                DateFormat dateFormat = new SimpleDateFormat(strings[0]);
                String sDate = String.format(strings[1], dateFormat.format(new Date()));
                File  f0 = new File(sDate);

                JFileChooser chooser =  new JFileChooser();
                chooser.setDialogTitle(Edition.getEditionName());
                chooser.setSelectedFile(f0);

                if (chooser.showSaveDialog(WindowStack.getTop(null)) != JFileChooser.APPROVE_OPTION) {
                    logRefused = true;
                    return;
                }
                File f = chooser.getSelectedFile();
                DebugLog2.log(LogLevel.INFO, f.getAbsolutePath());

                FileOutputStream fl = new FileOutputStream(f);
                // Autoflush is on, so each printf line reaches the file without an explicit flush.
                logWriter = new PrintWriter(fl, true);
            }
            logWriter.printf(strings[3], timestampFormat.format(new Date()), s);
        } catch (Exception ex) {
            ErrorDialogs.showError(strings[4], (Throwable) ex);
            logRefused = true;
        }
    }

    /**
     * To be run when user starts a new session
     */
    static void beginSession() {
    }

    /**
     * To be run when user is done with this session.
     */
    static void endSession() {
    }
}
