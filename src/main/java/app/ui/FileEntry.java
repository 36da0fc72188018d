/*
 * Holds one selectable file together with the text shown for it. The label is built once in the
 * constructor by filling a shared template, and toString returns it, so Swing buttons and lists
 * display that label.
 */
package app.ui;

import java.io.File;

class FileEntry {

    /**
     * The template for the file labels.
     */
    private static final String format;

    static {
        // Decodes the label template.
        char[] chars = "".toCharArray();
        // Each character is XORed with 41 combined with a mask that cycles through seven values by
        // position.
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (41 ^ mask));
            index++;
        }
        format = new String(chars).intern();
    }

    /**
     * The text to show.
     */
    final String label;

    /**
     * The relevant file.
     */
    final File file;

    FileEntry(String text, String listing, File f) {
        // The template arguments are, in order, the file's own name, the text and the listing;
        // FileSelectionPanel passes the registry label as the text and the node text as the
        // listing.
        this.label = String.format(format, f.getName(), text, listing);
        this.file = f;
    }

    @Override
    public String toString() {
        return label;
    }
}
