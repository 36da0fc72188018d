package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class RefreshAction4 implements ActionListener {
    final GridView grid;

    public RefreshAction4(GridView view) {
        this.grid = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String marker = Element.describe();
        Iterator iterator = GridView.getViewsByItem(grid).values().iterator();
        while (iterator.hasNext()) {
            ((EditorPane) iterator.next()).refresh();
            if (marker == null) {
                break;
            }
        }
    }
}
