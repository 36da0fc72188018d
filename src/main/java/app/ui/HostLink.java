package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The session's amount levels (marks of the value scale), and the reading of amounts and named values. */
public class HostLink {
    private final Session session;
    private final List<Amount> levels = new ArrayList<>();

    public HostLink(Session session) {
        this.session = session;
    }

    public int size() {
        return levels.size();
    }

    public Amount get(int index) {
        return levels.get(index);
    }

    /** The numeric value of level {@code index} (fails when there is no such level). */
    public double valueAt(int index) {
        return levels.get(index).getDoubleValue();
    }

    /** The amount a node's text gives, rounded as the session rounds; null when the text is no number. */
    public Amount readAmount(Node node) {
        Scalar value = find(node == null ? null : node.getText());
        return value == null ? null : Amount.ofRounded(session, value.getDoubleValue());
    }

    /** The value named by a formula: the level written so, else the number it spells; null when neither. */
    public Scalar find(String formula) {
        if (formula == null || formula.trim().isEmpty()) {
            return null;
        }
        String name = formula.trim();
        for (Amount level : levels) {
            if (level.toString().equals(name)) {
                return level::getDoubleValue;
            }
        }
        try {
            double number = Double.parseDouble(name);
            return () -> number;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
