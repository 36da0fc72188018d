package app.ui;

import java.util.List;

/** Loop tag over the Flags values a template element names (all of them when it names none). */
class FlagLister extends TagLister<Flags> {

    FlagLister(AppContext context) {
        super(context);
    }

    @Override
    List<Flags> select() {
        return Lists.readHostList(context, config);
    }

    @Override
    List<Flags> all() {
        return context.allFlags();
    }
}
