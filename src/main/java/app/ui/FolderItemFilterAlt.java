/*
 * Node filter that lets through Topic items and any Container2 whose children include a nested
 * Container2 or DecoratedNode; a DecoratedNode item is judged by the Container2 it wraps.
 */
package app.ui;

class FolderItemFilterAlt implements NodeFilter {
    final MainWindow3 window;

    FolderItemFilterAlt(MainWindow3 window) {
        this.window = window;
    }

    @Override
    public boolean accept(Object item) {
        String marker = Element.describe();
        if (item instanceof Topic) {
            return true;
        }

        Container2 data = null;
        // getClass equality rather than instanceof means a subclass instance leaves data null and
        // is rejected.
        if (item.getClass() == Container2.class) {
            data = (Container2) item;
        }
        if (item.getClass() == DecoratedNode.class) {
            data = ((DecoratedNode) item).getTarget();
        }
        if (data == null) {
            return false;
        }

        // The scan stops at the first matching child; a container with no such child falls through
        // to false.
        for (Element element : data.getChildren()) {
            if (element.getClass() == Container2.class || element.getClass() == DecoratedNode.class) {
                return true;
            }

            if (marker == null) {
                break;
            }
        }

        return false;
    }
}
