package app.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Popup action of a text component: selects the word under the pressed point and copies it to the clipboard. */
class TextPopupAction extends AbstractAction {
    private final TextComponentPopupListener listener;

    TextPopupAction(TextComponentPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTextComponent comp = TextComponentPopupListener.textComponentOf(listener);
        Point point = TextComponentPopupListener.pressPointOf(listener);
        if (point == null) {
            return;
        }
        int offset = comp.viewToModel2D(point);
        String word = TextComponentPopupListener.findWordAt(listener, comp, offset);
        if (word == null) {
            return;
        }
        int start = comp.getText().lastIndexOf(word, offset);
        if (start < 0) {
            start = comp.getText().indexOf(word);
        }
        comp.select(start, start + word.length());
        comp.copy();
    }
}
