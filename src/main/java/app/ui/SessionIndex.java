package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The owner tags a session keeps for its accounts. */
public class SessionIndex {
    private final Map<Account, Set<String>> tags = new HashMap<>();

    public SessionIndex(Session session) {
    }

    public void putTag(Account account, String tag) {
        tags.computeIfAbsent(account, a -> new LinkedHashSet<>()).add(tag);
    }

    public Collection<String> tagsOf(Account account) {
        Set<String> set = tags.get(account);
        return set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
    }
}
