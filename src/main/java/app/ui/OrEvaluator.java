/*
 * Combines child conditions with a logical OR. matches succeeds at the first child that matches.
 * score and estimate keep the best strictly positive child value and return -1 when there is none.
 * evaluate takes the smallest child value, capped at 1000. appendTo joins the parenthesised
 * children with a separator, and getParts collects each child's parts into an AnyOfSelector.
 * getLabels, getTags and getMeta return the union of the non-null child sets and cache it once it
 * exists.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrEvaluator extends Condition {
    /**
     * Holds no nulls, because add drops them.
     */
    private final List<Condition> children = new ArrayList<>();

    public void add(Condition c) { if (c != null) children.add(c); }

    /**
     * Returns the first non-null source in insertion order.
     */
    @Override public Printer getSource() {
        for (Condition c : children) { Printer s = c.getSource(); if (s != null) return s; }
        return null;
    }

    @Override public double score(Item3 printer, Candidates rows) {
        // Логический ИЛИ: берём максимальную оценку по дочерним
        double best = -1.0;
        for (Condition c : children) {
            // Each child receives a new Candidates built from rows rather than rows itself.
            double s = c.score(printer, new Candidates(rows));
            if (s > 0) best = Math.max(best, s);
        }
        return best;
    }
    @Override public double estimate(ContextProvider p) {
        double best = -1.0;
        for (Condition c : children) {
            double e = c.estimate(p);
            if (e > 0) best = Math.max(best, e);
        }
        return best;
    }

    /**
     * Built by the static block below, which XORs each char with 6 ^ a mask that repeats every
     * seven positions.
     */
    private static final String separator;
    // Расшифровка строки-разделителя
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 119; break;
                case 1: mask = 42; break;
                case 2: mask = 94; break;
                case 3: mask = 65; break;
                case 4: mask = 82; break;
                case 5: mask = 43; break;
                default: mask = 123; break;
            }
            chars[i] = (char) (chars[i] ^ (6 ^ mask));
        }
        separator = new String(chars).intern();
    }

    @Override public void appendTo(StringBuilder sb) {
        // With no children nothing is appended; two children A and B produce "(A)", then
        // separator, then "(B)".
        if (children.size() == 0) return;
        boolean first=true;
        for (Condition c : children) {
            if (first) first=false; else sb.append(separator);
            sb.append('(');
            c.appendTo(sb);
            sb.append(')');
        }
    }


    @Override public int evaluate(ContextProvider p) {
        // Empty children give 1000, and any child value above 1000 is clipped to it.
        int res = 1000;
        for (Condition c : children) res = Math.min(res, c.evaluate(p));
        return res;
    }
    @Override public Selector getParts() {
        AnyOfSelector parts = new AnyOfSelector();
        for (Condition c : children) parts.add(c.getParts());
        return parts;
    }
    @Override public boolean matches(ContextProvider ptx) {
        for (Condition c : children) {
            if (c.matches(ptx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filled lazily and never cleared, so once a cache is non-null, children added later are not
     * reflected in it.
     */
    private Set<Column> cachedRefs;
    private Set<Track> cachedTags;
    private ItemSelection cachedIndex;
    @Override public Set<Column> getLabels() {
        if (cachedRefs!=null) return cachedRefs;
        // any stays true only when there are no children or every child returns null; the result
        // is then null and the cache stays empty, so the next call recomputes it.
        boolean any=true;
        for (Condition c : children) { any &= c.getLabels()==null; }
        if (any) return (cachedRefs = null);
        cachedRefs = new HashSet<>();
        // getLabels is called a second time per child here, so the union is rebuilt from fresh
        // calls.
        for (Condition c : children) if (c.getLabels()!=null) cachedRefs.addAll(c.getLabels());
        return cachedRefs;
    }

    @Override public Set<Track> getTags() {
        if (cachedTags!=null) return cachedTags;
        boolean any=true;
        for (Condition c : children) { any &= c.getTags()==null; }
        if (any) return (cachedTags = null);
        cachedTags = new HashSet<>();
        for (Condition c : children) {
            Set<Track> t = c.getTags();
            if (t != null) cachedTags.addAll(c.getTags());
        }
        return cachedTags;
    }

    @Override public ItemSelection getMeta() {
        // Same caching rule as getLabels: a null result is not cached, and a non-null union is
        // reused.
        if (cachedIndex!=null) return cachedIndex;
        boolean any=true;
        for (Condition c: children) { any &= c.getMeta()==null; }
        if (any) return (cachedIndex = null);
        cachedIndex = new ItemSelection();
        for (Condition c: children) {
            ItemSelection m = c.getMeta();
            if (m != null) cachedIndex.addAllFrom(c.getMeta());
        }
        return cachedIndex;
    }
}
