/*
 * Builds a read-only Swing dialog on the first call to show and keeps it in static fields, so
 * later calls only rewrite the three memory fields from Runtime and make it visible again. All
 * labels, property names, separators and format strings come from a table filled by the static
 * initializer during class initialization, before any method runs. formatBytes scales byte counts
 * by powers of 1024 for those fields and is also public.
 */
package app.ui;

import java.awt.Component;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Dialog that shows selected system properties, the default locale and the JVM's memory figures.
 * Memory values are refreshed each time the dialog is shown.
 */
public class MemoryDialog {

    /**
     * Created once and reused; HIDE_ON_CLOSE keeps it and its fields alive after the user closes
     * it.
     */
    private static JDialog dialog;

    /**
     * Kept static so later calls can refresh these three fields without building the form again.
     */
    private static JTextField maxMemoryField;
    private static JTextField totalMemoryField;
    private static JTextField freeMemoryField;

    /**
     * Show (and populate) the memory dialog.
     */
    public static void show(final JFrame frame) {
        Runtime runtime = Runtime.getRuntime();
        // Only the first call builds the form; the refresh button calls show again and skips this
        // block.
        if (dialog == null) {
            dialog = new JDialog(frame, Messages.get(strings[7]));
            dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

            Properties p = System.getProperties();

            FormPanel form = new FormPanel();

            JTextField combinedPropertiesField = new JTextField(30);
            // A missing property becomes an empty string, so the joined text keeps its separators.
            final String firstPart = p.getProperty(strings[3], "");
            final String firstSeparator = strings[21];
            final String secondPart = p.getProperty(strings[9], "");
            final String secondSeparator = strings[13];
            final String thirdPart = p.getProperty(strings[8], "");
            final String emptySuffix = "";
            combinedPropertiesField.setText(firstPart + firstSeparator + secondPart + secondSeparator + thirdPart + emptySuffix);
            combinedPropertiesField.setEditable(false);
            form.addRow(strings[24], combinedPropertiesField);

            JTextField displayField = new JTextField(30);
            // The locale name is given in the default locale's own display language.
            displayField.setText(Locale.getDefault().getDisplayName());
            displayField.setEditable(false);
            form.addRow(strings[19], displayField);

            JTextField firstPropertyField = new JTextField(30);
            final String firstProperty = p.getProperty(strings[15], "");
            firstPropertyField.setText(firstProperty);
            firstPropertyField.setEditable(false);
            form.addRow(strings[14], firstPropertyField);

            JTextField secondPropertyField = new JTextField(30);
            final String secondProperty = p.getProperty(strings[22], "");
            secondPropertyField.setText(secondProperty);
            secondPropertyField.setEditable(false);
            form.addRow(strings[16], secondPropertyField);

            JTextField thirdPropertyField = new JTextField(30);
            final String thirdProperty = p.getProperty(strings[2], "");
            thirdPropertyField.setText(thirdProperty);
            thirdPropertyField.setEditable(false);
            form.addRow(strings[10], thirdPropertyField);

            maxMemoryField = new JTextField(30);
            // These first values are written again below in the same call, so both paths show
            // current figures.
            maxMemoryField.setText(formatMemory(runtime.maxMemory()));
            maxMemoryField.setEditable(false);
            form.addRow(strings[12], maxMemoryField);

            totalMemoryField = new JTextField(30);
            totalMemoryField.setText(formatMemory(runtime.totalMemory()));
            totalMemoryField.setEditable(false);
            form.addRow(strings[1], totalMemoryField);

            freeMemoryField = new JTextField(30);
            freeMemoryField.setText(formatMemory(runtime.freeMemory()));
            freeMemoryField.setEditable(false);
            form.addRow(strings[23], freeMemoryField);

            JTextField fourthPropertyField = new JTextField(30);
            final String fourthProperty = p.getProperty(strings[6], "");
            fourthPropertyField.setText(fourthProperty);
            fourthPropertyField.setEditable(false);
            form.addRow(strings[0], fourthPropertyField);

            dialog.getContentPane().add(new JScrollPane(form));

            // The table also supplies the button text and its layout constraint for the content
            // pane.
            final String buttonText = strings[11];
            JButton refreshButton = new JButton(buttonText);
            // Showing the dialog again refreshes the memory values
            refreshButton.addActionListener(e -> MemoryDialog.show(frame));
            final String buttonConstraint = strings[20];
            dialog.getContentPane().add(refreshButton, buttonConstraint);

            // Packing before placing gives the dialog its final size first.
            dialog.pack();
            WindowUtil.place((Component) dialog);
        }

        // Runs on every call, so each show or refresh reads current heap figures; totalMemory and
        // freeMemory change as the heap grows and objects are freed.
        maxMemoryField.setText(formatMemory(runtime.maxMemory()));
        totalMemoryField.setText(formatMemory(runtime.totalMemory()));
        freeMemoryField.setText(formatMemory(runtime.freeMemory()));

        dialog.setVisible(true);
    }

    /**
     * Format a memory size given in bytes.
     */
    private static String formatMemory(long mem) {
        return formatBytes(mem);
    }

    /**
     * Format a byte count; counts of 1024 and more are scaled by a power of 1024
     * and shown with a unit character.
     */
    public static String formatBytes(long bytes) {
        // Any count below 1024, including negative ones, is printed unscaled with a suffix.
        if (bytes < 1024) {
            return bytes + strings[4];
        }

        // Whole power of 1024: 1536 gives log ratio about 1.06, so 1, and reducedUnit 1.5;
        // 5,000,000 gives about 2.23, so 2, and about 4.77.
        int unitPosition = (int) (Math.log(bytes) / Math.log(1024));
        // Index unitPosition - 1 is used because position 1 is the first scaled unit.
        char unitSymbol = strings[18].charAt(unitPosition - 1);
        double reducedUnit = bytes / Math.pow(1024, unitPosition);
        final String smallFormat = strings[17];
        final String largeFormat = strings[5];
        // Values under 100 use one format and larger ones the other, so 150.0 in any unit takes
        // the second format.
        if (reducedUnit < 100) {
            return String.format(smallFormat, reducedUnit, unitSymbol);
        } else {
            return String.format(largeFormat, reducedUnit, unitSymbol);
        }
    }

    /**
     * Filled by the static initializer below before any method can run.
     */
    private static final String[] strings;

    static {
        String[] tmp = new String[25];
        java.util.Arrays.fill(tmp, "");
        // The second table is written just after the first by passing on the index the first call
        // returns.
        int idx = decode("", '\u0016', 99, tmp, 0);
        decode("", '\u0011', 118, tmp, idx);
        strings = tmp;
    }

    /**
     * Decodes the length-prefixed chunks of an encoded string table into {@code out},
     * starting at {@code index}, and returns the next free index.
     */
    private static int decode(String data, int firstLength, int key, String[] out, int index) {
        int length = data.length();
        int chunkLength = firstLength;
        int pos = -1;
        // With no data, nothing is written and the start index comes back unchanged, so the next
        // call fills the same slot.
        if (length == 0) return index;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                // Same per-character step as the mask cycle above, with this class's own seven
                // masks.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Returning index after the last chunk tells the caller where the next table may
            // start.
            out[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                return index;
            }
            chunkLength = data.charAt(pos);
        }
    }
}
