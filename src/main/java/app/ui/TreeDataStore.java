package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Working copy of the accounts' entries per track and of their category scopes, written back by saveAll(). */
class TreeDataStore {
    private final Session session;
    private final List<Account> accounts;
    private final Map<Account, Map<Track, Quote>> entries = new HashMap<>();
    private final Map<Account, Set<Item3>> scopes = new HashMap<>();

    TreeDataStore(Session session) {
        this.session = session;
        this.accounts = new ArrayList<>(session.getPlayer().getAccounts());
        for (Account account : accounts) {
            Set<Item3> set = new LinkedHashSet<>();
            if (account.getScope() != null) {
                set.add(account.getScope());
            }
            if (account.getScopes() != null) {
                set.addAll(account.getScopes());
            }
            scopes.put(account, set);
        }
    }

    Session getSession() {
        return session;
    }

    List<Account> getAccounts() {
        return accounts;
    }

    Collection<Object> getNodes() {
        return new ArrayList<>(accounts);
    }

    List<Item3> getCategories() {
        return session.getDocumentList();
    }

    Set<Item3> getScopes(Account account) {
        return scopes.computeIfAbsent(account, a -> new LinkedHashSet<>());
    }

    Set<Item3> getCategoriesOf(Account account) {
        return getScopes(account);
    }

    List<Account> getAccountsOf(Item3 category) {
        List<Account> result = new ArrayList<>();
        for (Account account : accounts) {
            if (getScopes(account).contains(category)) {
                result.add(account);
            }
        }
        return result;
    }

    void attachScope(Account account, Item3 category) {
        getScopes(account).add(category);
    }

    void unassign(Account account, Item3 category) {
        getScopes(account).remove(category);
    }

    Quote getEntry(Account account, Track track) {
        Map<Track, Quote> map = entries.get(account);
        return map == null ? null : map.get(track);
    }

    void putEntry(Account account, Track track, Quote quote) {
        entries.computeIfAbsent(account, a -> new HashMap<>()).put(track, quote);
    }

    /** An entry marked unknown stands for an explicitly unbounded value. */
    boolean isExplicit(Account account, Track track) {
        Quote quote = getEntry(account, track);
        return quote != null && quote.isUnknown();
    }

    Quote read(Account account, Track track) {
        Quote quote = getEntry(account, track);
        return quote != null ? quote : new Quote(session, account.getFormat(track), null, null);
    }

    void write(Account account, Track track, Quote quote) {
        putEntry(account, track, quote == null ? Quote.NONE : quote);
    }

    /** The highest value the accounts of the category hold for the track. */
    Quote get(Item3 category, Track track) {
        Amount max = Amount.ZERO;
        for (Account account : getAccountsOf(category)) {
            max = Amount.max(session, max, read(account, track).getPrice());
        }
        return new Quote(session, max, null, null);
    }

    /** The highest value the category's accounts hold for the flag. */
    Quote get(Item3 category, Flags flags) {
        Amount max = Amount.ZERO;
        for (Account account : getAccountsOf(category)) {
            max = Amount.max(session, max, account.getNumberFormat(flags));
        }
        return new Quote(session, max, null, null);
    }

    void saveAll() {
        for (Map.Entry<Account, Map<Track, Quote>> e : entries.entrySet()) {
            for (Map.Entry<Track, Quote> q : e.getValue().entrySet()) {
                e.getKey().setLayout(q.getKey(), q.getValue().getPrice());
            }
        }
        for (Map.Entry<Account, Set<Item3>> e : scopes.entrySet()) {
            e.getKey().setScopes(new ArrayList<>(e.getValue()));
        }
    }
}
