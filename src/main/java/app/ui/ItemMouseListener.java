package app.ui;

import java.util.Collection;
import java.util.Set;

/** Click on a CategoryTree row: selects all leaf items under it, or deselects them when all were selected. */
class ItemMouseListener extends TreeRowClickListener<CategoryTree> {

    ItemMouseListener(CategoryTree tree) {
        super(tree);
    }

    @Override
    void rowClicked(Object value) {
        Collection<Account> leaves = CategoryTree.leavesOf(tree, value);
        Set<Account> selection = CategoryTree.selectionOf(tree);
        if (selection.containsAll(leaves)) {
            selection.removeAll(leaves);
        } else {
            selection.addAll(leaves);
        }
        tree.repaint();
    }
}
