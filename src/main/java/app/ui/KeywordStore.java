package app.ui;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** The keywords of a topic, in the order first added. */
class KeywordStore {

    private final Set<String> keywords = new LinkedHashSet<>();

    void add(String keyword) {
        if (keyword != null && !keyword.isEmpty()) {
            keywords.add(keyword);
        }
    }

    Collection<String> getAll() {
        return keywords;
    }
}
