package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Loop tag over the elements of the session's topics. */
class ElementLister extends TagLister<Element> {

    ElementLister(AppContext context) {
        super(context);
    }

    /** The elements the template element selects (see ElementFilter), in the order of the topics. */
    @Override
    List<Element> select() {
        List<Element> chosen = all();
        chosen.retainAll(new ElementFilter(context, config).selectElements(context, config));
        return chosen;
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
