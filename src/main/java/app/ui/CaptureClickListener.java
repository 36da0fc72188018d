/*
 * Handles a mouse press by asking the user for a capture file, writing capture data for the
 * event's graphics configuration into it, then notifying and refreshing the owning Launcher. A
 * cancelled choice ends the handler, and a failure leads back to the chooser.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

class CaptureClickListener extends MouseAdapter {
    private CaptureClickListener(Launcher owner) {
        this.owner = owner;
    }

    final Launcher owner;

    @Override
    public void mousePressed(MouseEvent me) {
        // Only a cancelled choice or a completed write leaves this loop; after any caught
        // exception the chooser is shown again.
        while (true) {
            File captureFile = null;
            try {
                GraphicsConfiguration graphicsConfiguration = Messages.configurationOf(me);
                FileChooserService service = Launcher.getChooser();
                captureFile = service.chooseFile(graphicsConfiguration);
                // A null file means the chooser returned no selection, so nothing is written.
                if (captureFile == null) {
                    return;
                }
                Messages.writeFile(captureFile, graphicsConfiguration);
                // Notification and refresh run only after writeFile returns without throwing, and
                // in this order.
                Launcher.notifyChanged(owner);
                Launcher.refreshView(owner);
                return;
            } catch (IOException ex) {
                ErrorDialogs.showError(Launcher.getFrame(owner), captureFile.getAbsolutePath(), ex);
            } catch (Exception error) {
                // Exceptions other than IOException are only logged, with the edition name and two
                // translated table entries.
                LogLevel logLevel = LogLevel.ERROR;
                String message1 = strings2[2];
                String edition = Edition.getEditionName();
                String message2 = Messages2.translate(strings2[1]);
                String message3 = Messages2.translate(strings2[0]);
                DebugLog2.logWith(logLevel, message1, edition, message2, message3);
            }
        }
    }

    private static final String[] strings2;

    // Decodes the packed string table, split into length-prefixed segments.
    static {
        String[] pieces = new String[3];
        java.util.Arrays.fill(pieces, "");
        int index = 0;
        String data = "";
        int length = data.length();
        int window = 8;
        int cursor = -1;
        int decoder = 46;
        int[] tags = new int[]{124, 57, 90, 123, 101, 101, 30};

        while (length > 0) {
            cursor++;
            char[] chars = data.substring(cursor, cursor + window).toCharArray();
            int position = 0;
            do {
                // Each char of a segment is XORed with decoder XOR tags[position % 7], so the
                // seven tags repeat along the segment.
                chars[position] = (char) (chars[position] ^ (decoder ^ tags[position % 7]));
                position++;
            } while (position < chars.length);

            pieces[index++] = new String(chars).intern();
            cursor += window;
            if (cursor < length) {
                // The char just past a segment holds the next segment's length, and cursor++ at
                // the top of the loop steps over it.
                window = data.charAt(cursor);
                continue;
            }
            break;
        }

        strings2 = pieces;
    }

    CaptureClickListener(Launcher launcher, EmptyStub emptyStub) {
        this(launcher);
    }
}
