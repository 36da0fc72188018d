/*
 * Forwards each mouse press to ConfigLoader5.handle with the launcher's resolved owner, the event,
 * and a callback that presses that launcher.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressListener
    extends MouseAdapter
{
    final Launcher owner;
    
    /**
     * The constructor is private, so only code inside this class can create instances.
     */
    private PressListener(Launcher owner) {
        this.owner = owner;
    }
    
    @Override
    public void mousePressed(MouseEvent evt) {
        // The press is passed as a lambda, so Launcher.press runs only if handle calls it.
        ConfigLoader5.handle(Launcher.resolveOwner(owner), evt, 
                () -> Launcher.press(owner));
    }
}
