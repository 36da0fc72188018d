package app.ui;

import java.util.HashMap;
import java.util.Map;

class ConfigParser2 implements Loader {

    private final HtmlTokenizer tokens;

    private final Map<String, String> values = new HashMap<>();

    private Map<String, Handler> filters;

    ConfigParser2(HtmlTokenizer tokens) {
        this.tokens = tokens;
    }

    void setFilters(Map<String, Handler> filters) {
        this.filters = filters;
    }

    void fail(Token token, String what) throws ParseException2 {
        throw new ParseException2(what, token.toString(),
                String.format(messages[7], tokens.describe(), what));
    }

    Node parse() throws ParseException2 {
        Node result = null;
        Node nd = null;
        boolean linear = Node.getFlagOffset() != 0;

        for (;;) {
            Token tok = tokens.readTag();
            switch (tok.type()) {
                case '\0':
                    if (result == null) {
                        nd = result = new Leaf(tok.content());
                        if (!linear) {
                            break;
                        }
                    }
                    nd.setNextSibling(new Leaf(tok.content()));
                    nd = nd.getNextSibling();
                    if (!linear) {
                        break;
                    }
                    // falls through to element parsing
                case '\n':
                    tokens.pushToken(tok);
                    Node newNode = parseElement();
                    boolean includeInBranch = true;
                    if (filters != null) {
                        Handler h = filters.get(newNode.getNodeName());
                        if (h != null) {
                            includeInBranch = h.handle(newNode);
                        }
                    }
                    if (!includeInBranch && !linear) {
                        break;
                    }
                    if (result == null) {
                        nd = newNode;
                        result = nd;
                        if (!linear) {
                            break;
                        }
                    }
                    nd.setNextSibling(newNode);
                    nd = nd.getNextSibling();
                    if (!linear) {
                        break;
                    }
                    tokens.pushToken(tok);
                    return result;
                case '\u000b':
                    skipBlock();
                    if (!linear) {
                        break;
                    }
                    // falls through
                case '\f':
                    tokens.skipComment();
                    if (!linear) {
                        break;
                    }
                    // falls through
                case '\u000e':
                    parseEntries();
                    if (!linear) {
                        break;
                    }
                    return result;
                case '\u000f':
                    tokens.pushToken(tok);
                    return result;
                case 99:
                    return result;
            }
        }
    }

    private void parseEntries() throws ParseException2 {
        boolean linear = Node.getFlag() != 0;
        tokens.nextOrPending(); // the opening token is discarded
        for (;;) {
            Token tok = tokens.nextOrPending();
            if (tok.type() == 22) {
                if (linear) {
                    return;
                }
            } else if (tok.type() != '\u0001') {
                tokens.pushToken(tok);
                return;
            }
            Token nx = tokens.nextOrPending();
            if (nx.type() != 30) {
                fail(nx, messages[2]);
            }
            nx = tokens.nextOrPending();
            if (nx.type() != '\u0002') {
                fail(nx, messages[12]);
            }
            String k = tok.toString();
            String val = nx.toString();
            values.put(k, val);
            if (k.equalsIgnoreCase(messages[3])) {
                tokens.setStateForTag(val);
            }
        }
    }

    private void skipBlock() {
        boolean linear = Node.getFlagOffset() != 0;
        for (;;) {
            Token tok = tokens.nextOrPending();
            if (tok.type() == '\u0014') {
                if (!linear) {
                    return;
                }
            } else if (tok.type() == '\u000b') {
                skipBlock();
                if (!linear) {
                    continue;
                }
            }
            switch (tok.type()) {
                case 99:
                    return;
                case '\f':
                    tokens.skipComment();
                    break;
            }
        }
    }

    private ConfigElement parseElement() throws ParseException2 {
        Token nxt = tokens.nextOrPending();
        if (nxt.type() != '\n') {
            fail(nxt, messages[6]);
        }
        nxt = tokens.nextOrPending();
        if (nxt.type() != '\u0001') {
            fail(nxt, messages[4]);
        }

        String name = nxt.toString();
        ConfigElement result = new ConfigElement(name);

        readValues(result.getAttributes());
        nxt = tokens.nextOrPending();
        if (nxt.type() == 23) {
            return result;
        }
        if (nxt.type() != '\u0014') {
            fail(nxt, messages[0]);
        }
        result.setChildren(parse());

        Token tok = tokens.nextOrPending();
        if (tok.type() != '\u000f') {
            fail(tok, messages[9]);
        }

        tok = tokens.nextOrPending();
        switch (tok.type()) {
            case '\u0014':
                break;
            default:
                if (tok.type() != '\u0001') {
                    fail(tok, messages[11]);
                }
                if (!tok.toString().equals(name)) {
                    fail(tok, messages[10] + name);
                }
                tok = tokens.nextOrPending();
                if (tok.type() != '\u0014') {
                    fail(tok, messages[5]);
                }
        }
        return result;
    }

    private void readValues(Map<String, String> props) throws ParseException2 {
        boolean linear = Node.getFlag() != 0;
        while (true) {
            Token key = tokens.nextOrPending();
            if (key.type() != '\u0001' && linear) {
                tokens.pushToken(key);
                return;
            }
            Token eq = tokens.nextOrPending();
            if (eq.type() != 30) { // handle naked flags
                props.put(key.toString(), messages[8]);
                tokens.pushToken(eq);
                continue;
            }
            Token value = tokens.nextOrPendingRaw();
            if (value.type() != '\u0002') {
                fail(value, messages[1]);
            }
            props.put(key.toString(), value.toString());
            if (!linear) {
                props.put(key.toString(), messages[8]);
                tokens.pushToken(eq);
            }
        }
    }

    Map<String, String> getValues() {
        return values;
    }
    private static final String[] messages;
    static {
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String s = "";
        int length = "".length();
        int partLength = '\r';
        int max = -1;
        int mask = 92;
        boolean lastPart = false;
        while (length > 0) {
            max++;
            char[] charstar = s.substring(max, max + partLength).toCharArray();
            for (int n2 = 0; n2 < charstar.length; n2++) {
                int n3 = n2 % 7;
                int n4 = (n3 != 0 ? (n3 != 1 ? (n3 != 2 ? (n3 != 3 ? (n3 != 4 ? (n3 != 5 ? 99 : 77) : 26) : 72) : 31) : 95) : 123);
                charstar[n2] = (char) (charstar[n2] ^ (mask ^ n4));
            }
            decoded[index++] = new String(charstar).intern();
            if ((max += partLength) < length) {
                partLength = s.charAt(max);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second block is decoded with another mask
            lastPart = true;
            s = "";
            length = "".length();
            partLength = '\u0017';
            max = -1;
            mask = 13;
        }
        messages = decoded;
    }
}
