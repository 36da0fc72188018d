package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Loop tag over the elements of the session's topics. */
class ElementLister extends TagLister<Element> {

    ElementLister(AppContext context) {
        super(context);
    }

    /** The element names no Element values of its own: the loop runs over all of them. */
    @Override
    List<Element> select() {
        return null;
    }

    @Override
    List<Element> all() {
        List<Element> all = new ArrayList<>();
        for (Topic topic : context.getSession().getTopics()) {
            all.addAll(topic.getElements());
        }
        return all;
    }
}
