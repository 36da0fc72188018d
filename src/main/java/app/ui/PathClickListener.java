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
        if (layout != null) {
            showItemMenu(layout, event);
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        for (Item3 document : documents) {
            JMenuItem item = new JMenuItem(document.toString());
            item.addActionListener(e -> owner.showDocument(document, null, null));
            menu.add(item);
        }
        menu.show(event.getComponent(), event.getX(), event.getY());
    }

    private MainWindow3 layout;

    /** Click on MainWindow3's path field: a menu of its items; the picked one is shown. */
    PathClickListener(MainWindow3 layout, Collection<Item3> documents) {
        this((DocumentFrame) null, documents);
        this.layout = layout;
    }

    /** Shows MainWindow3's items in a menu at the click; the picked one becomes the shown item. */
    static void showItemMenu(MainWindow3 layout, MouseEvent event) {
        JPopupMenu menu = new JPopupMenu();
        for (Object entry : MainWindow3.getItems(layout)) {
            TreeNode4 item = (TreeNode4) entry;
            JMenuItem choice = new JMenuItem(item.toString());
            choice.addActionListener(e -> showItem(layout, item));
            menu.add(choice);
        }
        menu.show(event.getComponent(), event.getX(), event.getY());
    }

    /** Puts the item's view (made on first use) in the place of MainWindow3's current view. */
    @SuppressWarnings("unchecked")
    static void showItem(MainWindow3 layout, TreeNode4 item) {
        java.util.Map<TreeNode4, TableView> views = MainWindow3.getViewsByItem(layout);
        TableView old = layout.currentView();
        TableView view = views.get(item);
        if (view == null) {
            view = new TableView(MainWindow3.getSession(layout), MainWindow3.getContext(layout), item,
                    MainWindow3.getSelectedItems(layout), MainWindow3.getFrame(layout), null);
            views.put(item, view);
        }
        java.awt.Container pane = MainWindow3.getFrame(layout).getContentPane();
        Object place = ((java.awt.BorderLayout) pane.getLayout()).getConstraints(old);
        pane.remove(old);
        pane.add(view, place);
        MainWindow3.setCurrentItem(layout, item);
        MainWindow3.getPathField(layout).setText(item.toString());
        MainWindow3.refreshSelection(layout);
        pane.revalidate();
        pane.repaint();
    }
}
