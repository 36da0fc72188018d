package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Click on a document frame's path field: a menu of the frame's documents; the picked one is shown. */
class PathClickListener extends MouseAdapter {
    private final DocumentFrame owner;
    private final Collection<Item3> documents;

    PathClickListener(DocumentFrame owner, Collection<Item3> documents) {
        this.owner = owner;
        this.documents = documents;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        JPopupMenu menu = new JPopupMenu();
        for (Item3 document : documents) {
            JMenuItem item = new JMenuItem(document.toString());
            item.addActionListener(e -> owner.showDocument(document, null, null));
            menu.add(item);
        }
        menu.show(event.getComponent(), event.getX(), event.getY());
    }
}
