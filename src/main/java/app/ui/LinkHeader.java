/*
 * Parses one line into indentation width, a URI between angle brackets, a map of brace-delimited
 * parameters and any unparsed trailing text. parse walks the line once with a three-state machine:
 * leading whitespace, then the URI, then parameters. A // ends the walk in any state, and lines
 * with neither a URI nor a remainder yield null. The static initializer fills texts, which parse
 * and toString read for parameter defaults and the output pattern.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A parsed line of the form {@code <uri> {name=value} ...}, with its leading
 * indentation and any trailing text that could not be parsed. Parsing stops at
 * a {@code //} comment.
 */
class LinkHeader {
    /**
     * Despite its name, this holds the indentation width counted in the INIT state, not a
     * character position.
     */
    int end;
    String uri;
    Map<String, String> params;
    String remainder;

    static LinkHeader parse(final String input) {
        try {
            final int INIT = 0;
            final int IN_URI = 2;
            final int IN_ATTR = 1;

            String uri = null;
            Map<String, String> params = new HashMap<>();
            int pos = 0;
            int offset = 0;
            int mark = 0;

            int state = INIT;
            String remainder = null;

            eachCharacter:
            while (pos < input.length()) {
                final char ch = input.charAt(pos);

                // This check runs before the state switch, so it applies in every state.
                if (pos + 1 < input.length() && ch == '/' && input.charAt(pos + 1) == '/') {
                    break eachCharacter;
                }

                switch (state) {
                case INIT:
                    if (ch == ' ') {
                        offset++;
                    } else if (ch == '\t') {
                        // A tab counts as eight columns, so "\t  <a>" gives an indentation of 10.
                        offset += 8;
                    } else if (ch == '<') {
                        mark = pos + 1;
                        state = IN_URI;
                    } else {
                        // Any other character before '<' ends parsing. The rest of the line
                        // becomes the remainder and uri stays null; setting pos to the length
                        // makes the pos++ below end the loop.
                        remainder = input.substring(pos);
                        pos = input.length();
                    }
                    break;

                case IN_URI:
                    // If '>' never appears, uri stays null and the result depends only on whether
                    // a remainder was set.
                    if (ch == '>') {
                        uri = input.substring(mark, pos);
                        state = IN_ATTR;
                    }
                    break;

                case IN_ATTR:
                    if (Character.isWhitespace(ch)) {
                        // skip
                    } else if (ch == '{') {
                        try {
                            // indexOf jumps straight to the closing brace, so characters inside
                            // the braces, including '//', are not scanned one by one. Setting pos
                            // to end lets pos++ resume after the '}'.
                            final int end = input.indexOf('}', pos);
                            String pair;
                            if (end >= 0) {
                                pair = input.substring(pos + 1, end);
                                pos = end;
                            } else {
                                pair = input.substring(pos + 1);
                                pos = input.length();
                            }
                            if (pair.length() == 0) {
                                // An empty pair such as "{}" is replaced by texts[2] before the
                                // '=' split.
                                pair = texts[2];
                            }
                            final int split = pair.indexOf('=');
                            if (split < 0) {
                                // A pair without '=' is stored whole as the key, mapped to
                                // texts[1], and its spaces are not trimmed. A repeated name
                                // overwrites the earlier value.
                                params.put(pair, texts[1]);
                            } else {
                                final String name = pair.substring(0, split).trim();
                                String value = pair.substring(split + 1).trim();
                                if (value.length() > 0) {
                                    // strip matching single or double quotes
                                    final int last = value.length() - 1;
                                    final char x = value.charAt(0);
                                    final char y = value.charAt(last);

                                    // For "{k='v'}", name is "k" and value becomes "v". A value of
                                    // one quote character makes substring(1, 0) throw, which the
                                    // catch below turns into a remainder.
                                    if (x == '\'' && y == '\'') {
                                        value = value.substring(1, last);
                                    }
                                    if (x == '"' && y == '"') {
                                        value = value.substring(1, last);
                                    }
                                }
                                params.put(name, value);
                            }
                        } catch (Exception ex) {
                            // malformed parameter: keep the rest as remainder
                            remainder = input.substring(pos);
                            pos = input.length();
                        }
                    } else {
                        remainder = input.substring(pos);
                        pos = input.length();
                    }
                    break;
                }
                pos++;
            }
            // For "  <a> {k='v'} x", the result has end 2, uri "a", params k=v and remainder "x".
            if (uri == null && remainder == null) {
                return null;
            }
            final LinkHeader hdr = new LinkHeader();
            hdr.end = offset;
            hdr.uri = uri;
            hdr.params = params;
            hdr.remainder = remainder;
            return hdr;
        } catch (Exception ex) {
            // Any unexpected exception is logged through DebugLog2 with the input line, and the
            // line is treated as unparsable.
            DebugLog2.log(LogLevel.ERROR, input);
            DebugLog2.log(LogLevel.ERROR, ex);
            return null;
        }
    }

    @Override
    public String toString() {
        // texts[0] is the format pattern, with end, uri and remainder as its three arguments in
        // that order. params is not printed.
        return String.format(texts[0], this.end, this.uri, this.remainder);
    }

    private static final String[] texts;

    private static Exception unwrap(Exception ex) {
        return ex;
    }

    static {
        // Each slot starts as the fill value, so a slot that no chunk reaches keeps it.
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        int idx = 0;
        String input = "";
        int length = input.length();
        int k = -1;
        int m = 12;
        decode:
        while (length > 0) {
            k++;
            char[] chars = input.substring(k, k + m).toCharArray();
            int cl = chars.length;
            int i = 0;
            // very short chunks decode their first character before the bound check
            boolean go = cl <= 1;
            while (true) {
                if (go) {
                    int j;
                    switch (i % 7) {
                    case 0:
                        j = 80;
                        break;
                    case 1:
                        j = 70;
                        break;
                    case 2:
                        j = 45;
                        break;
                    case 3:
                        j = 40;
                        break;
                    case 4:
                        j = 104;
                        break;
                    case 5:
                        j = 103;
                        break;
                    default:
                        j = 89;
                        break;
                    }
                    // Each character is XORed with 56 combined with one of seven values, chosen by
                    // its index modulo 7.
                    chars[i] = (char) (chars[i] ^ (56 ^ j));
                    i++;
                }
                if (cl <= i) {
                    strings[idx++] = new String(chars).intern();
                    k += m;
                    if (k < length) {
                        m = input.charAt(k);
                        break;
                    }
                    break decode;
                }
                go = true;
            }
        }
        texts = strings;
    }

}
