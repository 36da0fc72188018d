package app.ui;

public class Percentage {
    private static final String[] labels;
    private double value;
    private int    count;

    static {
        String[] strings = new String[4];
        java.util.Arrays.fill(strings, "");
        int filled = unpack("", '\u0006', 112, strings, 0);
        unpack("", '\u0004', 103, strings, filled);
        labels = strings;
    }

    // splits a packed string into length-prefixed parts and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] out, int filled) {
        int length = firstLength;
        int pos = -1;
        while (packed.length() > 0) {
            pos++;
            out[filled++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length())
                return filled;
            length = packed.charAt(pos);
        }
        return filled;
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    Percentage() {
    }

    private Percentage tally() {
        final int f = ExecutionFlags.currentFlag();
        if (count < 0)
            {
                count = 1;
                if (f != 0)
                    return this;
            }
        ++count;
        return this;
    }

    public void setValues(int count, double value) {
        this.count = count;
        this.value = value;
        if (value < 0.0)
            DebugLog.printLabeled(labels[1], value);
    }

    Percentage add(Status status) {
        final int nextFlag = ExecutionFlags.nextFlag();
        if (Status.isCounted(status) || (status == Status.UNK))
            return tally();
        if ((status == Status.NA) || (status == Status.NS))
            return this;
        if (status.getWeight() < 0.0f)
            {
                DebugLog.printLabeled(labels[3], status.getWeight());
                if (nextFlag == 0)
                    return tally();
            }
        value += status.getWeight();
        return tally();
    }

    public double average() {
        if (count < 0)
            return -1.0;
        if (value < 0.0)
            return value;
        if (count == 0)
            return -2.0;
        return value / count;
    }

    @Override
    public String toString() {
        if (count < 0)
            return "";
        if (value == -2.0 || count == 0)
            return labels[2];
        if (value == -1.0)
            return "";
        if (count < 0)
            return "";
        if (value < 0.0)
            return String.valueOf(value);
        else
            return String.format(labels[0], 100.0 * value / count);
    }

}
