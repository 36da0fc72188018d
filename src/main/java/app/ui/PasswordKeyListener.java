/*
 * Updates the password dialog's status label as keys are typed into either password field, picking
 * one of four messages from which fields hold text. It reads the fields and the stored level
 * through PasswordDialog's static accessors. It then writes the new level back, so the label
 * changes only when the level does.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class PasswordKeyListener implements KeyListener {

    final PasswordDialog owner;

    private PasswordKeyListener(PasswordDialog owner){
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        final int[] trace = ProtectedFile.getTrace();

        // The status depends on which of the two password fields are filled.

        final char[] firstFieldPassword = PasswordDialog.getFirstPasswordField(owner).getPassword();

        int passwordStrength;
        // With no trace, both fields empty gives 0 and only the second filled gives 2. Only the
        // first filled gives 10, and both filled gives 12.
        check: {
            if (firstFieldPassword.length == 0) {
                if (PasswordDialog.getSecondPasswordField(owner).getPassword().length == 0) {
                    passwordStrength = 0;
                    if (trace == null)
                        break check;
                }
                passwordStrength = 2;
                if (trace == null)
                    break check;
            }
            if (PasswordDialog.getSecondPasswordField(owner).getPassword().length == 0) {
                passwordStrength = 10;
                if (trace != null)
                    passwordStrength = 12;
            } else {
                passwordStrength = 12;
            }
        }

        // Comparing with the stored level skips resetting the label on keystrokes that leave the
        // level unchanged.
        if ( passwordStrength != PasswordDialog.getStrengthLevel(owner) ) {
            if (passwordStrength == 0) {
                PasswordDialog.getStatusLabel(owner).setText(PasswordDialog.getEmptyMessage());
            }
            if (passwordStrength == 2) {
                PasswordDialog.getStatusLabel(owner).setText(PasswordDialog.getShortMessage());
            }
            if (passwordStrength == 10) {
                PasswordDialog.getStatusLabel(owner).setText(PasswordDialog.getFairMessage());
            }
            if (passwordStrength == 12) {
                PasswordDialog.getStatusLabel(owner).setText(PasswordDialog.getStrongMessage());
            }
        }

        PasswordDialog.setStrengthLevel(owner, passwordStrength);
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * The AccessTag argument is ignored; it only separates this package-private constructor from
     * the private one.
     */
    PasswordKeyListener(PasswordDialog owner, AccessTag tag){
        this(owner);
    }

}
