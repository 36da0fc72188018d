package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The link rules (Calc) that chain the entries of one kind in a session. */
public class LinkRuleSet {
    private final Session session;
    private final EntryKind kind;
    private final List<Calc> rules = new ArrayList<>();

    public LinkRuleSet(Session session, EntryKind kind) {
        this.session = session;
        this.kind = kind;
    }

    public void add(Calc rule) {
        if (rule != null) {
            rules.add(rule);
            update();
        }
    }

    public List<Calc> getRules() {
        return Collections.unmodifiableList(rules);
    }

    /** Marks the link chains built so far as stale (an entry of this kind was bound or unbound). */
    public void update() {
        HgrCalculations.touch();
    }

    public EntryKind getKind() {
        return kind;
    }

    public Session getSession() {
        return session;
    }
}
