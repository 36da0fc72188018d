package app.ui;

/** Per-item override of an energy model: a level formula (or weight) and a scale text (or factor). */
public class ItemSetting {
    private String formula;
    private String description;

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** True when the level text is a named formula rather than a plain weight. */
    public boolean isFormula() {
        return formula != null && !formula.isEmpty() && parse(formula) == null;
    }

    /** True when the scale text is an absolute number. */
    public boolean isNumeric() {
        return description != null && parse(description) != null;
    }

    /** Weight the level is multiplied by; 1 (no change) when the level text holds no number. */
    public double getWeight() {
        Double v = parse(formula);
        return v == null ? 1.0 : v;
    }

    /** Factor the scale is multiplied by; 1 (no change) when the scale text holds no number. */
    public double getFactor() {
        Double v = parse(description);
        return v == null ? 1.0 : v;
    }

    private static Double parse(String s) {
        if (s == null) return null;
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
