package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The report templates at hand, in the order they are offered. */
class TemplateIndex {
    private final List<TemplateEntry> entries;

    TemplateIndex(List<TemplateEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    int size() {
        return entries.size();
    }

    List<TemplateEntry> getEntries() {
        return entries;
    }
}
