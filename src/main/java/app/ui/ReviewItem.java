package app.ui;

import javax.swing.JMenuItem;

/** Popup menu item of a table row: opens the comment dialog of the row. */
class ReviewItem extends JMenuItem {

    ReviewItem(TablePopupListener listener) {
        addActionListener(e -> TablePopupListener.openReview(listener));
    }
}
