package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupNotes {

    private final Session host;
    private final Map<Category2, String> notes = new HashMap<>();

    GroupNotes(Session host) {
        this.host = host;
    }

    public String getNote(Category2 group) {
        return notes.get(group);
    }

    void setNote(Category2 group, String html) {
        boolean normalFlow = ControlFlags.isNormalFlow();
        if (html == null || html.trim().length() == 0) {
            notes.remove(group);
            if (normalFlow) {
                return;
            }
        }
        notes.put(group, html);
    }

    public List<Category2> getKeys() {
        boolean normalFlow = ControlFlags.isNormalFlow();
        List<Category2> ret = new ArrayList<Category2>();

        for (Category2 gi : host.getAllDocumentsList()) {
            if (notes.containsKey(gi)) {
                ret.add(gi);
            }
            if (!normalFlow) break;
        }

        return ret;
    }
}
