package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Named values parsed from a {@code name:value} expression, or wrapping a single filter. */
public class QueryParams {

    private final List<String> names;
    private final List<Diagnostics> values;

    /** Create from an expression string; null/empty → null. */
    public static QueryParams parse(String input) {
        return (input == null || input.isEmpty()) ? null : new QueryParams(input);
    }

    /** Create from a parsed filter selector. */
    public static QueryParams fromFilter(Selector filter) {
        return (filter == null) ? null : new QueryParams(filter);
    }

    private QueryParams(String rawString) {
        names = new ArrayList<String>();
        values = new ArrayList<Diagnostics>();
        try {
            List<String> parts = StringSplitter.splitOn(rawString, ':');
            if (parts.size() == 1) {
                // No 'name:value' pairs found; treat whole string as criteria.
                addPair("", parts.get(0));
            } else {
                for (int i = 0; i < parts.size(); i += 2) {
                    String name = parts.get(i);
                    String value = parts.get(i + 1);
                    try {
                        addPair(name, value);
                    } catch (Exception ex) {
                        throw unwrap(ex);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorDialogs.showError(rawString, ex);
        }
    }

    /** Build a query from an already parsed filter tree. */
    private QueryParams(Selector filter) {
        names = new ArrayList<String>();
        values = new ArrayList<Diagnostics>();
        addFilter("", filter);
    }

    /** Record a name with a value parsed from text. */
    private void addPair(String name, String text) {
        Diagnostics v = new Diagnostics(text);
        names.add(name);
        values.add(v);
    }

    /** Record a name with a value built from a filter tree. */
    private void addFilter(String name, Selector filter) {
        Diagnostics v = Diagnostics.fromSelector(filter);
        names.add(name);
        values.add(v);
    }

    @Override
    public String toString() {
        return "";
    }

    /** Parameter names in expression order. */
    public List<String> getNames() {
        return names;
    }

    private static Exception unwrap(Exception ex) {
        return ex;
    }
}
