package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The set of sources an item is linked to, read from and written to the project file by source name. Names that
 * name no known source are kept, so that they are written back, and make the set invalid.
 */
public class AnnotationMatcher implements Iterable<Source2> {

    /** Element name of one source in the project file. */
    private static final String SOURCE_TAG = "";

    private final Session session;
    private final Set<Source2> sources = new LinkedHashSet<>();
    private final Set<String> unresolved = new LinkedHashSet<>();

    public AnnotationMatcher(Session session) {
        this.session = session;
    }

    public AnnotationMatcher(Session session, Collection<? extends Source2> sources) {
        this(session);
        this.sources.addAll(sources);
    }

    public boolean add(Source2 source) {
        return sources.add(source);
    }

    public void addAll(Set<Source2> all) {
        sources.addAll(all);
    }

    public void clear() {
        sources.clear();
        unresolved.clear();
    }

    public boolean contains(Source2 source) {
        return sources.contains(source);
    }

    /** Whether the two sets share a source. */
    public boolean overlaps(AnnotationMatcher other) {
        return !Collections.disjoint(sources, other.sources);
    }

    public int size() {
        return sources.size();
    }

    public boolean isEmpty() {
        return sources.isEmpty();
    }

    @Override
    public Iterator<Source2> iterator() {
        return sources.iterator();
    }

    public Set<Source2> getSources() {
        return Collections.unmodifiableSet(sources);
    }

    /** Replaces the sources with {@code all}. */
    public void setFilters(Set<Source2> all) {
        sources.clear();
        sources.addAll(all);
    }

    /** Whether every source name read could be resolved. */
    public boolean isValid() {
        return unresolved.isEmpty();
    }

    /** Adds the sources listed under {@code node}. */
    public void read(Node node) {
        for (Node child : node.getChildrenByName(SOURCE_TAG)) {
            String name = child.getText();
            Source2 source = Lookup.findSource(session, name);
            if (source != null) {
                sources.add(source);
            } else if (name != null && !name.isEmpty()) {
                unresolved.add(name);
            }
        }
    }

    public void writeTo(CompactXmlWriter writer, boolean exportMode) {
        for (Source2 source : sources) {
            writer.writeStringValue(SOURCE_TAG, source.getName());
        }
        for (String name : unresolved) {
            writer.writeStringValue(SOURCE_TAG, name);
        }
    }

    /** The labels of {@code selected}, in order, separated by commas. */
    public static String summarize(Session session, Set<Source2> selected) {
        List<String> labels = new ArrayList<>();
        for (Source2 source : selected) {
            labels.add(source.getLabel());
        }
        Collections.sort(labels);
        return String.join(", ", labels);
    }

    /** The tags in {@code selected}, in order, separated by commas. */
    public static String format(Project project, Set<Annotation> selected) {
        List<String> texts = new ArrayList<>();
        for (Annotation annotation : selected) {
            texts.add(String.valueOf(annotation));
        }
        Collections.sort(texts);
        return String.join(", ", texts);
    }

    /** Adds the sources of {@code other}, if any. */
    public void add(AnnotationMatcher other) {
        if (other != null) {
            sources.addAll(other.getSources());
        }
    }
}
