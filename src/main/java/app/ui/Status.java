package app.ui;

/**
 * Maturity level of a safeguard, L0 (none) to L5 (optimised), plus the special states not
 * applicable, not subject, unknown and unset ({@code ANY}).
 */
public enum Status {
    NA(-2, -2f), NS(-4, -2f), UNK(-3, -3f), ANY(-1, -1f),
    L0(0, 0f), L1(1, 0.2f), L2(2, 0.4f), L3(3, 0.6f), L4(4, 0.8f), L5(5, 1f);

    /** The six maturity levels, lowest first. */
    public static final Status[] MATURITY_05 = {L0, L1, L2, L3, L4, L5};

    private final int code;
    private final float value;

    Status(int code, float value) {
        this.code = code;
        this.value = value;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    /** The level's place on the 0..1 scale (level / 5); negative for the special states. */
    public float getValue() {
        return value;
    }

    public float getFactor() {
        return value;
    }

    public float getWeight() {
        return value;
    }

    public double score() {
        return value;
    }

    /** Position on the maturity scale, 0..5, or -1 for a special state. */
    public int rank() {
        return code >= 0 ? code : -1;
    }

    public int getRank() {
        return rank();
    }

    public String label() {
        return name();
    }

    public String getLabel() {
        return label();
    }

    public String getText() {
        return label();
    }

    /** The text this status is stored as; {@link #parse} reads it back. */
    public String format() {
        return name();
    }

    public String format(Session session) {
        return label();
    }

    public boolean isBlank() {
        return this == ANY;
    }

    public boolean isHidden() {
        return this == NA || this == NS;
    }

    public boolean isSpecial() {
        return this == NA || this == NS;
    }

    /** Whether a derived status may replace this one. */
    public boolean isOverridable() {
        return this == UNK;
    }

    public static boolean isDefault(Status status) {
        return status == null || status == ANY;
    }

    public static boolean isTrivial(Status status) {
        return isDefault(status);
    }

    public static boolean isUnset(Status status) {
        return isDefault(status);
    }

    /** Whether the status is counted in an average without adding to it. */
    public static boolean isCounted(Status status) {
        return isDefault(status);
    }

    public static boolean isExcluded(Status status) {
        return isDefault(status) || status == UNK;
    }

    public static Status fromCode(int code) {
        for (Status status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return ANY;
    }

    public static Status fromText(String text) {
        Status status = parse(text);
        return status == null ? ANY : status;
    }

    /** Reads a status by name or by effectiveness value; {@code null} when the text is neither. */
    public static Status parse(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        for (Status status : values()) {
            if (status.name().equalsIgnoreCase(text)) {
                return status;
            }
        }
        try {
            return of(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The level whose effectiveness is nearest to {@code value}; a negative value gives its special state. */
    public static Status of(double value) {
        if (value < 0) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return ANY;
        }
        Status best = L0;
        for (Status status : MATURITY_05) {
            if (Math.abs(status.value - value) < Math.abs(best.value - value)) {
                best = status;
            }
        }
        return best;
    }

    /** Merges two statuses: an unset one yields to the other, two levels give the lower. */
    public static Status combine(Status first, Status second) {
        if (isDefault(first)) {
            return second;
        }
        if (isDefault(second) || first == second) {
            return first;
        }
        if (first.rank() >= 0 && second.rank() >= 0) {
            return first.rank() <= second.rank() ? first : second;
        }
        return UNK;
    }
}
