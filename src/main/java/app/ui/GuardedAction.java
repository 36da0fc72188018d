package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GuardedAction extends AbstractAction {
    final MainWindow owner;

    private static final String TEXT_KEY;

    GuardedAction(MainWindow owner) {
        super();
        this.owner = owner;
        Messages.applyActionText(this, TEXT_KEY);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (MainWindow.isUnsaved(this.owner) && ErrorDialogs.askYesNo(MainWindow.getDialogParent(this.owner), MainWindow.getConfirmMessage(this.owner))) {
            return;
        }
        MainWindow.runGuardedAction(this.owner);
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
            charArray[index] = (char) (charArray[index] ^ (34 ^ mask));
            index++;
        }
        TEXT_KEY = new String(charArray).intern();
    }
}
