package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The loadable files found in a folder, grouped by their label in the order first seen. */
class LabelRegistry {
    private final Map<String, List<FileEntry>> entries = new LinkedHashMap<>();

    void add(String label, FileEntry entry) {
        entries.computeIfAbsent(label, k -> new ArrayList<>()).add(entry);
    }

    List<FileEntry> get(String label) {
        List<FileEntry> list = entries.get(label);
        return list == null ? new ArrayList<>() : list;
    }

    Collection<String> getLabels() {
        return entries.keySet();
    }

    int size() {
        return entries.size();
    }
}
