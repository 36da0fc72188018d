package app.ui;

/** Scores the candidate rows of an item against a query filter. */
class RuleScorer {

    private static final String logTag = decode("");

    /**
     * Scores every candidate that has a value, removing those that do not match.
     * Returns the best score, adjusted by the filter's range over the combined bonus
     * of the matching rows, or -1 when no candidate matches.
     */
    static double scoreAll(QueryFilter filter, Item3 item, Candidates candidates) {
        double score = -1;
        Bonus bonus = ItemRegistry.EMPTY;
        for (Row o : candidates) {
            if (o.getValue() == null) {
                continue;
            }
            double match = scoreOne(filter, item, o);
            if (match < 0) {
                candidates.remove(o);
                continue;
            }
            bonus = ItemRegistry.merge(bonus, o.getBonus());
            score = Math.max(score, match);
        }
        if (score < 0) {
            return -1;
        }
        Printer query = filter.getRange();
        if (query != null) {
            double newScore = query.scale(bonus.getPercent() / 100);
            if (newScore < 0) {
                score += newScore / 16;
            } else if (newScore > 0) {
                score -= newScore / 8;
            }
            if (score < 0) {
                // 0.05f widened to double
                score = 0.05000000074505806;
            }
        }
        return score;
    }

    private static double scoreOne(QueryFilter filter, Item3 item, Row o) {
        o.getLabel();
        o.getValue();
        o.getCount();
        Track category = o.getCategory();
        Bonus bonusValue = o.getBonus();
        double result = scoreCandidate(filter, o.getSource(), category, bonusValue);
        return result;
    }

    private static double scoreCandidate(QueryFilter filter, CellValues cell,
            Track iclass, Bonus bonusValue) {
        // Return -1 on invalid match.
        if (bonusValue == null) {
            return -1;
        }
        if (!filter.matchesFlags(cell.getNode().getScope())) {
            DebugLog.printLabeled(logTag, cell);
        }
        if (!filter.matchesFlags(cell.getNode().getScope())) {
            return -1;
        }

        Account pdy = cell.getNode();
        Key currentPrint = cell.getKey();

        // Excluded names
        if (!filter.matchesExcludedNames(pdy.getScope())) {
            return -1;
        }

        // Required terms
        if (!filter.matchesRequired(pdy)) {
            return -1;
        }

        // Item class
        if (!filter.matchesCategory(iclass)) {
            return -1;
        }

        // Name patterns
        if (!filter.matchesNames(cell)) {
            return -1;
        }

        // Item keywords
        if (!filter.matchesKeywords(pdy)) {
            return -1;
        }

        // Excluded categories
        if (!filter.matchesExcludedCategories(pdy)) {
            return -1;
        }

        // Base score from the bonus percentage, raised when the meta selection matches.
        double result = (1.0 + bonusValue.getPercent() / 100.0) / ItemRegistry.getDivisor();
        ItemSelection meta = filter.getMeta();
        if ((meta != null) && (! meta.isEmpty())) {
            if (currentPrint.matches(meta)) {
                result = 1 - (1 - result) / 2;
            } else {
                return -1;
            }
        }

        return result;
    }

    private static String decode(String text) {
        int[] mask = {82, 115, 52, 56, 109, 65, 54};
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            chars[i] = (char) (chars[i] ^ (17 ^ mask[i % 7]));
            i++;
        }
        return new String(chars).intern();
    }
}
