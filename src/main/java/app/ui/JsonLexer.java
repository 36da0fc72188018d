package app.ui;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;

/** Splits JSON text into the tokens JsonTreeReader builds its tree from. */
class JsonLexer {
    private final Reader in;
    private int peeked = -2;

    JsonLexer(Reader in) {
        this.in = in;
    }

    /** The next token, or null at the end of the text. */
    JsonToken nextToken() throws IOException {
        int c = skipSpace();
        switch (c) {
            case -1:
                return null;
            case '{':
                return new JsonToken(4);
            case '}':
                return new JsonToken(JsonToken.END_OBJECT);
            case '[':
                return new JsonToken(6);
            case ']':
                return new JsonToken(JsonToken.END_ARRAY);
            case ',':
                return new JsonToken(2);
            case ':':
                return new JsonToken(3);
            case '"':
                return JsonToken.ofString(readString());
            default:
                return readLiteral((char) c);
        }
    }

    private int read() throws IOException {
        if (peeked != -2) {
            int c = peeked;
            peeked = -2;
            return c;
        }
        return in.read();
    }

    private int skipSpace() throws IOException {
        int c = read();
        while (c != -1 && Character.isWhitespace(c)) {
            c = read();
        }
        return c;
    }

    private String readString() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = read(); c != -1 && c != '"'; c = read()) {
            if (c != '\\') {
                sb.append((char) c);
                continue;
            }
            c = read();
            switch (c) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    char[] hex = new char[4];
                    for (int i = 0; i < 4; i++) {
                        hex[i] = (char) read();
                    }
                    sb.append((char) Integer.parseInt(new String(hex), 16));
                    break;
                default:
                    if (c != -1) sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private JsonToken readLiteral(char first) throws IOException {
        StringBuilder sb = new StringBuilder().append(first);
        int c = read();
        while (c != -1 && "{}[],:\"".indexOf(c) < 0 && !Character.isWhitespace(c)) {
            sb.append((char) c);
            c = read();
        }
        peeked = c;
        String text = sb.toString();
        if (text.equals("null")) return JsonToken.ofNull();
        if (text.equals("true") || text.equals("false")) return JsonToken.ofBoolean(Boolean.parseBoolean(text));
        try {
            if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                try {
                    return JsonToken.ofInt(Integer.parseInt(text));
                } catch (NumberFormatException outsideInt) {
                    return JsonToken.ofDouble(new BigInteger(text).doubleValue());
                }
            }
            return JsonToken.ofDouble(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            throw new IOException(text, e);
        }
    }
}
