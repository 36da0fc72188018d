package app.ui;

import java.util.List;

/** Loop tag over the Account values a template element names (all of them when it names none). */
class NodeLister extends TagLister<Account> {

    NodeLister(AppContext context) {
        super(context);
    }

    @Override
    List<Account> select() {
        return Lists.readLevelList(context, config);
    }

    @Override
    List<Account> all() {
        return context.allLevels();
    }
}
