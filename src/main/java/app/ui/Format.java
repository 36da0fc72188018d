package app.ui;

/** Scale a rating is shown on: maturity (M), maturity with amount (MA), percentage (P) or compliance (C). */
public enum Format {
    M, M_M, _M, MA, MA_MA, _MA, P, P_, P_P, C;

    /** The scale that shows ratings at the given compliance level. */
    static Format forLevel(ComplianceLevel level) {
        if (level == null) {
            return M;
        }
        switch (level) {
            case COMPLIANCE:
                return C;
            case MATURITY_A:
                return MA;
            case PERCENT:
                return P;
            default:
                return M;
        }
    }

    /** The scale named by a setting, or the one of the level when the setting names none. */
    static Format parse(String name, ComplianceLevel level) {
        if (name != null) {
            for (Format format : values()) {
                if (format.name().equalsIgnoreCase(name.trim())) {
                    return format;
                }
            }
        }
        return forLevel(level);
    }

    static Format create(String styles, ComplianceLevel level) {
        return parse(styles, level);
    }

    String format(Element node, NumberValue value) {
        return value == null ? "" : CreditRating.formatByScale(this, value.getPrimary());
    }

    String apply(TreeNode3 node, NumberValue value) {
        return value == null ? "" : CreditRating.formatByScale(this, value.getPrimary());
    }
}
