package app.ui;

import java.util.Stack;

public class HtmlTokenizer implements Loader {

    private final SourceReader input;
    private int state = 0;
    private char current = 0;
    private Stack<Token> pending = new Stack<>();
    private boolean eof = false;
    private char lowSurrogate = 0;
    private StringBuilder textBuffer = new StringBuilder();
    private StringBuilder cdataBuffer = new StringBuilder();
    private StringBuilder tokenBuffer = new StringBuilder();
    private PositionTracker tracker = new PositionTracker();
    private static final String[] constants;

    public HtmlTokenizer(SourceReader input) {
        this.input = input;
        try {
            this.current = readChar();
        } catch (Exception ex) {
            ErrorDialogs.showError(constants[5], (Throwable) ex);
        }
    }

    private boolean isNameStart(char c) {
        if (Character.isLetter(c)) return true;
        if (c == '_') return true;
        if (c == ':') return true;
        return c == '[';
    }

    private boolean isNameChar(char c) {
        if (Character.isLetterOrDigit(c)) return true;
        if (c == '.') return true;
        if (c == '-') return true;
        if (c == '_') return true;
        if (c == ':') return true;
        return c == '[' || c == ']';
    }

    public Token readTag() {
        int flag = Node.getFlag();
        textBuffer.delete(0, textBuffer.length());
        int i = flag;
        while (true) {
            int next;
            if (this.eof) {
                next = textBuffer.length();
                if (i != 0) {
                    if (next > 0) {
                        return Token.create(0, textBuffer.toString());
                    }
                    return Token.EOF;
                }
            } else {
                next = this.current;
            }
            if (next == '<') {
                if (textBuffer.length() > 0) {
                    String text = textBuffer.toString().trim();
                    if (text.length() > 0) {
                        return Token.create(0, text);
                    }
                }
                Token token = nextOrPending();
                // type 13 opens a section that runs up to "]]>"
                if (token.type() == 13) {
                    return readCdata();
                }
                return token;
            }
            entity:
            {
                if (this.current == '&') {
                    if (this.input.matches(constants[0], true)) {
                        textBuffer.append('<');
                        if (i != 0) {
                            break entity;
                        }
                    }
                    if (this.input.matches(constants[2], true)) {
                        textBuffer.append('&');
                        if (i != 0) {
                            break entity;
                        }
                    }
                    if (this.input.matches(constants[11], true)) {
                        textBuffer.append('>');
                        if (i != 0) {
                            break entity;
                        }
                    }
                    if (this.input.matches(constants[8], true)) {
                        textBuffer.append('\"');
                        if (i != 0) {
                            break entity;
                        }
                    }
                    if (this.input.matches(constants[9], true)) {
                        textBuffer.append('\'');
                        if (i != 0) {
                            break entity;
                        }
                    }
                    textBuffer.append(this.current);
                    if (i == 0) {
                        textBuffer.append(this.current);
                    }
                } else {
                    textBuffer.append(this.current);
                }
            }
            this.current = readChar();
        }
    }

    private Token readCdata() {
        int flagOffset = Node.getFlagOffset();
        cdataBuffer.delete(0, cdataBuffer.length());
        int state = 0;
        int i = flagOffset;
        while (true) {
            if (this.eof) {
                return Token.create(0, cdataBuffer.toString());
            }
            closing:
            {
                switch (state) {
                    case 0:
                        if (this.current == ']') {
                            state = 1;
                            if (i != 0) {
                                cdataBuffer.append(this.current);
                            }
                        } else {
                            cdataBuffer.append(this.current);
                        }
                        this.current = readChar();
                        if (i != 0) {
                            break;
                        }
                        continue;
                    case 1:
                        break;
                    case 2:
                        break closing;
                    default:
                        continue;
                }
                if (this.current == ']') {
                    state = 2;
                    if (i != 0) {
                        cdataBuffer.append(']');
                        cdataBuffer.append(this.current);
                        state = 0;
                    }
                } else {
                    cdataBuffer.append(']');
                    cdataBuffer.append(this.current);
                    state = 0;
                }
                this.current = readChar();
                if (i == 0) {
                    continue;
                }
            }
            if (this.current == '>') {
                break;
            }
            cdataBuffer.append(']');
            state = 1;
            this.current = readChar();
        }
        this.current = readChar();
        return Token.create(0, cdataBuffer.toString());
    }

    public void skipComment() {
        int flag = Node.getFlag();
        int state = 0;
        int i = flag;
        while (true) {
            closing:
            {
                if (this.eof) {
                    if (i != 0) {
                        return;
                    }
                } else {
                    switch (state) {
                        case 0:
                            if (this.current == '-') {
                                state = 1;
                            }
                            this.current = readChar();
                            if (i == 0) {
                                break;
                            }
                            continue;
                        case 1:
                            break;
                        case 2:
                            break closing;
                        default:
                            continue;
                    }
                }
                if (this.current == '-') {
                    state = 2;
                    if (i == 0) {
                        state = 0;
                    }
                } else {
                    state = 0;
                }
                this.current = readChar();
                if (i != 0) {
                    continue;
                }
            }
            if (this.current == '>') {
                this.current = readChar();
                return;
            }
            state = 1;
            this.current = readChar();
        }
    }

    public Token nextOrPending() {
        if (this.pending.empty()) {
            return readToken();
        }
        return this.pending.pop();
    }

    public Token nextOrPendingRaw() {
        if (this.pending.empty()) {
            return readDelimited();
        }
        return this.pending.pop();
    }

    public void pushToken(Token token) {
        this.pending.push(token);
    }

    public void setStateForTag(String localName) {
        int flagOffset = Node.getFlagOffset();
        if (localName == null || localName.length() == 0) {
            this.state = 0;
            if (flagOffset == 0) {
                return;
            }
        }
        if (localName.equalsIgnoreCase(constants[3])) {
            this.state = 1;
            if (flagOffset == 0) {
                return;
            }
        }
        if (localName.equalsIgnoreCase(constants[6])) {
            this.state = 2;
            if (flagOffset == 0) {
                return;
            }
        }
        this.state = 0;
    }

    public String describe() {
        return String.format(constants[1], input.getSourceName(), tracker.toString());
    }

    private char readChar() {
        char c = decodeChar();
        tracker.advance(c);
        return c;
    }

    // state 0 reads single bytes, state 1 decodes multi-byte UTF-8 sequences; any read failure marks the end of input
    private char decodeChar() {
        if (this.eof) {
            return ' ';
        }
        if (lowSurrogate != 0) {
            char low = lowSurrogate;
            lowSurrogate = 0;
            return low;
        }
        byte b;
        try {
            b = input.readByte();
            if (state != 0) {
                if (state != 1) {
                    return ' ';
                }
                if ((b & 0x80) == 0) {
                    return (char) b;
                }
                byte b1 = input.readByte();
                int i1 = b & 0x1F;
                int i2 = b1 & 0x3F;
                if ((b & 0xE0) != 192) {
                    byte b2 = input.readByte();
                    int i3 = b & 0xF;
                    int i4 = b1 & 0x3F;
                    int i5 = b2 & 0x3F;
                    if ((b & 0xF0) != 224) {
                        int codePoint = (((b & 7) << 6 | b1 & 0x3F) << 6 | b2 & 0x3F) << 6 | input.readByte() & 0x3F;
                        lowSurrogate = Character.lowSurrogate(codePoint);
                        return Character.highSurrogate(codePoint);
                    }
                    return (char) ((i3 << 6 | i4) << 6 | i5);
                }
                return (char) (i1 << 6 | i2);
            }
        } catch (Exception e) {
            this.eof = true;
            return ' ';
        }
        return (char) (b & 0xFF);
    }

    private Token readToken() {
        int flag = Node.getFlag();
        if (this.eof) {
            return Token.EOF;
        }
        tokenBuffer.delete(0, tokenBuffer.length());
        int next;
        while (true) {
            if (!this.eof) {
                next = Character.isWhitespace(this.current) ? 1 : 0;
                if (flag == 0) {
                    break;
                }
                if (next != 0) {
                    this.current = readChar();
                    if (flag != 0) {
                        continue;
                    }
                }
            }
            this.input.unread();
            next = this.current;
            break;
        }
        switch (next) {
            case '\"':
            case '\'': {
                char quote = this.current;
                this.current = readChar();
                int type;
                while (true) {
                    if (this.current != quote) {
                        type = this.eof ? 1 : 0;
                        if (flag == 0) {
                            break;
                        }
                        if (type == 0 || flag == 0) {
                            entity:
                            {
                                if (this.current == '&') {
                                    if (this.input.matches(constants[12], true)) {
                                        tokenBuffer.append('<');
                                        if (flag != 0) {
                                            break entity;
                                        }
                                    }
                                    if (this.input.matches(constants[14], true)) {
                                        tokenBuffer.append('&');
                                        if (flag != 0) {
                                            break entity;
                                        }
                                    }
                                    if (this.input.matches(constants[15], true)) {
                                        tokenBuffer.append('>');
                                        if (flag != 0) {
                                            break entity;
                                        }
                                    }
                                    if (this.input.matches(constants[13], true)) {
                                        tokenBuffer.append('\"');
                                        if (flag != 0) {
                                            break entity;
                                        }
                                    }
                                    if (this.input.matches(constants[10], true)) {
                                        tokenBuffer.append('\'');
                                        if (flag != 0) {
                                            break entity;
                                        }
                                    }
                                    tokenBuffer.append(this.current);
                                    if (flag == 0) {
                                        tokenBuffer.append(this.current);
                                    }
                                } else {
                                    tokenBuffer.append(this.current);
                                }
                            }
                            this.current = readChar();
                            if (flag != 0) {
                                continue;
                            }
                        }
                    }
                    this.current = readChar();
                    type = 2;
                    break;
                }
                return Token.create(type, tokenBuffer.toString());
            }
            case '/':
                this.current = readChar();
                if (this.current == '>') {
                    this.current = readChar();
                    return Token.EMPTY_TAG_END;
                }
                return Token.create(40, "");
            case '<':
                if (this.input.matches(constants[7], true)) {
                    this.current = readChar();
                    return Token.SPECIAL_START;
                }
                if (this.input.matches(constants[4], true)) {
                    this.current = readChar();
                    return Token.MARKUP_START;
                }
                if (this.input.matches("", true)) {
                    this.current = readChar();
                    return Token.DIRECTIVE_START;
                }
                if (this.input.matches("", true)) {
                    this.current = readChar();
                    return Token.SECTION_START;
                }
                if (this.input.matches("", true)) {
                    this.current = readChar();
                    return Token.BLOCK_START;
                }
                this.current = readChar();
                return Token.TAG_START;
            case '=':
                this.current = readChar();
                return Token.EQUALS;
            case '>':
                this.current = readChar();
                return Token.TAG_END;
            case '?':
                this.current = readChar();
                if (this.current == '>') {
                    this.current = readChar();
                    return Token.INSTRUCTION_END;
                }
                return Token.create(40, "");
            default: {
                if (isNameStart(this.current)) {
                    while (true) {
                        if (isNameChar(this.current)) {
                            tokenBuffer.append(this.current);
                            if (flag == 0) {
                                break;
                            }
                            this.current = readChar();
                            if (flag != 0) {
                                continue;
                            }
                        }
                        break;
                    }
                    return Token.create(1, tokenBuffer.toString());
                }
                if (Character.isDigit(this.current)) {
                    do {
                        if (!Character.isDigit(this.current)) {
                            if (flag != 0) {
                                if (this.current != '.') {
                                    break;
                                }
                                tokenBuffer.append(this.current);
                            }
                        } else {
                            tokenBuffer.append(this.current);
                        }
                        this.current = readChar();
                    } while (flag != 0);
                    return Token.create(1, tokenBuffer.toString());
                }
                tokenBuffer.append(this.current);
                this.current = readChar();
                return Token.create(40, tokenBuffer.toString());
            }
        }
    }

    private Token readDelimited() {
        int flag = Node.getFlag();
        if (this.eof) {
            return Token.EOF;
        }
        tokenBuffer.delete(0, tokenBuffer.length());
        int next;
        while (true) {
            if (!this.eof) {
                next = Character.isWhitespace(this.current) ? 1 : 0;
                if (flag == 0) {
                    break;
                }
                if (next != 0) {
                    this.current = readChar();
                    if (flag != 0) {
                        continue;
                    }
                }
            }
            this.input.unread();
            next = this.current;
            break;
        }
        int open = next;
        int close;
        // brackets close with their counterpart, any other delimiter closes with itself
        pair:
        {
            if (open == '(') {
                close = ')';
                if (flag != 0) {
                    break pair;
                }
            }
            if (open == '[') {
                close = ']';
                if (flag != 0) {
                    break pair;
                }
            }
            if (open == '{') {
                close = '}';
                if (flag == 0) {
                    close = open;
                }
            } else {
                close = open;
            }
        }
        this.current = readChar();
        int type;
        while (true) {
            if (this.current != close) {
                type = this.eof ? 1 : 0;
                if (flag == 0) {
                    break;
                }
                if (type == 0 || flag == 0) {
                    entity:
                    {
                        if (this.current == '&') {
                            if (this.input.matches(constants[12], true)) {
                                tokenBuffer.append('<');
                                if (flag != 0) {
                                    break entity;
                                }
                            }
                            if (this.input.matches(constants[14], true)) {
                                tokenBuffer.append('&');
                                if (flag != 0) {
                                    break entity;
                                }
                            }
                            if (this.input.matches(constants[15], true)) {
                                tokenBuffer.append('>');
                                if (flag != 0) {
                                    break entity;
                                }
                            }
                            if (this.input.matches(constants[13], true)) {
                                tokenBuffer.append('\"');
                                if (flag != 0) {
                                    break entity;
                                }
                            }
                            if (this.input.matches(constants[10], true)) {
                                tokenBuffer.append('\'');
                                if (flag != 0) {
                                    break entity;
                                }
                            }
                            tokenBuffer.append(this.current);
                            if (flag == 0) {
                                tokenBuffer.append(this.current);
                            }
                        } else {
                            tokenBuffer.append(this.current);
                        }
                    }
                    this.current = readChar();
                    if (flag != 0) {
                        continue;
                    }
                }
            }
            this.current = readChar();
            type = 2;
            break;
        }
        return Token.create(type, tokenBuffer.toString());
    }

    // decodes the string table from two length-prefixed encoded blocks
    static {
        String[] table = new String[16];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        decode:
        while (true) {
            if (dataLength == 0) { constants = table; break; }
            int key = 23;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int segment = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int k = 0;
                do {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 120;
                            break;
                        case 1:
                            mask = 11;
                            break;
                        case 2:
                            mask = 9;
                            break;
                        case 3:
                            mask = 44;
                            break;
                        case 4:
                            mask = 16;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 92;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                    k++;
                } while (k < chars.length);
                String decoded = new String(chars).intern();
                switch (segment) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        constants = table;
                        break decode;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue decode;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 36;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                segment = 0;
            }
        }
    }
}
