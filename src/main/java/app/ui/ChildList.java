package app.ui;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** The rules a document is bound to, in the order they were added; they can be edited while the session can. */
class ChildList implements Iterable<Rule> {

    private final Session session;
    private final Set<Rule> rules = new LinkedHashSet<>();

    ChildList(Session session) {
        this.session = session;
    }

    Set<Rule> getAll() {
        return rules;
    }

    void addAll(Set<Rule> all) {
        rules.addAll(all);
    }

    void clearAll() {
        rules.clear();
    }

    /** Whether this session holds the rules for editing: it does unless it is read-only. */
    boolean isLocked() {
        return !session.isReadOnly();
    }

    @Override
    public Iterator<Rule> iterator() {
        return rules.iterator();
    }

    /** Writes each rule by its name. */
    void writeTo(StructuredWriter writer, boolean identifyById) {
        for (Rule rule : rules) {
            writer.writeStringValue("", rule.getName());
        }
    }
}
