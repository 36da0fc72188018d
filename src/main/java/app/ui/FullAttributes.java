package app.ui;

/**
 * The full set of choices of a track (algorithm, priority, level, format, alignment, three modes, scale,
 * orientation and layout), written as a short code of one digit per choice and read back from it.
 */
public class FullAttributes {
    private Algorithm algorithm = Algorithm.values()[0];
    private Priority priority = Priority.values()[0];
    private Level level = Level.values()[0];
    private Format2 format = Format2.values()[0];
    private Alignment2 alignment = Alignment2.values()[0];
    private Mode2 firstMode = Mode2.values()[0];
    private Mode2 secondMode = Mode2.values()[0];
    private Mode2 thirdMode = Mode2.values()[0];
    private Scale scale = Scale.values()[0];
    private Orientation orientation = Orientation.values()[0];
    private LayoutChoice layoutChoice = LayoutChoice.values()[0];

    public FullAttributes() {
    }

    public FullAttributes(FullAttributes other) {
        algorithm = other.algorithm;
        priority = other.priority;
        level = other.level;
        format = other.format;
        alignment = other.alignment;
        firstMode = other.firstMode;
        secondMode = other.secondMode;
        thirdMode = other.thirdMode;
        scale = other.scale;
        orientation = other.orientation;
        layoutChoice = other.layoutChoice;
    }

    public static FullAttributes createDefault() {
        return new FullAttributes();
    }

    /** The attributes a code names (after the prefix, if it starts with it), or null if it names none. */
    public static FullAttributes parse(String prefix, String code) {
        if (code == null) {
            return null;
        }
        String text = code.trim();
        if (prefix != null && text.startsWith(prefix)) {
            text = text.substring(prefix.length());
        }
        if (text.length() != 11) {
            return null;
        }
        int[] d = new int[11];
        for (int i = 0; i < d.length; i++) {
            d[i] = Character.digit(text.charAt(i), Character.MAX_RADIX);
        }
        try {
            FullAttributes a = new FullAttributes();
            a.algorithm = Algorithm.values()[d[0]];
            a.priority = Priority.values()[d[1]];
            a.level = Level.values()[d[2]];
            a.format = Format2.values()[d[3]];
            a.alignment = Alignment2.values()[d[4]];
            a.firstMode = Mode2.values()[d[5]];
            a.secondMode = Mode2.values()[d[6]];
            a.thirdMode = Mode2.values()[d[7]];
            a.scale = Scale.values()[d[8]];
            a.orientation = Orientation.values()[d[9]];
            a.layoutChoice = LayoutChoice.values()[d[10]];
            return a;
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    public String getCode() {
        StringBuilder sb = new StringBuilder();
        for (Enum<?> e : choices()) {
            sb.append(Character.forDigit(e.ordinal(), Character.MAX_RADIX));
        }
        return sb.toString();
    }

    private Enum<?>[] choices() {
        return new Enum<?>[] {algorithm, priority, level, format, alignment, firstMode, secondMode, thirdMode,
                scale, orientation, layoutChoice};
    }

    /** Min, max and mean of the choices' positions, each as a fraction of its range. */
    public Measurements getMeasurements() {
        Enum<?>[] choices = choices();
        double[] values = new double[choices.length];
        for (int i = 0; i < choices.length; i++) {
            int count = choices[i].getDeclaringClass().getEnumConstants().length;
            values[i] = count > 1 ? choices[i].ordinal() / (double) (count - 1) : 0.0;
        }
        return Measurements.of(values);
    }

    /** A value on this attributes' scale. */
    public double scaled(double value) {
        return value * (scale.ordinal() + 1);
    }

    public double getScaleKind() {
        return scale.ordinal() + 1;
    }

    /** How many of the three modes are set to the option's key. */
    public int countFor(Track option) {
        if (option == null) {
            return 0;
        }
        int count = 0;
        for (Mode2 mode : new Mode2[] {firstMode, secondMode, thirdMode}) {
            if (mode.name().equals(option.getKey())) {
                count++;
            }
        }
        return count;
    }

    public Algorithm getAlgorithm() { return algorithm; }
    public Priority getPriority() { return priority; }
    public Level getLevel() { return level; }
    public Format2 getFormat() { return format; }
    public Alignment2 getAlignment() { return alignment; }
    public Mode2 getFirstMode() { return firstMode; }
    public Mode2 getSecondMode() { return secondMode; }
    public Mode2 getThirdMode() { return thirdMode; }
    public Scale getScale() { return scale; }
    public Orientation getOrientation() { return orientation; }
    public LayoutChoice getLayoutChoice() { return layoutChoice; }

    public void setAlgorithm(Algorithm v) { algorithm = v; }
    public void setPriority(Priority v) { priority = v; }
    public void setLevel(Level v) { level = v; }
    public void setFormat(Format2 v) { format = v; }
    public void setAlignment(Alignment2 v) { alignment = v; }
    public void setFirstMode(Mode2 v) { firstMode = v; }
    public void setSecondMode(Mode2 v) { secondMode = v; }
    public void setThirdMode(Mode2 v) { thirdMode = v; }
    public void setScale(Scale v) { scale = v; }
    public void setOrientation(Orientation v) { orientation = v; }
    public void setLayoutChoice(LayoutChoice v) { layoutChoice = v; }

    public void setValue(Algorithm v) { algorithm = v; }
    public void setValue(Priority v) { priority = v; }
    public void setValue(Level v) { level = v; }
    public void setValue(Format2 v) { format = v; }
    public void setValue(Alignment2 v) { alignment = v; }
    public void setValue(Mode2 v) { firstMode = v; }
    public void setAltValue(Mode2 v) { secondMode = v; }
    public void setExtra(Mode2 v) { thirdMode = v; }
    public void setValue(Scale v) { scale = v; }
    public void setValue(Orientation v) { orientation = v; }
    public void setValue(LayoutChoice v) { layoutChoice = v; }
}
