package app.ui;

import java.util.Collections;
import java.util.List;

/** The link rules (Calc) that chain the entries of one kind in a session. */
public class LinkRuleSet {

    public LinkRuleSet(Session session, EntryKind kind) {
    }

    public List<Calc> getRules() {
        return Collections.emptyList();
    }

    /** Marks the link chains built so far as stale (an entry of this kind was bound or unbound). */
    public void update() {
        HgrCalculations.touch();
    }
}
