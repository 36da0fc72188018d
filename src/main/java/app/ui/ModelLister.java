package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Loop tag over the energy models the session's preview shows. */
class ModelLister extends TagLister<EnergyModel> {

    ModelLister(AppContext context) {
        super(context);
    }

    /** The element names no EnergyModel values of its own: the loop runs over all of them. */
    @Override
    List<EnergyModel> select() {
        return null;
    }

    @Override
    List<EnergyModel> all() {
        return new ArrayList<>(context.getSession().getPreview().getVisibleItems());
    }
}
