/*
 * Reads and writes the system clipboard through one static handle that each method fetches from
 * the default toolkit on first use, so whichever method runs first sets it up for the others.
 */
package app.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class ClipboardUtil {
    private static Clipboard clipboard;
    public static void setText(String data) {
        if (clipboard == null) {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        StringSelection stringSelection = new StringSelection(data);
        // A null owner means no callback is registered for when another program replaces these
        // contents.
        clipboard.setContents(stringSelection, null);
    }
    public static String getText() {
        if (clipboard == null) {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        Transferable contents = clipboard.getContents(null);
        String result;
        // When the contents have no string flavor or reading them fails, the exception's toString
        // becomes the returned text instead of being thrown.
        try {
            result = (String) contents.getTransferData(DataFlavor.stringFlavor);
        }
        catch (Exception e) {
            result = e.toString();
        }
        return result;
    }
    public static void setImage(Image image) {
        try {
            if (clipboard == null) {
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            }
            ImageTransferable imageTransferable = new ImageTransferable(image);
            clipboard.setContents(imageTransferable, null);
        }
        catch (Throwable e) {
            DebugLog.printObject(e);
        }
    }
}
