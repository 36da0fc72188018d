package app.ui;

import java.util.List;

/** Loop tag over the Track values a template element names (all of them when it names none). */
class TrackLister extends TagLister<Track> {

    TrackLister(AppContext context) {
        super(context);
    }

    @Override
    List<Track> select() {
        return Lists.readTypeList(context, config);
    }

    @Override
    List<Track> all() {
        return context.allTracks();
    }
}
