package app.ui;

import java.util.ArrayList;
import java.util.List;

public class RecordExporter {
    public static void export(final AppContext context) {
        if (Feature.isEnabled(7))
            return;

        new RecordExporter(context).run();
    }

    private final AppContext context;
    private ReportLog writer;
    private static final String[] STRINGS;

    static {
        final String[] table = new String[15];
        java.util.Arrays.fill(table, "");
        final int count = unpack("", '\u0005', 64, table, 0);
        unpack("", '\u0006', 125, table, count);
        STRINGS = table;
    }

    // Unpacks length-prefixed, masked entries into the table, returning the next free slot.
    private static int unpack(final String packed, final int firstLength, final int key,
                              final String[] table, int count) {
        int pos = 0;
        int length = firstLength;
        if (packed.isEmpty()) return count;
        while (true) {
            table[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length())
                return count;
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(final int index) {
        switch (index % 7) {
            case 0:
                return 74;
            case 1:
                return 79;
            case 2:
                return 53;
            case 3:
                return 109;
            case 4:
                return 79;
            case 5:
                return 9;
            default:
                return 122;
        }
    }

    private RecordExporter(final AppContext context) {
        this.context = context;
    }

    private void run() {
        final ConfigElement settings = context.getSettings();
        String filter = (settings == null ? null : settings.getAttr(STRINGS[3]));
        if ((filter == null) || (filter.length() == 0))
            filter = STRINGS[1];

        final List<String> fields = StringSplitter.splitCommaOrSpace(filter.toLowerCase());
        final RunPair options = new RunPair();
        options.addPrimary(new StyledRun(NodeStyle.bold));
        options.addSecondary(new StyledRun(NodeStyle.plain));

        writer = new ReportLog(context);
        writer.startSection();
        writer.beginTable();
        configure(options, fields);

        for (Record record : new RecordSource(context).getItems()) {
            addRow(fields, record);
        }

        writer.endTable();
        writer.startSection();
    }

    private void configure(final RunPair options, final List<String> fields) {
        final List<String> keys = new ArrayList<String>();
        for (String s : fields)
            keys.add(Lists.resolveKey(s));
        writer.writeHeaderRow(options, keys);
    }

    private void addRow(final List<String> fields, final Record record) {
        final Cell nil = new Cell(NodeStyle.plain, "");
        final List<Cell> row = new ArrayList<Cell>();
        for (String s : fields) {
            final String value = extractField(s, record);
            row.add(value == null ? nil : new Cell(new NodeStyle(NodeStyle.plain), value));
        }
        writer.writeRow(row);
    }

    private String extractField(final String field, final Record record) {
        if (field.equals(STRINGS[10]))
            return record.getId();
        if (field.equals(STRINGS[0]))
            return Record.formatDuration(record.getStartTime());
        if (field.equals(STRINGS[2]))
            return Record.formatDuration(record.getEndTime());
        if (field.equals(STRINGS[5]))
            return record.getFolder().getName();
        if (field.equals(STRINGS[9]))
            return joinValues(record.getResources());
        if (field.equals(STRINGS[12]))
            return record.getTitle();
        if (field.equals(STRINGS[6]))
            return joinLabels(record.getExtras());
        if (field.equals(STRINGS[8]))
            return record.getCategory();
        if (field.equals(STRINGS[13]))
            return record.getKind().toString();
        if (field.equals(STRINGS[11]))
            return record.getAuthor();
        return null;
    }

    private String joinValues(final List<TreeNode3> accessors) {
        if ((accessors == null) || accessors.isEmpty())
            return null;

        final StringBuilder build = new StringBuilder();
        for (TreeNode3 accessor : accessors) {
            String value = accessor.getText();

            // Use the formatted association instead when one is present.
            final Container2 association = accessor.getAttribute();
            if (association != null) {
                value = String.format(STRINGS[7],
                                      association.getTarget().getName(),
                                      association.getPayload());
            }

            // Separate entries with the delimiter.
            if (build.length() > 0)
                build.append(STRINGS[14]);
            build.append(value);
        }
        return build.toString();
    }

    private String joinLabels(final AnnotationMatcher resources) {
        if ((resources == null) || resources.isEmpty())
            return null;

        final StringBuilder build = new StringBuilder();
        for (Source2 resource : resources) {
            if (build.length() > 0)
                build.append(STRINGS[4]);
            build.append(resource.getName());
        }
        return build.toString();
    }
}
