package app.ui;

import java.util.List;

/** Loop tag over the accounts an {@link ItemFilter} picks for a template element. */
class NodeLister extends TagLister<Account> {

    NodeLister(AppContext context) {
        super(context);
    }

    @Override
    List<Account> select() {
        return new ItemFilter(context).getItems();
    }

    @Override
    List<Account> all() {
        return context.allLevels();
    }
}
