/*
 * Handles an action on a PrintPreview input field by parsing its text as a percentage and storing
 * the result on the owner. The image is rendered again, and passed back, only when the stored
 * value actually changes. A parse failure gives a message naming the bad text, and any other
 * exception goes to a general error dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;

final class ValueListener
implements ActionListener {
    final PrintPreview owner;
    private static final String[] messages;

    private ValueListener(PrintPreview graphView) {
        this.owner = graphView;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The value before the change; because the comparison is exact, entering the current value
        // again renders nothing.
        double prevZoom = PrintPreview.access$12(this.owner);
        String zoomStr = PrintPreview.access$18(this.owner).getText();
        try {
            // A ParseException from parsePercent skips this store, so the old value survives bad
            // input.
            PrintPreview.access$11(this.owner, NumberFormatting.parsePercent(zoomStr));
            if (PrintPreview.access$12(this.owner) != prevZoom) {
                BufferedImage newImage = PrintPreview.access$19(this.owner).render(PrintPreview.access$12(this.owner));
                PrintPreview.access$20(this.owner, newImage);
            }
        }
        catch (ParseException e) {
            // The formatted detail includes the text as it was typed.
            ErrorDialogs.showErrorMessage(Messages.localize(messages[0]), PrintPreview.access$6(this.owner), Messages.format(messages[2], zoomStr));
        }
        catch (Exception e) {
            // This catches any other exception, from render among others; by then the new value is
            // already stored, though no image was replaced.
            ErrorDialogs.showError(PrintPreview.access$6(this.owner), Messages.localize(messages[1]), e);
        }
    }

    /**
     * Delegates to the private constructor; the token is not kept.
     */
    ValueListener(PrintPreview graphView, PanelToken token) {
        this(graphView);
    }

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        decodeStrings("", 5, 34, new int[]{118, 83, 63, 98, 47, 50, 54}, decoded, 0);
        messages = decoded;
    }

    // Unpacks length-prefixed, XOR-masked segments into the table, starting at index.
    private static int decodeStrings(String data, int length, int key, int[] mask, String[] table, int index) {
        int pos = 0;
        if (data.isEmpty()) return index;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
                n++;
            } while (n < chars.length);
            table[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }
}
