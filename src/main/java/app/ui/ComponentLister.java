package app.ui;

import java.util.List;

/** Loop tag over the Component2 values a template element names (all of them when it names none). */
class ComponentLister extends TagLister<Component2> {

    ComponentLister(AppContext context) {
        super(context);
    }

    @Override
    List<Component2> select() {
        return Lists.readOptionList(context, config);
    }

    @Override
    List<Component2> all() {
        return context.allComponents();
    }
}
