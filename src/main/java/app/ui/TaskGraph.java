package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The links (notes) between the accounts of a session, indexed both ways. */
public class TaskGraph {

    private final Map<Account, Map<Account, Note>> outgoing = new HashMap<>();
    private final Map<Account, Map<Account, Note>> incoming = new HashMap<>();

    /** Adds or replaces the link from the note's source to its target. */
    public void putLink(Note link) {
        outgoing.computeIfAbsent(link.getSource(), a -> new LinkedHashMap<>()).put(link.getTarget(), link);
        incoming.computeIfAbsent(link.getTarget(), a -> new LinkedHashMap<>()).put(link.getSource(), link);
    }

    public void removeLink(Account from, Account to) {
        Map<Account, Note> out = outgoing.get(from);
        if (out != null) {
            out.remove(to);
        }
        Map<Account, Note> in = incoming.get(to);
        if (in != null) {
            in.remove(from);
        }
    }

    /** Drops every link to or from the account. */
    public void removeNode(Account node) {
        Map<Account, Note> out = outgoing.remove(node);
        if (out != null) {
            for (Account to : out.keySet()) {
                removeFrom(incoming, to, node);
            }
        }
        Map<Account, Note> in = incoming.remove(node);
        if (in != null) {
            for (Account from : in.keySet()) {
                removeFrom(outgoing, from, node);
            }
        }
    }

    /** The links into the account, by source. */
    public Map<Account, Note> incomingOf(Account node) {
        Map<Account, Note> in = incoming.get(node);
        return in == null ? Collections.emptyMap() : in;
    }

    /** The links out of the account, by target. */
    public Map<Account, Note> outgoingOf(Account node) {
        Map<Account, Note> out = outgoing.get(node);
        return out == null ? Collections.emptyMap() : out;
    }

    private static void removeFrom(Map<Account, Map<Account, Note>> index, Account key, Account other) {
        Map<Account, Note> links = index.get(key);
        if (links != null) {
            links.remove(other);
        }
    }
}
