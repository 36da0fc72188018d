package app.ui;

/** How compliance is shown: as compliance, maturity level, maturity with amount, or percentage. */
public enum ComplianceLevel {
    COMPLIANCE, MATURITY, MATURITY_A, PERCENT;

    public static ComplianceLevel[] all() {
        return values();
    }
}
