package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The accounts of a session with their groups and sources, found by name or serial; an edit can be
 * started and rolled back.
 */
public class HistoryModel {
    final Session session;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byName = new HashMap<>();
    private boolean pending;
    private List<Account> snapshot;

    public HistoryModel() {
        this(null);
    }

    public HistoryModel(Session session) {
        this.session = session;
    }

    /** The sources named in a view, as one line. */
    static String describe(Session session, Collection<?> sources) {
        StringBuilder text = new StringBuilder();
        if (sources != null) {
            for (Object source : sources) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(source);
            }
        }
        return text.toString();
    }

    static String summarize(Session session, Collection<?> items) {
        return describe(session, items);
    }

    /** The name of the session the accounts belong to. */
    public String getName() {
        return session == null ? "" : session.getName();
    }

    public void add(Account account) {
        if (account != null && !accounts.contains(account)) {
            accounts.add(account);
            pending = true;
        }
    }

    public void remove(Account account) {
        if (accounts.remove(account)) {
            pending = true;
        }
    }

    public boolean contains(Account account) {
        return accounts.contains(account);
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public List<Account> getAll() {
        return accounts;
    }

    public List<Account> getAllAccounts() {
        return accounts;
    }

    public List<Account> getItems() {
        return accounts;
    }

    public List<Account> getNodes() {
        return accounts;
    }

    public Set<Account> getEntries() {
        return new LinkedHashSet<>(accounts);
    }

    /** The accounts that have no parent. */
    public List<Account> getRoots() {
        List<Account> roots = new ArrayList<>();
        for (Account account : accounts) {
            if (account.getParent() == null) {
                roots.add(account);
            }
        }
        return roots;
    }

    /** The groups the top-level accounts are in, in order of first use. */
    public List<Group> getGroups() {
        Set<Group> groups = new LinkedHashSet<>();
        for (Account account : getRoots()) {
            if (account.getGroup() != null) {
                groups.add(account.getGroup());
            }
        }
        return new ArrayList<>(groups);
    }

    public Group findGroup(String name) {
        for (Group group : getGroups()) {
            if (group.getName() != null && group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** The sources the accounts are linked to. */
    public Set<Source2> getSources() {
        Set<Source2> sources = new LinkedHashSet<>();
        for (Account account : accounts) {
            for (Source2 source : account.getLinks()) {
                sources.add(source);
            }
        }
        return sources;
    }

    public Set<Source2> getRules() {
        return getSources();
    }

    public int getAccountCount() {
        return accounts.size();
    }

    public int getCount() {
        return accounts.size();
    }

    public int size() {
        return accounts.size();
    }

    public int count() {
        return getSources().size();
    }

    public Account findByName(String name) {
        flushPending();
        return name == null ? null : byName.get(name);
    }

    public Account find(String name) {
        return findByName(name);
    }

    public Account findAccount(String name) {
        return findByName(name);
    }

    public Account getEntryByName(String name) {
        return findByName(name);
    }

    public Account findBySerial(int serial) {
        for (Account account : accounts) {
            if (account.getSerial() == serial) {
                return account;
            }
        }
        return null;
    }

    /** The name itself when no account has it, else the name with the first free number appended. */
    public String uniqueName(String name) {
        String base = name == null ? "" : name;
        if (findByName(base) == null) {
            return base;
        }
        int n = 2;
        while (findByName(base + n) != null) {
            n++;
        }
        return base + n;
    }

    /** {@code item} takes the place of {@code old} in every account's styles. */
    public void replace(TreeNode4 item, TreeNode4 old) {
        for (Account account : accounts) {
            account.copyStyle(old, item);
            account.removeStyle(old);
        }
    }

    /** Merges the styles of {@code moved} into {@code target} where the target has none of its own. */
    public void move(TreeNode4 target, TreeNode4 moved) {
        for (Account account : accounts) {
            account.copyStyle(moved, target);
        }
    }

    public void delete(TreeNode4 item) {
        for (Account account : accounts) {
            account.removeStyle(item);
        }
    }

    /** Re-indexes the accounts by name after adds, removes and renames. */
    public void flushPending() {
        if (!pending) {
            return;
        }
        byName.clear();
        for (Account account : accounts) {
            byName.putIfAbsent(account.getName(), account);
        }
        pending = false;
    }

    public void flush() {
        flushPending();
    }

    public void prepare() {
        flushPending();
    }

    public void refresh() {
        pending = true;
        flushPending();
    }

    public void restore() {
        refresh();
    }

    /** Starts an edit: remembers the accounts so that rollback can bring them back. */
    public void start() {
        snapshot = new ArrayList<>(accounts);
    }

    public void load() {
        start();
    }

    public void rollback() {
        if (snapshot != null) {
            accounts.clear();
            accounts.addAll(snapshot);
            snapshot = null;
            refresh();
        }
    }

    /** Ends an edit, keeping its changes. */
    public void save() {
        snapshot = null;
        flushPending();
    }

    /** Forgets the edit in progress and the name index. */
    public void clear() {
        snapshot = null;
        byName.clear();
        pending = true;
    }

    /** As clear, and drops what each account has computed. */
    public void clearAll() {
        clear();
        for (Account account : accounts) {
            account.clearCaches();
        }
    }
}
