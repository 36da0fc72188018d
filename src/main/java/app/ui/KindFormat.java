package app.ui;

/** Formats a branch's credit rating for one compliance level (see CreditRating.formatByKind). */
final class KindFormat {
    private final ComplianceLevel level;

    private KindFormat(ComplianceLevel level) {
        this.level = level;
    }

    static KindFormat forLevel(ComplianceLevel level) {
        return new KindFormat(level == null ? ComplianceLevel.MATURITY : level);
    }

    String apply(TreeNode3 node, CreditRating rating) {
        return rating == null ? "" : CreditRating.formatByKind(level, rating);
    }
}
