/*
 * Shows a one-item popup menu on a text component when the right mouse button is pressed, and
 * keeps the press point so that the menu action can find the word under it. The action is built
 * with this listener and can reach the component, the press point and the word search through the
 * package-level static accessors. The word search expands left and right from an offset over
 * characters that are not whitespace, quotes, commas or brackets.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class TextComponentPopupListener extends MouseAdapter {
    private final JTextComponent textComponent;
    private final JPopupMenu popupMenu;
    private final boolean wordMode;
    private       Point     pressPoint;       // where the mouse was last pressed

    public TextComponentPopupListener(JTextComponent textComponent, boolean wordMode) {
        this.textComponent = textComponent;
        this.wordMode      = wordMode;

        popupMenu = new JPopupMenu();
        popupMenu.add(new TextPopupAction(this));
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // Recorded for every button, before the right-button check, so the point always reflects
        // the latest press.
        pressPoint = me.getPoint();
        if (me.getButton() == MouseEvent.BUTTON3) {
            popupMenu.show(textComponent, me.getX(), me.getY());
        }
    }

    /** Returns the word around the given text offset or {@code null} if none. */
    private String wordAt(JTextComponent comp, int offset) {
        String txt = comp.getText();
        if (txt == null || txt.length() == 0) return null;

        // Example with "foo bar" and offset 5: wordStart walks back to the space at 3 and returns
        // 4, wordEnd walks forward to 7, and the result is "bar". On a separator character start
        // is offset + 1 and end is offset, so null is returned.
        int start = wordStart(txt, offset);
        int end   = wordEnd(txt, offset);
        if (start >= end) return null;
        return txt.substring(start, end);
    }

    /**
     * Returns the index just after the first non-word character left of pos, or 0 when the scan
     * runs past the start.
     */
    private int wordStart(String txt, int pos) {
        while (pos >= 0 && isWordChar(txt.charAt(pos))) pos--;
        return pos + 1;
    }

    /**
     * Returns the index of the first non-word character at or after pos, or the text length when
     * the word runs to the end.
     */
    private int wordEnd(String txt, int pos) {
        while (pos < txt.length() && isWordChar(txt.charAt(pos))) pos++;
        return pos;
    }

    private boolean isWordChar(char c) {
        return !Character.isWhitespace(c) && c != '\"' && c != ',' && c != '('
                && c != ')' && c != '[' && c != ']' && c != '{' && c != '}'
                && c != '<' && c != '>';
    }

    static JTextComponent textComponentOf(TextComponentPopupListener listener) {
        return listener.textComponent;
    }

    static Point pressPointOf(TextComponentPopupListener listener) {
        return listener.pressPoint;
    }

    static String findWordAt(TextComponentPopupListener listener, JTextComponent comp, int offset) {
        return listener.wordAt(comp, offset);
    }
}
