/*
 * Represents a rating as a primary and a secondary Status, a watch flag and an integer term, and
 * turns it into display text. The of factories return the shared SpecialRating singletons for a
 * null, ANY, NA or UNK primary and build a new instance for any other primary. The constructor
 * feeds both statuses into a Percentage, whose average becomes the score. Labels are built from
 * the two statuses and memoised in a static table keyed by their ordinals. The static formatters
 * route a ComplianceLevel through TermSwitchMap to a Format, then to label, value or score text,
 * and give an empty string on any exception.
 */
package app.ui;

public class CreditRating {
    public static final CreditRating UNKNOWN;
    public static final CreditRating NOT_APPLICABLE;
    public static final CreditRating NOT_SUBJECT;
    public static final CreditRating ANY;

    /**
     * Receives both statuses in the constructor and any putScore values; getScore reports its
     * average.
     */
    private final Percentage scores = new Percentage();

    /**
     * Shared by every instance: the row is the primary ordinal, the column the secondary ordinal.
     * Allocated on the first label() call.
     */
    private static String[][] labelCache = null;
    private Status primary;
    private Status secondary;
    private boolean watch;
    /**
     * toString picks a flag for terms 0 to 3; any other value keeps the default flag.
     */
    private int term;

    private static final String[] texts;

    // decodes the packed string table, read in two passes with different keys
    static {
        // Each slot is filled in advance, so a slot the loop never reaches is not null.
        String[] result = new String[14];
        java.util.Arrays.fill(result, "");
        int idx = 0;
        String src = "";
        int len = "".length();
        // ch holds the length of the next entry; the character just past each entry supplies the
        // length of the following one.
        char ch = '!';
        int pos = -1;
        int limit = 50;
        boolean secondPass = false;
        while (len > 0) {
            pos++;
            char[] data_string = src.substring(pos, pos + ch).toCharArray();
            int i = 0;
            do {
                char c1;
                // The key for each character is limit XORed with one of seven characters, chosen
                // by its position modulo 7 within the entry.
                switch (i % 7) {
                    case 0:
                        c1 = 'q';
                        break;

                    case 1:
                        c1 = 'r';
                        break;

                    case 2:
                        c1 = '|';
                        break;

                    case 3:
                        c1 = '(';
                        break;

                    case 4:
                        c1 = '\\';
                        break;

                    case 5:
                        c1 = '\b';
                        break;

                    default:
                        c1 = '\037';
                        break;
                }
                data_string[i] ^= (char) (limit ^ c1);
                i++;
            } while (i < data_string.length);

            result[idx++] = (new String(data_string)).intern();
            if ((pos += ch) < len) {
                ch = src.charAt(pos);
                continue;
            }
            // secondPass ends the loop once the second source is exhausted.
            if (secondPass) {
                break;
            }
            // Restarts once on a second source, with its own first length and limit; results
            // continue into the same array.
            src = "";
            len = "".length();
            ch = '\003';
            pos = -1;
            limit = 15;
            secondPass = true;
        }

        texts = result;
        // Built after texts is assigned; of(...) hands back these same objects.
        ANY = new SpecialRating(Status.ANY);
        NOT_APPLICABLE = new SpecialRating(Status.NA);
        UNKNOWN = new SpecialRating(Status.UNK);
        NOT_SUBJECT = new SpecialRating(Status.NS);
    }

    /**
     * A null rating or a null primary gives an empty string, and a blank primary gives texts[6].
     * Otherwise the label is returned, which SpecialRating replaces with its grade name.
     */
    public static String describe(CreditRating creditrating) {
        Status status;
        if (creditrating == null) {
            return "";
        }

        status = gradeOf(creditrating);
        if (status == null) {
            return "";
        }
        if (status.isBlank()) {
            return texts[6];
        }
        return creditrating.label();
    }

    /**
     * Primary fills both status slots. Example: of(Status.UNK, true, 2) returns UNKNOWN and drops
     * watch and term; NS and other statuses get a fresh instance.
     */
    public static CreditRating of(Status primary, boolean watch, int term) {
        if (primary == null) {
            return ANY;
        }

        if (primary == Status.ANY) {
            return ANY;
        }

        if (primary == Status.NA) {
            return NOT_APPLICABLE;
        }
        if (primary == Status.UNK) {
            return UNKNOWN;
        }
        return new CreditRating(primary, primary, watch, term);
    }

    /**
     * Same singleton folding, decided by primary alone; secondary is kept only when a new instance
     * is built.
     */
    public static CreditRating of(Status primary, Status secondary, boolean watch, int term) {
        if (primary == null) {
            return ANY;
        }
        if (primary == Status.ANY) {
            return ANY;
        }
        if (primary == Status.NA) {
            return NOT_APPLICABLE;
        }
        if (primary == Status.UNK) {
            return UNKNOWN;
        }
        return new CreditRating(primary, secondary, watch, term);
    }

    public CreditRating() {
    }

    /**
     * Logs texts[1] when primary is NA but stores the values anyway. The single-status factory
     * passes primary twice, so it is added to scores twice.
     */
    protected CreditRating(Status primary, Status secondary, boolean watch, int term) {
        if (primary == Status.NA) {
            DebugLog.printLine(texts[1] + primary);
        }

        this.primary = primary;
        this.secondary = secondary;
        this.watch = watch;
        this.term = term;
        scores.add(primary);
        scores.add(secondary);
    }

    @Override
    public String toString() {
        // With zero flags, terms 0, 1 and 2 return at once with texts[10], texts[2] and texts[8].
        // With nonzero flags each case falls through to case 3. Example: term 1 with flags 0 uses
        // texts[2]; with flags 5 it passes case 2 and ends on texts[4].
        int x = ExecutionFlags.getFlags();
        String label = label();

        int i;

        i = term;
        String flag = texts[12];
        switch (i) {
            default:
                break;

            case 0:
                flag = texts[10];
                if (x == 0) return String.format(
                        texts[11], label,
                        watch,
                        flag,
                        ScoreFormatter.format(getScore()));
                /* fall through */

            case 1:
                flag = texts[2];
                if (x == 0) return String.format(
                        texts[11], label,
                        watch,
                        flag,
                        ScoreFormatter.format(getScore()));
                /* fall through */

            case 2:
                flag = texts[8];
                if (x == 0) return String.format(
                        texts[11], label, watch, flag, ScoreFormatter.format(getScore()));

            case 3:
                flag = texts[4];
                break;
        }
        // texts[11] receives the label, watch, flag and formatted score, in that order.
        return String.format(
                texts[11], label, watch, flag, ScoreFormatter.format(getScore()));
    }

    /**
     * A pair with a null status skips the cache and is rebuilt on each call. Sharing across
     * instances works because buildLabel reads only the two statuses, never watch or term.
     */
    public String label() {
        int len;
        if (labelCache == null) {
            len = Status.values().length;
            labelCache = new String[len][len];
        }

        if (primary == null || secondary == null) {
            return buildLabel();
        }

        String cachedLabel = labelCache[primary.ordinal()][secondary.ordinal()];
        if (cachedLabel == null) {
            cachedLabel = labelCache[primary.ordinal()][secondary.ordinal()] = buildLabel();
        }
        return cachedLabel;
    }

    private String buildLabel() {
        String primaryLabel;
        String secondaryLabel;
        // Status is an enum, so identity means equality.
        if (primary == secondary) {
            return gradeLabel(primary);
        }

        primaryLabel = gradeLabel(primary);
        secondaryLabel = gradeLabel(secondary);
        // An empty primary label (null status or code -1) gives texts[3] followed by the secondary
        // label; otherwise texts[7] formats both.
        if (primaryLabel.length() == 0) {
            return texts[3] + secondaryLabel;
        }
        return String.format(texts[7], primaryLabel, secondaryLabel);
    }

    private String gradeLabel(Status status) {
        if (status == null) {
            return "";
        }

        if (status.code() == -1) {
            return "";
        }
        return status.label();
    }

    /**
     * Unlike describe, this treats a null rating as ANY. A null primary is logged with texts[0]
     * and still returned.
     */
    public static Status gradeOf(CreditRating creditrating) {
        if (creditrating == null) {
            return Status.ANY;
        }

        Status primary = creditrating.getPrimary();
        if (primary == null) {
            DebugLog.printLine(texts[0]);
        }
        return primary;
    }

    /**
     * Overridden by SpecialRating, whose inherited primary field stays null; gradeOf goes through
     * this method rather than the field.
     */
    Status getPrimary() {
        return primary;
    }

    public boolean isWatch() {
        return watch;
    }

    public int getTerm() {
        return term;
    }

    /** The rating's kind, its term (0..3, as toString labels it). */
    public int getKind() {
        return term;
    }

    public int getCode() {
        return term;
    }

    /**
     * Reads the field directly, so it is not redirected to a SpecialRating's grade.
     */
    public Status getStatus() {
        return primary;
    }

    public double getValue() {
        return getScore();
    }

    /**
     * Changes this rating in place and returns it for chaining; SpecialRating ignores the call.
     */
    public CreditRating setTerm(int newTerm) {
        if (term == newTerm) {
            return this;
        }
        term = newTerm;
        return this;
    }

    /**
     * Logs texts[5] when primary is NA, then returns it anyway.
     */
    public Status requirePrimary() {
        if (primary == Status.NA) {
            DebugLog.printLabeled(texts[5], primary);
        }
        return primary;
    }

    public Status getSecondary() {
        return secondary;
    }

    public static boolean isNotSubject(CreditRating creditrating) {
        return creditrating != null && creditrating.isNotSubjectGrade();
    }

    protected boolean isNotSubjectGrade() {
        return Status.NS == primary;
    }

    public static boolean isUnknown(CreditRating creditrating) {
        return creditrating != null && creditrating.isUnknownGrade();
    }

    boolean isUnknownGrade() {
        return Status.UNK == primary;
    }

    public static boolean isNotApplicable(CreditRating creditrating) {
        return creditrating != null && creditrating.isNotApplicableGrade();
    }

    /**
     * In this class NS also counts as not applicable; SpecialRating narrows this to NA.
     */
    protected boolean isNotApplicableGrade() {
        return primary == Status.NA || primary == Status.NS;
    }

    public static boolean isEmpty(CreditRating creditrating) {
        return creditrating == null || creditrating.isEmptyGrade();
    }

    /**
     * True only when both statuses are null or ANY. The of factories never build such an instance,
     * but the no-arg constructor leaves both fields null.
     */
    boolean isEmptyGrade() {
        if (primary != null && primary != Status.ANY) {
            return false;
        }
        return secondary == null || secondary == Status.ANY;
    }

    /**
     * Only the two statuses and the exact class are compared. Watch, term and stored scores are
     * ignored, and a SpecialRating never equals a base instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CreditRating creditrating = (CreditRating) obj;
        return primary == creditrating.primary && secondary == creditrating.secondary;
    }

    @Override
    public int hashCode() {
        int i = primary != null ? primary.hashCode() : 0;
        int j = secondary != null ? secondary.hashCode() : 0;
        // Uses the same two fields as equals; a null status contributes 0.
        return 31 * i + j;
    }

    public double getScore() {
        return scores.average();
    }

    /**
     * Mean of the two statuses' own scores, independent of the scores collection; for example, 3
     * and 5 give 4.0. Any exception, such as from a null status, gives 0.0.
     */
    public double averageScore() {
        try {
            return (primary.score() + secondary.score()) / 2.0F;
        } catch (Exception exception) {
            return 0.0D;
        }
    }

    public void putScore(int term, double score) {
        scores.setValues(term, score);
    }

    /**
     * A null rating or a failing label gives an empty string.
     */
    static String safeLabel(CreditRating creditRating) {
        try {
            String label = creditRating.label();
            return label;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The NS test must come before the NA test, because in this class isNotApplicableGrade is also
     * true for NS and would hide texts[13]. Any exception, including a null rating, gives an empty
     * string.
     */
    static String describeValue(CreditRating creditRating) {
        try {
            double score = creditRating.getScore();
            if (creditRating.isEmptyGrade()) {
                return "";
            }
            if (creditRating.isNotSubjectGrade()) {
                return texts[13];
            }
            if (creditRating.isNotApplicableGrade()) {
                return ScoreFormatter.NOT_APPLICABLE.toString();
            }
            if (creditRating.isUnknownGrade()) {
                return ScoreFormatter.UNKNOWN.toString();
            }
            return ScoreFormatter.formatValue(score);
        } catch (Exception e) {
            return "";
        }
    }

    static String formatScore(CreditRating creditRating) {
        try {
            // Null or empty ratings format -1.0 instead of a computed score.
            if (isEmpty(creditRating)) {
                return ScoreFormatter.format(-1.0D);
            }
            return ScoreFormatter.format(creditRating.getScore());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MATURITY maps to _M, MATURITY_A to _MA and PERCENT to P. Example: MATURITY has kind code 1,
     * and _M has scale code 3, which leads to safeLabel. A level left at code 0 is logged with
     * texts[9]; a null level fails in the lookup, and both give an empty string.
     */
    public static String formatByKind(ComplianceLevel complianceLevel, CreditRating creditRating) {
        try {
            int code = TermSwitchMap.kindOrdinals[complianceLevel.ordinal()];
            if (code == 1) {
                return formatByScale(Format._M, creditRating);
            }

            if (code == 2) {
                return formatByScale(Format._MA, creditRating);
            }

            if (code == 3) {
                return formatByScale(Format.P, creditRating);
            }

            DebugLog.printLabeled(texts[9], complianceLevel);
        } catch (Exception ex) {
            return "";
        }
        return "";
   }

    /**
     * Codes 1 to 3 give the label, 4 to 6 the value description and 7 to 9 the formatted score.
     * Format.C, which TermSwitchMap leaves at 0, falls back to the value description.
     */
    public static String formatByScale(Format year, CreditRating creditRating) {
        try {
            switch (TermSwitchMap.scaleOrdinals[year.ordinal()]) {
                case 1:
                case 2:
                case 3:
                    return safeLabel(creditRating);

                case 4:
                case 5:
                case 6:
                    return describeValue(creditRating);

                case 7:
                case 8:
                case 9:
                    return ScoreFormatter.format(creditRating.getScore());
            }

            return describeValue(creditRating);
        } catch (Exception e) {
            return "";
        }
    }
}
