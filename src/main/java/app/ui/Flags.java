package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named level of the session (a tag on cells, limits and members), registered by name in the
 * order first met; that order is its code and its level.
 */
public final class Flags {
    public static final Flags NONE = new Flags("", -1);

    private static final Map<String, Flags> BY_NAME = new LinkedHashMap<>();
    private static final List<Flags> BY_CODE = new ArrayList<>();

    private final String name;
    private final int level;

    private Flags(String name, int level) {
        this.name = name;
        this.level = level;
    }

    /** The arguments of the running request; none outside one. */
    public static String[] current() {
        return null;
    }

    /** The level named {@code spec}, registered if new; null for a blank spec. */
    public static synchronized Flags parse(String spec) {
        if (spec == null || spec.trim().isEmpty()) {
            return null;
        }
        String name = spec.trim();
        Flags f = BY_NAME.get(name);
        if (f == null) {
            f = new Flags(name, BY_CODE.size());
            BY_NAME.put(name, f);
            BY_CODE.add(f);
        }
        return f;
    }

    public static synchronized Flags fromName(String name) {
        return name == null ? null : BY_NAME.get(name.trim());
    }

    public static synchronized Flags fromCode(int code) {
        return code >= 0 && code < BY_CODE.size() ? BY_CODE.get(code) : null;
    }

    /** The higher of two levels; either may be null. */
    public static Flags combine(Flags a, Flags b) {
        if (a == null) {
            return b;
        }
        return b == null || a.level >= b.level ? a : b;
    }

    /** The preferred size of a scrolled view, at most {@code percent} of the screen height. */
    public static Dimension preferredSizeOf(Component view, int percent) {
        return WindowUtil.preferredSize(view, percent);
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public int getIndex() {
        return level;
    }

    public int getLevel() {
        return level;
    }

    public double getValue() {
        return level;
    }

    public boolean isEnabled() {
        return level >= 0;
    }

    /** Whether this is above the lowest (default) level. */
    public boolean isSet() {
        return level > 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
