/*
 * Stores the x and y of every mouse press in the owning Board's state, overwriting the previous
 * press.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressTracker extends MouseAdapter {

    PressTracker(Board owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent ev) {

        Board.state(owner).x = ev.getX();
        Board.state(owner).y = ev.getY();
    }

    final Board owner;
}
