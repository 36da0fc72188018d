package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** The ratings recorded per item of a series: the latest one, or all of them combined into one rating. */
class RatingTrack {
    private final Map<TreeNode3, CreditRating> ratings = new LinkedHashMap<>();
    private CreditRating latest = CreditRating.ANY;

    RatingTrack(Session session) {
    }

    void add(TreeNode3 item, CreditRating rating) {
        if (rating == null) {
            return;
        }
        ratings.remove(item);
        ratings.put(item, rating);
        latest = rating;
    }

    CreditRating latest() {
        return latest;
    }

    /** The lowest primary and secondary status of all ratings, watched when any is, with the longest term. */
    CreditRating build() {
        Status primary = Status.ANY;
        Status secondary = Status.ANY;
        boolean watch = false;
        int term = 0;
        for (CreditRating rating : ratings.values()) {
            primary = Status.combine(primary, CreditRating.gradeOf(rating));
            secondary = Status.combine(secondary, rating.getSecondary() == null ? Status.ANY : rating.getSecondary());
            watch |= rating.isWatch();
            term = Math.max(term, rating.getTerm());
        }
        return CreditRating.of(primary, secondary, watch, term);
    }

    @Override
    public String toString() {
        return String.valueOf(latest);
    }
}
