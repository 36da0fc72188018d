package app.ui;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarkupConverter extends TemplateProcessor {
    private BufferedInputStream input;
    private PrintStream output;
    private GraphWriter formatter;
    private static final String[] TEXTS;

    static {
        // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked.
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 121;
        boolean secondPart = false;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            offset = -1;
            key = 17;
            secondPart = true;
        }
        TEXTS = decoded;
    }

    public MarkupConverter(Session ses, File inp, File out) {
        super(ses, inp, out);
        for (SettingEntry item : ses.getTheme().getItems()) {
            String key = item.getKey();
            String value = item.getValue();
            this.variables.put(TEXTS[0] + TextUtil.escape(key), value);
        }
    }

    public void applyOptions(Map<String, String> opts) throws Exception {
        if (opts != null) {
            this.variables.putAll(opts);
        }
        try {
            try {
                DebugLog2.log(LogLevel.INFO, TEXTS[17] + this.inputFile.getName());
                this.source.getSettings().apply();
                this.input = new BufferedInputStream(new FileInputStream(this.inputFile));
                this.output = new PrintStream(new BufferedOutputStream(new FileOutputStream(this.outputFile)));
                this.formatter = new GraphWriter(this.output);
                this.findDirectives(new AppContext(this.source, this.formatter, this.variables));
            } catch (EOFException e) {
                // the whole input has been read
            }
            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception ignored) {
            }
            if (this.outputFile != null) {
                DebugLog2.log(LogLevel.INFO, TEXTS[13] + this.outputFile.getName());
            }
        } finally {
            if (this.output != null) {
                this.output.close();
            }
        }
    }

    /**
     * Copies the input to the output and hands every embedded config block to the context.
     * Runs until the input ends with an EOFException.
     */
    private void findDirectives(AppContext ctx) throws Exception {
        int state = 0;
        int parenthesesDepth = 0;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        StringBuilder cfgBuffer = null;
        int prefixIndex = -1;
        int vIdx = -1;
        char read = this.readChar(null, '\u0000');
        scanning:
        while (true) {
            switch (state) {
                // plain text
                case 0: {
                    if (read == '\\') {
                        read = this.readTag(this.output, read);
                        break;
                    }
                    if (read == TEXTS[5].charAt(0)) {
                        state = 11;
                        prefixIndex = 1;
                        buf = new ByteArrayOutputStream();
                        read = this.readChar(buf, read);
                        break;
                    }
                    read = this.readChar(this.output, read);
                    break;
                }
                // matching the opening marker; unmatched text is written back out
                case 11: {
                    if (prefixIndex == TEXTS[4].length()) {
                        state = 20;
                        cfgBuffer = new StringBuilder();
                        continue scanning;
                    }
                    if (read == TEXTS[4].charAt(prefixIndex)) {
                        ++prefixIndex;
                        read = this.readChar(buf, read);
                        break;
                    }
                    if (read == '{') {
                        ++parenthesesDepth;
                        read = this.readChar(buf, read);
                        break;
                    }
                    if (read == '}') {
                        --parenthesesDepth;
                        read = this.readChar(buf, read);
                        break;
                    }
                    if (read == '\\') {
                        read = this.readTag(buf, read);
                        break;
                    }
                    if (read == '\n' || read == '\r') {
                        read = this.readChar(buf, read);
                        break;
                    }
                    this.output.print(buf.toString());
                    parenthesesDepth = 0;
                    state = 0;
                    break;
                }
                // collecting the config text
                case 20: {
                    if (read == '{') {
                        ++parenthesesDepth;
                        read = this.readChar(null, read);
                        break;
                    }
                    if (read == '}') {
                        --parenthesesDepth;
                        read = this.readChar(null, read);
                        break;
                    }
                    if (read == '\\') {
                        read = this.readTag(null, read);
                        break;
                    }
                    if (read == '\n' || read == '\r') {
                        read = this.readChar(null, read);
                        break;
                    }
                    if (read == TEXTS[11].charAt(0)) {
                        state = 21;
                        vIdx = 1;
                        read = this.readChar(null, read);
                        break;
                    }
                    cfgBuffer.append(read);
                    read = this.readChar(null, read);
                    break;
                }
                // matching the closing marker; a partial match is kept as config text
                case 21: {
                    if (vIdx == TEXTS[15].length()) {
                        state = 30;
                        break;
                    }
                    if (read == TEXTS[15].charAt(vIdx)) {
                        ++vIdx;
                        read = this.readChar(null, read);
                        break;
                    }
                    if (read == '{') {
                        ++parenthesesDepth;
                        read = this.readChar(null, read);
                        break;
                    }
                    if (read == '}') {
                        --parenthesesDepth;
                        read = this.readChar(null, read);
                        break;
                    }
                    if (read == '\\') {
                        read = this.readTag(null, read);
                        break;
                    }
                    if (read == '\n' || read == '\r') {
                        read = this.readChar(null, read);
                        break;
                    }
                    cfgBuffer.append(TEXTS[15], 0, vIdx);
                    state = 20;
                    break;
                }
                // parse the block, then rebalance the braces that were swallowed
                case 30: {
                    ConfigElement cfg = null;
                    try {
                        cfg = DocumentParser.parseBytes(cfgBuffer.toString().getBytes(StandardCharsets.ISO_8859_1));
                    } catch (ParseException2 e) {
                        String err = String.format(TEXTS[8], e.getMessage(), cfgBuffer.toString());
                        DebugLog2.log(LogLevel.ERROR, err);
                    }
                    if (cfg != null) {
                        this.processChildren(ctx, cfg);
                    }
                    if (parenthesesDepth != 0) {
                        while (parenthesesDepth < 0) {
                            this.output.print('}');
                            ++parenthesesDepth;
                        }
                        while (parenthesesDepth > 0) {
                            this.output.print('{');
                            --parenthesesDepth;
                        }
                    }
                    state = 0;
                }
            }
        }
    }

    private char readTag(OutputStream orig, char read) throws IOException {
        CharBuffer tag = new CharBuffer();
        read = this.readNext(read, tag);
        if (Character.isLetter(read)) {
            // control word: letters, an optional signed number and one optional space
            do {
                read = this.readNext(read, tag);
            } while (Character.isLetter(read));
            if (read == '-' || Character.isDigit(read)) {
                do {
                    read = this.readNext(read, tag);
                } while (Character.isDigit(read));
            }
            if (read == ' ') {
                read = this.readNext(read, tag);
            }
        } else if (read == '\'' && tag.toString().equals("")) {
            // two hex digits stand for the character itself
            char d1 = this.readNext(read, tag);
            char d2 = this.readNext(d1, tag);
            read = (char)(Hex.digitValue(d1) * 16 + Hex.digitValue(d2));
            tag.reset();
        } else {
            read = this.readNext(read, tag);
        }
        if (tag.matches(TEXTS[7])) {
            return this.writeColors(orig);
        }
        tag.writeTo(orig);
        return read;
    }

    private char readChar(OutputStream orig, char read) throws IOException {
        if (orig != null) {
            orig.write(read);
        }
        int nextInt = this.input.read();
        if (nextInt < 0) {
            throw new EOFException();
        }
        return (char)nextInt;
    }

    private char readNext(char read, CharBuffer buffer) throws IOException {
        buffer.append(read);
        int i = this.input.read();
        if (i < 0) {
            throw new EOFException();
        }
        return (char)i;
    }

    private char writeColors(OutputStream orig) throws IOException {
        StringBuilder colStr = new StringBuilder();
        while (true) {
            char ch = this.readChar(null, 'x');
            if (ch == '}') break;
            colStr.append(ch);
        }
        ArrayList<Color> colors = new ArrayList<Color>();
        String colorText = colStr.toString().replaceAll(TEXTS[12], "").replaceAll(TEXTS[3], "");
        for (String part : StringSplitter.splitOn(colorText, ';', ' ')) {
            colors.add(this.parseColor(part));
        }
        // palette colours not in the table are appended
        for (PaletteColor paletteColor : PaletteColor.values()) {
            if (colors.indexOf(paletteColor.color) >= 0) continue;
            colors.add(paletteColor.color);
        }
        this.formatter.setPalette(colors);
        this.writeString(orig, TEXTS[1]);
        for (Color col : colors) {
            this.writeString(orig, String.format(TEXTS[10], col.getRed(), col.getGreen(), col.getBlue()));
        }
        return '}';
    }

    private void writeString(OutputStream orig, String format) throws IOException {
        for (char c : format.toCharArray()) {
            orig.write(c);
        }
    }

    private Color parseColor(String piece) {
        int red = this.parseIntAfter(piece, TEXTS[9]);
        int green = this.parseIntAfter(piece, TEXTS[16]);
        int blue = this.parseIntAfter(piece, TEXTS[6]);
        return new Color(red, green, blue);
    }

    private int parseIntAfter(String string, String key) {
        int i = string.indexOf(key);
        if (i < 0) {
            throw new IllegalArgumentException();
        }
        int start = i + key.length();
        int end = string.indexOf(92, start);
        if (end < 0) {
            return Integer.parseInt(string.substring(start));
        }
        return Integer.parseInt(string.substring(start, end));
    }

    @Override
    void writeOutput(String value) {
        this.output.print(TextUtil.escape(value));
    }

    @Override
    void emitLine(String value) {
        this.formatter.newLine();
        this.output.print(TextUtil.escape(value));
        this.formatter.newLine();
    }

    @Override
    void flushBuffer() {
        this.formatter.newLine();
    }

    @Override
    void beginSection() {
        Track normalStyle = OptionRegistry.getDefaultOption();
        this.formatter.skipLine();
        for (Track style : this.source.getTags()) {
            if (!Edition.isStandard() || style == normalStyle) {
                this.formatter.writeIndexedLabel(1, style.getFullText());
            }
        }
        this.formatter.skipBlock();
    }

    @Override
    void endSection() {
        this.formatter.skipLine();
        for (Flags entry : this.source.getCache().getEntries()) {
            if (!entry.isEnabled()) continue;
            this.formatter.writeIndexedLabel(1, entry.toString());
        }
        this.formatter.skipBlock();
    }

    @Override
    void newPage() {
        this.formatter.skipLine();
        for (Status status : Status.MATURITY_05) {
            this.formatter.writeIndexedLabel(1, status.format(this.source));
        }
        this.formatter.skipBlock();
    }

    @Override
    void clearOutput() {
        this.formatter.skipLine();
        int i = ItemRegistry.count();
        while (i > 0) {
            this.formatter.writeIndexedLabel(1, String.format(TEXTS[14], i - 1, Messages.localize(TEXTS[2] + (i - 1))));
            --i;
        }
        this.formatter.skipBlock();
    }

    static void writeList(GraphWriter formatter, List<String> txt) {
        formatter.skipLine();
        for (String t : txt) {
            formatter.writeIndexedLabel(1, t);
        }
        formatter.skipBlock();
    }
}
