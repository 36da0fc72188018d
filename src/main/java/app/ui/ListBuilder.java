package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Loop tag over the filtered attribute nodes of the default item set. */
class ListBuilder extends TagLister<Node3> {

    ListBuilder(AppContext context) {
        super(context);
    }

    /** The element names no Node3 values of its own: the loop runs over all of them. */
    @Override
    List<Node3> select() {
        return null;
    }

    @Override
    List<Node3> all() {
        return new ArrayList<>(AttributeRegistry.getDefaultItems().getFilteredNodes());
    }
}
