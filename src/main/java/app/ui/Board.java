package app.ui;

import java.awt.Point;

import javax.swing.JPanel;

/** A drawing surface that remembers where the mouse was last pressed on it (set by {@link PressTracker}). */
class Board extends JPanel {

    private final Point pressed = new Point();

    Board() {
        addMouseListener(new PressTracker(this));
    }

    /** The last press position of the board. */
    static Point state(Board board) {
        return board.pressed;
    }
}
