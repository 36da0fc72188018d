/*
 * Action listener that refreshes the EditorPane values held in the editor map that
 * MainFrame5.getEditors returns for its frame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class RefreshAction4 implements ActionListener {
    final MainFrame5 grid;

    public RefreshAction4(MainFrame5 view) {
        this.grid = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String marker = Element.describe();
        // The raw values are cast to EditorPane, so any other value type in the map throws
        // ClassCastException.
        Iterator iterator = MainFrame5.getEditors(grid).values().iterator();
        while (iterator.hasNext()) {
            ((EditorPane) iterator.next()).refresh();
            if (marker == null) {
                break;
            }
        }
    }
}
