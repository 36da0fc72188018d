package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Base of the template loop tags: the items a loop element selects, the name they are bound under, and the element. */
abstract class TagLister<T> {

    final AppContext context;
    final ConfigElement config;
    private List<T> items;

    TagLister(AppContext context) {
        this.context = context;
        this.config = context.getConfig();
    }

    /** The items the element names, or null when it names none (then all of them count). */
    abstract List<T> select();

    /** All items of the kind. */
    abstract List<T> all();

    List<T> getItems() {
        if (items == null) {
            List<T> chosen = select();
            items = new ArrayList<>(chosen != null ? chosen : all());
        }
        return items;
    }

    String getScope() {
        return config.getNodeName();
    }

    ConfigElement getSource() {
        return config;
    }
}
