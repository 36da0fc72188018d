package app.ui;

import java.util.List;

/** Loop tag over the Item3 values a template element names (all of them when it names none). */
class ItemLister extends TagLister<Item3> {

    ItemLister(AppContext context) {
        super(context);
    }

    @Override
    List<Item3> select() {
        return Lists.readCommonItems(context, config);
    }

    @Override
    List<Item3> all() {
        return context.allItems();
    }
}
