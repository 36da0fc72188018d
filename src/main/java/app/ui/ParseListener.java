/*
 * Applies the text typed into a PrintPreview field as a new percentage. It reads the owner's
 * current value and parses the text, then stores the result. Only when the value has changed does
 * it render a new image and hand it to the owner. Failures are shown in error dialogs tied to the
 * owner's component.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;

final class ParseListener
implements ActionListener {
    final PrintPreview owner;
    private static final String[] messages;

    private ParseListener(PrintPreview printPreview) {
        this.owner = printPreview;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // This value is kept for the exact != check below, which skips rendering when the parsed
        // value equals it.
        double currentZoom = PrintPreview.access$12(this.owner);
        String inputText = PrintPreview.access$18(this.owner).getText();
        try {
            // If parsing throws, this setter is never reached and the old value stays.
            PrintPreview.access$11(this.owner, NumberFormatting.parsePercent(inputText));
            if (PrintPreview.access$12(this.owner) != currentZoom) {
                BufferedImage newImage = PrintPreview.access$19(this.owner).render(PrintPreview.access$12(this.owner));
                PrintPreview.access$20(this.owner, newImage);
            }
        }
        catch (ParseException e) {
            // For malformed input, the message includes the text just as it was typed.
            String message = Messages.localize(messages[2]);
            String detail = Messages.format(messages[1], inputText);
            ErrorDialogs.showErrorMessage(message, PrintPreview.access$6(this.owner), detail);
        }
        catch (Exception e) {
            String title = Messages.localize(messages[0]);
            ErrorDialogs.showError(PrintPreview.access$6(this.owner), title, e);
        }
    }

    /**
     * This constructor only delegates and does not keep the token.
     */
    ParseListener(PrintPreview printPreview, PanelToken token) {
        this(printPreview);
    }

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        decodeStrings("", 5, 96, new int[]{57, 78, 31, 84, 103, 93, 24}, decoded, 0);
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
