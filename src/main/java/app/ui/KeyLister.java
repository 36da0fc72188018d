package app.ui;

import java.util.List;

/** Loop tag over the Key values a template element names (all of them when it names none). */
class KeyLister extends TagLister<Key> {

    KeyLister(AppContext context) {
        super(context);
    }

    @Override
    List<Key> select() {
        return Lists.readEntryList(context, config);
    }

    @Override
    List<Key> all() {
        return context.allKeys();
    }
}
