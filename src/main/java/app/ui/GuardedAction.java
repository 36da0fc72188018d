/*
 * Swing action that closes the owning MainFrame without saving, unless the frame reports unsaved
 * changes and the yes/no dialog built from the frame's window and title returns true, in which
 * case it does nothing. Its display text comes from a static key that the constructor passes to
 * Messages.applyActionText.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GuardedAction extends AbstractAction {
    final MainFrame owner;

    private static final String TEXT_KEY;

    GuardedAction(MainFrame owner) {
        super();
        this.owner = owner;
        // TEXT_KEY is assigned by the static initializer, which runs when the class loads, so it
        // is always set before any constructor uses it.
        Messages.applyActionText(this, TEXT_KEY);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (MainFrame.hasChanges(this.owner) && ErrorDialogs.askYesNo(this.owner.frame, this.owner.title)) {
            return;
        }
        MainFrame.closeWithoutSave(this.owner);
    }

    static {
        // Decodes the action's text key.
        char[] charArray = "".toCharArray();
        int index = 0;
        while (index < charArray.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 75;
                    break;
            }
            // Each char is XORed with 34 combined with a mask picked by index modulo 7, so the
            // mask pattern repeats every seven chars; applying the same XOR again gives back the
            // input.
            charArray[index] = (char) (charArray[index] ^ (34 ^ mask));
            index++;
        }
        TEXT_KEY = new String(charArray).intern();
    }
}
