package app.ui;

/**
 * Writes a report about a configured node to the context output.
 *
 * <p>The node, the title and the output format are taken from the current configuration;
 * the format decides which text is written.</p>
 */
public class ReportWriter3 {
    /**
     * Starts the report process.
     *
     * <p>Retrieves the report configuration settings and passes them to {@link #dispatchReport}
     * for further processing.</p>
     *
     * @param context the application configuration wrapper
     */
    public static void printReport(AppContext context) {
        var config = context.getConfig();

        String title = Lists.lookupFirst(config, strings[1]);
        if (title == null) {
            title = config.getText();
        }
        if (title == null || title.isEmpty()) {
            title = context.getDefaultTitle();
        }
        String format = config.getNodeName().toLowerCase();
        Node3 item = context.findNode(Lists.lookupFirst(config, new String[] { strings[8], strings[10], strings[3] }));
        if (item != null) {
            dispatchReport(context, title, format, item);
        }
    }

    /**
     * Dispatches the report writing according to the specified format.
     *
     * @param context the application configuration wrapper
     * @param title the report title
     * @param format the report format
     * @param item the selected key to report
     */
    private static void dispatchReport(AppContext context, String title, String format, Node3 item) {
        if (item == null) {
            context.writeOutput(strings[6]);
            return;
        }
        if (format.equals(strings[7])) {
            context.writeOutput(item.getSummary());
            return;
        }
        if (format.equals(strings[5])) {
            context.writeOutput(item.getText());
            return;
        }
        if (format.equals(strings[0])) {
            writeStatus(context, item);
            return;
        }
        if (format.equals(strings[4])) {
            writeLink(context, item);
            return;
        }
        if (format.equals(strings[11])) {
            context.writeOutput(Formatter.format(title, item));
        }
    }

    /**
     * Writes one of two localized messages, depending on whether the user's access
     * to the key is other than {@code NO}.
     *
     * @param context the application context
     * @param item the current key
     */
    private static void writeStatus(AppContext context, Node3 item) {
        context.writeOutput((context.getPolicy().seriesFor(context.getUser()).getVerdict(item) != Choice.NO)
                                ? Messages.getMessage(strings[9])
                                : Messages.getMessage(strings[2]));
    }

    /**
     * Writes the text produced by the formatter service for the key, if any.
     *
     * @param context the application configuration wrapper
     * @param item the selected key to report
     */
    private static void writeLink(AppContext context, Node3 item) {
        String href = context.getWorkspace().getTimer().formatValue(context.getUser(), item, context.getLocale());
        if (href != null) {
            context.writeOutput(href);
        }
    }

    private static final String[] strings;

    // Decodes the string table from two encoded parts made of length-prefixed chunks
    static {
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0011';
        int position = -1;
        int key = 44;
        boolean lastPart = false;
        while (length > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ new int[] { 127, 126, 19, 89, 98, 109, 73 }[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0004';
            position = -1;
            key = 121;
            lastPart = true;
        }
        strings = decoded;
    }
}
