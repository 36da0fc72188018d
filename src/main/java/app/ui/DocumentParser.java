/*
 * Parses a configuration document from a file, stream, string or byte array into a single
 * ConfigElement. Each public overload wraps its source in a SourceReader, hands it to the private
 * parse, and closes the reader in a finally block, so the reader is released even when parsing
 * throws. The private parse runs ConfigParser2 over an HtmlTokenizer and wraps the resulting node
 * tree in a root element named by rootValue. The parseFile, parseStream, parseString and
 * parseBytes methods simply delegate to the matching overload.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class DocumentParser {

    /**
     * Name given to every root ConfigElement this class returns; set once by the static block
     * below.
     */
    private static final String rootValue;

    static {
        // Each character is XORed with 123 ^ mask, where the mask cycles through seven values by
        // position (index 8 uses 8 % 7 = 1, so mask 37); the result is interned.
        char[] a = "".toCharArray();
        int i = 0;
        while (i < a.length) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 124;
                    break;
            }
            a[i] = (char) (a[i] ^ (123 ^ mask));
            i++;
        }
        rootValue = (new String(a)).intern();
    }

    /**
     * IOException can only come from opening the file here; any other failure surfaces as
     * ParseException2.
     */
    public static ConfigElement parse(File file) throws IOException, ParseException2 {
        SourceReader input = null;
        try {
            input = SourceReader.open(file);
            return parse(input, null);
        } finally {
            // The null check covers the case where opening threw before input was assigned.
            if (input != null) {
                input.close();
            }
        }
    }

    public static ConfigElement parse(String name, InputStream stream) throws ParseException2 {
        SourceReader input = null;
        try {
            input = SourceReader.of(name, stream);
            return parse(input, null);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Only this overload forwards a filter map; the others pass null.
     */
    public static ConfigElement parse(String name, InputStream stream, Map<String, Handler> filters) throws ParseException2 {
        SourceReader input = null;
        try {
            input = SourceReader.of(name, stream);
            return parse(input, filters);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    public static ConfigElement parse(String string) throws ParseException2 {
        SourceReader input = null;
        try {
            input = SourceReader.ofString(string);
            return parse(input, null);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    public static ConfigElement parse(byte[] data) throws ParseException2 {
        SourceReader input = null;
        try {
            input = SourceReader.ofBytes(data);
            return parse(input, null);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    private static ConfigElement parse(SourceReader input, Map<String, Handler> filters) throws ParseException2 {
        ConfigParser2 parser = new ConfigParser2(new HtmlTokenizer(input));
        // Filters are set before parsing so they apply during the parse.
        parser.setFilters(filters);
        Node root = parser.parse();
        ConfigElement configElement = new ConfigElement(rootValue);
        // Values the parser collected become attributes of the root, and the parsed tree becomes
        // its children.
        configElement.addAttributes(parser.getValues());
        configElement.setChildren(root);
        return configElement;
    }


    public static ConfigElement parseFile(File file) throws IOException, ParseException2 {
        return parse(file);
    }

    public static ConfigElement parseStream(String name, InputStream stream) throws ParseException2 {
        return parse(name, stream);
    }

    public static ConfigElement parseString(String string) throws ParseException2 {
        return parse(string);
    }

    public static ConfigElement parseBytes(byte[] data) throws ParseException2 {
        return parse(data);
    }
}
