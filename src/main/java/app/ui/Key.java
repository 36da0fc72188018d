package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** A node of the hierarchical key catalogue (dotted names), with its children, patterns and facets. */
public class Key extends Session2 {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static final Key EMPTY_KEY = new Key("", "", null);

    private final int index = COUNT.getAndIncrement();
    private final Key parent;
    private final List<Key> children = new ArrayList<>();
    private final List<String> patterns = new ArrayList<>();
    private final EnumSet<Kind> kinds = EnumSet.noneOf(Kind.class);
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);
    private final BitSet platformBits = new BitSet();
    private final ThreatLabelSet threatLabels = new ThreatLabelSet();
    private String description;
    private boolean loaded;

    public Key(String name, String label, Key parent) {
        super(name, label);
        this.parent = parent;
    }

    public String getName() {
        return getCode();
    }

    public int getIndex() {
        return index;
    }

    public Key getParent() {
        return parent;
    }

    /** The top-level key this key descends from (itself when it has no parent). */
    public Key getPrimary() {
        Key k = this;
        while (k.parent != null) {
            k = k.parent;
        }
        return k;
    }

    public List<Key> getChildren() {
        return children;
    }

    public int childCount() {
        return children.size();
    }

    public void addChild(Key child) {
        if (child != null && !children.contains(child)) {
            children.add(child);
        }
    }

    /** Adds this key and all its descendants, depth first. */
    public void collectInto(List<Key> out) {
        out.add(this);
        for (Key child : children) {
            child.collectInto(out);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
    }

    public void addPattern(String pattern) {
        if (pattern != null && !pattern.trim().isEmpty()) {
            patterns.add(pattern.trim());
        }
    }

    public EnumSet<Kind> getKinds() {
        return kinds;
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    public BitSet getPlatformBits() {
        return platformBits;
    }

    public ThreatLabelSet getThreatLabels() {
        return threatLabels;
    }

    /** Marks a key the program made itself (not declared by a catalogue). */
    public void markLoaded() {
        loaded = true;
    }

    public boolean isInternal() {
        return loaded;
    }

    public boolean isIgnored() {
        return loaded;
    }

    public boolean isVisible() {
        return !loaded;
    }

    /** A total is a key that groups others. */
    public boolean isTotal() {
        return !children.isEmpty();
    }

    /** Whether this key is {@code other} or lies below it. */
    public boolean matches(Key other) {
        for (Key k = this; k != null && other != null; k = k.parent) {
            if (k == other || k.getName().equals(other.getName())) {
                return true;
            }
        }
        return false;
    }

    public boolean matches(ItemSelection selection) {
        for (Key k : selection.getItems()) {
            if (matches(k)) {
                return true;
            }
        }
        return false;
    }

    public boolean overlaps(Key other) {
        return other != null && (matches(other) || other.matches(this));
    }

    public void writeTo(CompactXmlWriter writer, String name) {
        writer.writeString(name, getName());
    }
}
