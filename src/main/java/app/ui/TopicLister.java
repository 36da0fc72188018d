package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Loop tag over the topics of the session. */
class TopicLister extends TagLister<Topic> {

    TopicLister(AppContext context) {
        super(context);
    }

    /** The element names no Topic values of its own: the loop runs over all of them. */
    @Override
    List<Topic> select() {
        return null;
    }

    @Override
    List<Topic> all() {
        return new ArrayList<>(context.getSession().getTopics());
    }
}
