package app.ui;

import java.util.List;

/** Loop tag over the Source2 values a template element names (all of them when it names none). */
class SourceLister extends TagLister<Source2> {

    SourceLister(AppContext context) {
        super(context);
    }

    @Override
    List<Source2> select() {
        return Lists.readSourceList(context, config);
    }

    @Override
    List<Source2> all() {
        return context.allSources();
    }
}
