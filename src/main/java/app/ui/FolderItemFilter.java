/*
 * Accepts a node if it is a Topic, or if it is a Container2 (bare, or as the target of a
 * DecoratedNode) that has at least one child which is itself a Container2 or DecoratedNode; every
 * other node is rejected.
 */
package app.ui;

class FolderItemFilter implements NodeFilter {
    final MainFrame5 grid;

    FolderItemFilter(MainFrame5 view) {
        this.grid = view;
    }

    @Override
    public boolean accept(Object node) {
        String marker = Element.describe();
        if (node instanceof Topic) {
            return true;
        }

        Container2 container = null;
        // Exact class comparison, so subclasses of Container2 or DecoratedNode are not matched
        // here and end up rejected.
        if (node.getClass() == Container2.class) {
            container = (Container2) node;
        }
        if (node.getClass() == DecoratedNode.class) {
            container = ((DecoratedNode) node).getTarget();
        }
        if (container == null) {
            return false;
        }

        // Returns true on the first child that is a nested container; an empty child list gives
        // false.
        for (Element child : container.getChildren()) {
            if (child.getClass() == Container2.class || child.getClass() == DecoratedNode.class) {
                return true;
            }
            if (marker == null) {
                break;
            }
        }
        return false;
    }
}
