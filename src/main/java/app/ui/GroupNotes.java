/*
 * Keeps one HTML note per Item3 group and lists the groups that have notes in the order of the
 * host session's document list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupNotes {

    private final Session host;
    private final Map<Item3, String> notes = new HashMap<>();

    GroupNotes(Session host) {
        this.host = host;
    }

    public String getNote(Item3 group) {
        return notes.get(group);
    }

    void setNote(Item3 group, String html) {
        boolean normalFlow = ControlFlags.isNormalFlow();
        // Null or blank text removes the note; if isNormalFlow() is false, the put below still
        // stores that text.
        if (html == null || html.trim().length() == 0) {
            notes.remove(group);
            if (normalFlow) {
                return;
            }
        }
        notes.put(group, html);
    }

    public List<Item3> getKeys() {
        boolean normalFlow = ControlFlags.isNormalFlow();
        List<Item3> ret = new ArrayList<Item3>();

        for (Item3 gi : host.getAllDocumentsList()) {
            if (notes.containsKey(gi)) {
                ret.add(gi);
            }
            // When isNormalFlow() is false, only the first document is checked.
            if (!normalFlow) break;
        }

        return ret;
    }
}
