/*
 * Shows two right-aligned text fields, each paired with a right-aligned label in a two-column
 * grid, holding percentages that start at 0.1 and are formatted through NumberFormatting. The
 * getters parse the field text back on each call. A successful parse updates the stored double,
 * while a failure shows an error dialog and leaves the last good value in place. Label and error
 * texts come from the labels array filled by the static block.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ValuePairPanel extends JPanel {
    /**
     * Starting values shown in the fields and returned by a getter if its text never parses.
     */
    private double firstValue = 0.1;
    private double secondValue = 0.1;
    private JTextField firstField;
    private JTextField secondField;
    private static final String[] labels;

    public ValuePairPanel(Session session) {
        super(new FlowLayout(FlowLayout.LEFT));
        GridFormBuilder builder = new GridFormBuilder(2, 2);
        builder.setColumnSize(3);
        this.setBackground(Color.WHITE);

        this.firstField = new JTextField(10);
        this.firstField.setHorizontalAlignment(JTextField.RIGHT);
        this.firstField.setText(NumberFormatting.formatPercent(this.firstValue));
        // The two rows use labels[0] and labels[2] as keys passed to Messages.get.
        builder.addLabelAligned(Messages.get(labels[0]), SwingConstants.RIGHT);
        builder.addComponent(this.firstField);
        builder.newRow();

        this.secondField = new JTextField(10);
        this.secondField.setHorizontalAlignment(JTextField.RIGHT);
        this.secondField.setText(NumberFormatting.formatPercent(this.secondValue));
        builder.addLabelAligned(Messages.get(labels[2]), SwingConstants.RIGHT);
        builder.addComponent(this.secondField);
        builder.newRow();

        JPanel panel = builder.getPanel();
        panel.setBackground(Color.WHITE);
        this.add(panel);
    }

    public double getFirstValue() {
        try {
            // The text is parsed on each call, so edits are picked up only when this getter runs.
            // For example, bad text after an earlier parse that gave 0.25 returns 0.25 again.
            this.firstValue = NumberFormatting.parsePercent(this.firstField.getText());
        } catch (Exception e) {
            // labels[3] gives the error text for the first field and labels[1] for the second; the
            // exception is passed along to the dialog.
            ErrorDialogs.showError(this, Messages.get(labels[3]), e);
        }
        return this.firstValue;
    }

    public double getSecondValue() {
        try {
            this.secondValue = NumberFormatting.parsePercent(this.secondField.getText());
        } catch (Exception e) {
            ErrorDialogs.showError(this, Messages.get(labels[1]), e);
        }
        return this.secondValue;
    }

    // unpacks the label strings from two length-prefixed packed strings
    static {
        String[] arr = new String[4];
        // Slots never reached keep an empty string instead of null.
        java.util.Arrays.fill(arr, "");
        int arrSize = 0;
        String str = "";
        int len = str.length();
        int chunk = 6;
        int key = 84;
        boolean secondPass = false;
        int off = -1;
        // The first entry is 6 characters long, and each later entry is preceded by one char
        // holding its length, which the off++ skips. The second string starts with length 10 and
        // key 55.
        while (len > 0) {
            off++;
            char[] block = str.substring(off, off + chunk).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                // Each char is XORed with the pass key and a mask cycling on index mod 7; with key
                // 84, index 0 uses 84 ^ 88 = 12.
                block[k] ^= key ^ mask;
                k++;
            } while (k < block.length);
            arr[arrSize++] = new String(block).intern();
            off += chunk;
            if (off < len) {
                chunk = str.charAt(off);
                continue;
            }
            if (secondPass) {
                break;
            }
            str = "";
            len = str.length();
            chunk = 10;
            key = 55;
            secondPass = true;
            off = -1;
        }
        labels = arr;
    }
}
