/*
 * Fixed-status rating behind CreditRating's ANY, NOT_APPLICABLE, UNKNOWN and NOT_SUBJECT
 * singletons. It is created through the no-arg superclass constructor, so the inherited primary,
 * secondary and scores stay unset, and the overrides answer from grade instead. Watch is always
 * false and term always 0. setTerm does nothing and returns this, and putScore logs its arguments
 * instead of storing them. Equality is identity, so each singleton equals only itself.
 */
package app.ui;

class SpecialRating extends CreditRating {
    private final Status grade;

    private static final String[] messages;

    // decodes the packed string table
    static {
        String[] result = new String[3];
        java.util.Arrays.fill(result, "");
        int idx = 0;
        String src = "";
        int len = "".length();
        char ch = '\u0017';
        int pos = -1;
        while (len > 0) {
            pos++;
            char[] data_string = src.substring(pos, pos + ch).toCharArray();
            int i = 0;
            do {
                char c;
                switch (i % 7) {
                    case 0:
                        c = 'O';
                        break;

                    case 1:
                        c = 'U';
                        break;

                    case 2:
                        c = '\n';
                        break;

                    case 3:
                        c = 'r';
                        break;

                    case 4:
                        c = '!';
                        break;

                    case 5:
                        c = 'G';
                        break;

                    default:
                        c = 'X';
                        break;
                }
                data_string[i] ^= (char) (51 ^ c);
                i++;
            } while (i < data_string.length);

            result[idx++] = (new String(data_string)).intern();
            if ((pos += ch) < len) {
                ch = src.charAt(pos);
                continue;
            }
            break;
        }
        messages = result;
    }

    SpecialRating(Status status) {
        grade = status;
    }

    @Override
    public String toString() {
        // Only UNK is logged, tagged with messages[1].
        if (grade == Status.UNK) {
            DebugLog.printTagged((Object) messages[1],
                    grade.toString());
        }
        return grade.toString();
    }

    @Override
    public String label() {
        return grade.toString();
    }

    @Override
    public Status getPrimary() {
        return grade;
    }

    @Override
    public boolean isWatch() {
        return false;
    }

    @Override
    public int getTerm() {
        return 0;
    }

    @Override
    public CreditRating setTerm(int i) {
        return this;
    }

    @Override
    public Status requirePrimary() {
        return grade;
    }

    @Override
    public Status getSecondary() {
        return grade;
    }

    @Override
    protected boolean isNotSubjectGrade() {
        return grade == Status.NS;
    }

    @Override
    boolean isUnknownGrade() {
        return grade == Status.UNK;
    }

    @Override
    protected boolean isNotApplicableGrade() {
        // Only NA counts here; the base class also counts NS.
        return grade == Status.NA;
    }

    @Override
    boolean isEmptyGrade() {
        return grade == Status.ANY;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public int hashCode() {
        // Consistent with identity equality, since the same object always has the same grade.
        return grade.hashCode();
    }

    @Override
    public double getScore() {
        // Comes from the grade itself, not from a scores collection.
        return grade.score();
    }

    @Override
    public void putScore(int term, double score) {
        // messages[2] formats the term and score for the log entry; the rating itself is
        // unchanged.
        DebugLog.printLabeled(messages[0], (Object) String.format(
                messages[2], term, score));
    }
}
