/*
 * Builds a JsonNode tree from a JsonLexer's token stream by recursive descent, keeping a stack of
 * path segments that mirrors the current nesting. Each nested object or array, once read, is
 * offered to the NodeFilter set together with the current path. A node is left out of its parent
 * when the first filter matching the path rejects it. read keeps the result in the root field, so
 * once a tree is built, later calls return it without touching the lexer. The names table, filled
 * at class load, supplies the path markers for objects and arrays and the key used when wrapping
 * other tokens.
 */
package app.ui;

import java.io.IOException;
import java.util.Set;
import java.util.Stack;

public class JsonTreeReader {
    private static final String[] names;

    static {
        String[] out = new String[3];
        java.util.Arrays.fill(out, "");
        unpack("", 2, out);
        names = out;
    }

    // Splits a block of length-prefixed, XOR-obscured strings into out
    private static void unpack(String packed, int firstLength, String[] out) {
        int length = packed.length();
        int chunk = firstLength;
        int pos = 0;
        int count = 0;
        while (length > 0) {
            out[count++] = decode(packed.substring(pos, pos + chunk));
            pos += chunk;
            if (pos >= length) {
                return;
            }
            chunk = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (116 ^ mask));
        }
        return new String(chars).intern();
    }

    private final JsonLexer reader;
    private final Set<NodeFilter> filter;
    /**
     * Shared across recursive calls: markers and names are pushed on entry and popped on the
     * normal exit paths, so it holds the route to the value being read.
     */
    private Stack<String> path = new Stack<String>();
    private JsonNode root;

    JsonTreeReader(JsonLexer reader, Set<NodeFilter> filter) {
        this.reader = reader;
        this.filter = filter;
    }

    public JsonNode read() {
        try {
            // If the lexer throws, the field stays null, so a later call starts again from the
            // lexer's current position.
            if (root == null) {
                JsonToken token = reader.nextToken();
                root = readValue(token);
            }
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
        return root;
    }

    private JsonNode readValue(JsonToken root) throws IOException {
        JsonNode node;
        // A scalar at the top is returned as a one-element array node rather than as a bare value.
        if (root.isValue()) {
            node = JsonNode.newArray();
            node.add(root.getValue());
            return node;
        } else if (root.isBeginObject()) {
            node = JsonNode.newObject();
            path.push(names[0]);
            JsonToken token = reader.nextToken();
            while (true) {
                if (token.isEndObject()) {
                    path.pop();
                    return node;
                }
                if (token.isName()) {
                    String name = token.toString();
                    path.push(name);
                    token = reader.nextToken();
                    // When the token after a name is not type 3, it is taken directly as the
                    // value.
                    if (token.type == 3) {
                        // skip the separator between name and value
                        token = reader.nextToken();
                    }
                    if (token.isValue()) {
                        // Scalar values are always stored; only nested containers pass through
                        // isAccepted.
                        node.put(name, token.getValue());
                    } else {
                        JsonNode valueNode = readValue(token);
                        if (valueNode == null) return null;
                        if (isAccepted(valueNode)) {
                            node.put(name, valueNode);
                        }
                    }
                    path.pop();
                }
                token = reader.nextToken();
                // When the lexer returns null inside an object, the object read so far is returned
                // as it stands.
                if (token == null) return node;
                if (token.type == 2) {
                    // skip the separator between entries
                    token = reader.nextToken();
                }
            }
        } else if (root.isBeginArray()) {
            node = JsonNode.newArray();
            path.push(names[2]);
            JsonToken token = reader.nextToken();
            while (true) {
                if (token.isEndArray()) {
                    path.pop();
                    return node;
                }
                if (token.isValue()) {
                    node.add(token.getValue());
                } else {
                    JsonNode valueNode = readValue(token);
                    if (valueNode == null) return null;
                    if (isAccepted(valueNode)) {
                        node.add(valueNode);
                    }
                }
                token = reader.nextToken();
                if (token == null) {
                    // an unterminated array ends up wrapped below
                    root = null;
                    break;
                }
                if (token.type == 2) {
                    // skip the separator between entries
                    token = reader.nextToken();
                }
            }
        }
        // any other token is wrapped inside an object
        node = JsonNode.newObject();
        // Reached for tokens that are neither values nor openers, such as a stray closing token.
        // The token object itself is stored, not its value.
        node.put(names[1], root);
        return node;
    }

    private boolean isAccepted(JsonNode valueNode) {
        // Only the first filter in the set's iteration order whose path test passes decides the
        // outcome. With no matching filter, or a null set, the node is kept.
        if (filter == null) return true;
        for (NodeFilter f : filter) {
            if (f.accept(path)) {
                return f.accept(valueNode);
            }
        }
        return true;
    }
}
