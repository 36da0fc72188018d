/*
 * A single lexical token: an int type code plus, for scalar kinds, the boxed value. Factory
 * methods build the five value kinds. Begin-object and begin-array are matched against the bare
 * codes 4 and 6, and some other structural codes used by the reader have no named constant here.
 * JsonTreeReader uses the is... predicates to decide whether a token is a leaf value or opens a
 * nested structure.
 */
package app.ui;

class JsonToken {
    static final int END_OBJECT = 5;
    static final int END_ARRAY = 7;
    static final int VALUE_NULL = 10;
    static final int VALUE_BOOLEAN = 11;
    static final int VALUE_NUMBER_INT = 12;
    static final int VALUE_NUMBER_REAL = 13;
    static final int VALUE_STRING = 14;
    private static final String nullText = decode("");

    final int type;
    Object value;

    JsonToken(int type) {
        this.type = type;
    }

    // Reverses the XOR obscuring of a stored string
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (94 ^ mask));
        }
        return new String(chars).intern();
    }

    static JsonToken ofNull() {
        JsonToken t = new JsonToken(VALUE_NULL);
        t.value = null;
        return t;
    }

    static JsonToken ofBoolean(boolean v) {
        JsonToken t = new JsonToken(VALUE_BOOLEAN);
        t.value = v;
        return t;
    }

    static JsonToken ofInt(int v) {
        JsonToken t = new JsonToken(VALUE_NUMBER_INT);
        t.value = v;
        return t;
    }

    static JsonToken ofDouble(double v) {
        JsonToken t = new JsonToken(VALUE_NUMBER_REAL);
        t.value = v;
        return t;
    }

    static JsonToken ofString(String s) {
        JsonToken t = new JsonToken(VALUE_STRING);
        t.value = s;
        return t;
    }

    @Override
    public String toString() {
        if (type == VALUE_NULL) return nullText;
        // Structural tokens carry no value, so they print as their numeric type code; for example,
        // an end-array token prints as "7".
        if (value == null) return String.valueOf(type);
        return String.valueOf(value);
    }

    public boolean isBeginObject() {
        return type == 4;
    }

    public boolean isEndObject() {
        return type == END_OBJECT;
    }

    public boolean isName() {
        // Names and string values share the VALUE_STRING type, so a string token counts as both a
        // name and a value. The reader tells them apart only by where the token appears.
        return type == VALUE_STRING;
    }

    public boolean isValue() {
        return type == VALUE_NULL
                || type == VALUE_BOOLEAN
                || type == VALUE_NUMBER_INT
                || type == VALUE_NUMBER_REAL
                || type == VALUE_STRING;
    }

    public Object getValue() {
        return value;
    }

    public boolean isBeginArray() {
        return type == 6;
    }

    public boolean isEndArray() {
        return type == END_ARRAY;
    }
}
