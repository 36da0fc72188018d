package app.ui;

/** Scores a single context against a query filter. */
class MatchScorer {

    /** Returns -1 for rejection, otherwise a positive match quality. */
    static double score(QueryFilter f, ContextProvider ctx) {
        double result = 0.5;
        Account node = ctx.getNode();
        Printer bonus = f.getRange();
        Track category = ctx.getCategory();

        // Flags
        if (!f.matchesFlags(ctx.getItemFlags())) {
            return -1;
        }

        // Excluded names
        if (!f.matchesExcludedNames(ctx.getItemFlags())) {
            return -1;
        }

        // Required keywords
        if (!f.matchesRequired(node)) {
            return -1;
        }

        // Item class
        if (!f.matchesCategory(category)) {
            return -1;
        }

        // Name patterns
        if (!f.matchesNames(ctx.getItem())) {
            return -1;
        }

        // Item keywords
        if (!f.matchesKeywords(node)) {
            return -1;
        }

        // Excluded categories
        if (!f.matchesExcludedCategories(node)) {
            return -1;
        }

        // Meta match bonus
        ItemSelection meta = f.getMeta();
        if ((meta != null) && (!meta.isEmpty())) {
            if ((ctx.getKey() != null) && ctx.getKey().matches(meta)) {
                result = result * 2.0;
            } else {
                return -1;
            }
        }

        // Bonus range — percentage-based
        if ((bonus != null) && (ctx.getBonus() != null)) {
            Bonus bonusValue = ctx.getBonus();
            double range = bonus.scale(bonusValue.getPercent() / 100);
            if (range < 0) {
                result = result / (2.0 - range);
            }
            if (range > 0) {
                result = result / (2.0 + range);
            }
        }

        return result;
    }
}
