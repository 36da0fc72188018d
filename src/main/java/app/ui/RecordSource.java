package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Loop tag over the session's active feed records. */
class RecordSource extends TagLister<Record> {

    RecordSource(AppContext context) {
        super(context);
    }

    /** The element names no Record values of its own: the loop runs over all of them. */
    @Override
    List<Record> select() {
        return null;
    }

    @Override
    List<Record> all() {
        return new ArrayList<>(context.getSession().getFeedCollection().getActiveFeeds());
    }
}
