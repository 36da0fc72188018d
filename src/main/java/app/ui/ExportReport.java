package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ExportReport {
    private final Session settings;
    private final HistoryModel model;
    private final List<Column> columns;
    private int total;
    private String title;
    private List<TallyRow> rows;
    private String summaryText;
    private String totalLabel;
    private MouseEvent lastMouseEvent;
    private final Window window;
    private static final String[] strings;

    static {
        String[] decoded = new String[21];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        int key = 95;
        boolean secondBlock = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // Switch over to the second packed block
            packed = "";
            packedLength = "".length();
            partLength = '\u0005';
            position = -1;
            key = 61;
            secondBlock = true;
        }
        strings = decoded;
    }

    ExportReport(Window window, HistoryModel model, int mode) {
        this.window = window;
        settings = model.session;
        this.model = model;
        String[] bundle = TreeTableWindow.getBundle();
        columns = AttributeRegistry.getPrimaryRepo().getOrderedNodes();
        title = "";
        summaryText = "";
        totalLabel = "";
        select: {
            if (mode == 0) {
                title = Messages.getMessage(strings[2]);
                rows = collectGroupRows();
                totalLabel = strings[7];
                if (bundle != null) {
                    break select;
                }
            }
            if (mode == 1) {
                title = Messages.getMessage(strings[1]);
                rows = collectItemRows();
                totalLabel = strings[15];
                if (bundle != null) {
                    break select;
                }
            }
            if (mode == 2) {
                title = Messages.getMessage(strings[17]);
                rows = collectTypeRows();
                totalLabel = strings[11];
            }
        }
        if (rows == null) {
            summaryText = "";
            if (bundle == null) {
                summaryText = buildReport(rows, totalLabel);
            }
        } else {
            summaryText = buildReport(rows, totalLabel);
        }
        ErrorDialogs.showHtmlDialog(window, title, summaryText, new ReportActions(this));
    }

    private List<TallyRow> collectGroupRows() {
        String[] bundle = TreeTableWindow.getBundle();
        List<TallyRow> list = new ArrayList<>();
        Iterator groups = model.getGroups().iterator();
        while (groups.hasNext()) {
            Group group = (Group) groups.next();
            TallyRow row = new TallyRow(this, group.getName());
            Iterator nodes = group.getNodes().iterator();
            while (true) {
                if (nodes.hasNext()) {
                    tallyItem(row, (Account) nodes.next());
                    if (bundle == null) {
                        break;
                    }
                    if (bundle != null) {
                        continue;
                    }
                }
                list.add(row);
                break;
            }
            if (bundle == null) {
                return list;
            }
        }
        return list;
    }

    private List<TallyRow> collectItemRows() {
        String[] bundle = TreeTableWindow.getBundle();
        List<TallyRow> list = new ArrayList<>();
        for (Item3 item : model.session.getDocuments().getItems()) {
            TallyRow row = new TallyRow(this, item.getName());
            Iterator nodes = model.getNodes().iterator();
            while (true) {
                if (nodes.hasNext()) {
                    Account node = (Account) nodes.next();
                    boolean disabled = node.isDisabled();
                    if (bundle == null) {
                        break;
                    }
                    if (disabled && bundle != null || node.hasChildren() && bundle != null) {
                        continue;
                    }
                    if (node.getScope() == item) {
                        tallyItem(row, node);
                    }
                    if (bundle != null) {
                        continue;
                    }
                }
                list.add(row);
                break;
            }
            if (bundle == null) {
                return list;
            }
        }
        return list;
    }

    private List<TallyRow> collectTypeRows() {
        String[] bundle = TreeTableWindow.getBundle();
        List<TallyRow> list = new ArrayList<>();
        Iterator rules = model.session.getHistory().getRules().iterator();
        while (rules.hasNext()) {
            Source2 source = (Source2) rules.next();
            TallyRow row = new TallyRow(this, source.getLabel());
            Iterator nodes = model.getNodes().iterator();
            while (true) {
                if (nodes.hasNext()) {
                    Account node = (Account) nodes.next();
                    boolean disabled = node.isDisabled();
                    if (bundle == null) {
                        break;
                    }
                    if (disabled && bundle != null || node.hasChildren() && bundle != null) {
                        continue;
                    }
                    if (node.hasLink(source)) {
                        tallyItem(row, node);
                    }
                    if (bundle != null) {
                        continue;
                    }
                }
                list.add(row);
                break;
            }
            if (bundle == null) {
                return list;
            }
        }
        return list;
    }

    private String buildReport(List<TallyRow> rowList, String label) {
        String[] bundle = TreeTableWindow.getBundle();
        int[] totals = new int[columns.size()];
        sumRows: for (TallyRow row : rowList) {
            for (Column column : columns) {
                int index = columns.indexOf(column);
                totals[index] += row.counts[index];
                if (bundle == null) {
                    continue sumRows;
                }
                if (bundle == null) {
                    break;
                }
            }
            if (bundle == null) {
                break;
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append(strings[5]);
        builder.append(strings[20]);
        appendText(builder, Messages.getMessage(label));
        Iterator headerIterator = columns.iterator();
        while (true) {
            if (headerIterator.hasNext()) {
                appendText(builder, ((Column) headerIterator.next()).getShortName());
                if (bundle == null) {
                    break;
                }
                if (bundle != null) {
                    continue;
                }
            }
            appendText(builder, Messages.getMessage(strings[0]));
            break;
        }
        Iterator rowIterator = rowList.iterator();
        Iterator footerIterator;
        while (true) {
            if (rowIterator.hasNext()) {
                TallyRow row = (TallyRow) rowIterator.next();
                builder.append(strings[18]);
                appendText(builder, row.getKey());
                footerIterator = columns.iterator();
                if (bundle == null) {
                    break;
                }
                Iterator cellIterator = footerIterator;
                while (true) {
                    if (cellIterator.hasNext()) {
                        Column column = (Column) cellIterator.next();
                        builder.append(strings[9]).append(row.counts[columns.indexOf(column)]).append(strings[10]);
                        if (bundle == null) {
                            break;
                        }
                        if (bundle != null) {
                            continue;
                        }
                    }
                    builder.append(strings[8]).append(row.total).append(strings[14]);
                    break;
                }
                if (bundle != null) {
                    continue;
                }
            }
            builder.append(strings[18]);
            appendText(builder, Messages.getMessage(strings[19], TextStyle.Upper));
            footerIterator = columns.iterator();
            break;
        }
        while (true) {
            if (footerIterator.hasNext()) {
                Column column = (Column) footerIterator.next();
                appendCount(builder, totals[columns.indexOf(column)]);
                if (bundle == null) {
                    break;
                }
                if (bundle != null) {
                    continue;
                }
            }
            appendCount(builder, total);
            builder.append(strings[12]);
            break;
        }
        return builder.toString();
    }

    private void appendText(StringBuilder builder, String text) {
        builder.append(strings[16]).append(text).append(strings[6]);
    }

    private void appendCount(StringBuilder builder, int count) {
        builder.append(strings[4]).append(count).append(strings[14]);
    }

    private void tallyItem(TallyRow row, Account node) {
        String[] bundle = TreeTableWindow.getBundle();
        if (node.hasChildren()) {
            for (Account child : node.getChildren()) {
                tallyItem(row, child);
                if (bundle == null) {
                    return;
                }
                if (bundle == null) {
                    break;
                }
            }
            if (bundle != null) {
                return;
            }
        }
        SelectionTracker2 flags = node.getFlags();
        Iterator columnIterator = columns.iterator();
        while (true) {
            if (columnIterator.hasNext()) {
                Column column = (Column) columnIterator.next();
                if (bundle == null) {
                    break;
                }
                if (flags.isResolved(column)) {
                    row.incrementCount(column);
                }
                if (bundle != null) {
                    continue;
                }
            }
            row.total++;
            break;
        }
        total++;
    }

    private void writeReport(CsvWriter writer) {
        String[] bundle = TreeTableWindow.getBundle();
        if (rows != null && !rows.isEmpty()) {
            int[] totals = new int[columns.size()];
            Iterator rowIterator = rows.iterator();
            Iterator columnIterator;
            sumRows: while (true) {
                if (rowIterator.hasNext()) {
                    TallyRow row = (TallyRow) rowIterator.next();
                    columnIterator = columns.iterator();
                    if (bundle == null) {
                        break;
                    }
                    Iterator cellIterator = columnIterator;
                    while (cellIterator.hasNext()) {
                        Column column = (Column) cellIterator.next();
                        int index = columns.indexOf(column);
                        totals[index] += row.counts[index];
                        if (bundle == null) {
                            continue sumRows;
                        }
                        if (bundle == null) {
                            break;
                        }
                    }
                    if (bundle != null) {
                        continue;
                    }
                }
                writer.writeString(totalLabel);
                columnIterator = columns.iterator();
                break;
            }
            while (true) {
                if (columnIterator.hasNext()) {
                    writer.writeString(((Column) columnIterator.next()).getShortName());
                    if (bundle == null) {
                        break;
                    }
                    if (bundle != null) {
                        continue;
                    }
                }
                writer.writeString(Messages.getMessage(strings[19]));
                writer.flush();
                break;
            }
            Iterator dataIterator = rows.iterator();
            Iterator footerIterator;
            while (true) {
                if (dataIterator.hasNext()) {
                    TallyRow row = (TallyRow) dataIterator.next();
                    writer.writeString(row.getLabel());
                    footerIterator = columns.iterator();
                    if (bundle == null) {
                        break;
                    }
                    Iterator cellIterator = footerIterator;
                    while (true) {
                        if (cellIterator.hasNext()) {
                            Column column = (Column) cellIterator.next();
                            writer.writeInt(row.counts[columns.indexOf(column)]);
                            if (bundle == null) {
                                break;
                            }
                            if (bundle != null) {
                                continue;
                            }
                        }
                        writer.writeInt(row.total);
                        writer.flush();
                        break;
                    }
                    if (bundle != null) {
                        continue;
                    }
                }
                writer.writeString(Messages.getMessage(strings[19], TextStyle.Upper));
                footerIterator = columns.iterator();
                break;
            }
            while (footerIterator.hasNext()) {
                Column column = (Column) footerIterator.next();
                writer.writeInt(totals[columns.indexOf(column)]);
                if (bundle == null) {
                    return;
                }
                if (bundle == null) {
                    break;
                }
            }
            writer.writeInt(total);
            writer.flush();
        }
    }

    private void exportFile(GraphicsConfiguration configuration) {
        PrintWriter writer = null;

        try {
            File file = settings.getStateBase().promptSave(settings, strings[13], configuration);
            if (file == null) {
                return;
            }

            FileOutputStream stream = new FileOutputStream(file);
            OutputStreamWriter streamWriter = new OutputStreamWriter(stream, strings[3]);
            writer = new PrintWriter(streamWriter);
            MarkupBuilder builder = new HtmlWriter(writer);
            builder.openElement(title);
            builder.setNumbered(1, title);
            builder.bufferText(settings.toString());
            builder.startBuffer();
            builder.writeRaw(summaryText);
            builder.finish();
        } catch (Exception e) {
            ErrorDialogs.showError(settings, title, e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    private void setLastMouseEvent(MouseEvent event) {
        this.lastMouseEvent = event;
    }

    private MouseEvent getLastMouseEvent() {
        return this.lastMouseEvent;
    }

    static List columnsOf(ExportReport report) {
        return report.columns;
    }

    static void setLastMouseEvent(ExportReport report, MouseEvent event) {
        report.setLastMouseEvent(event);
    }

    static Session sessionOf(ExportReport report) {
        return report.settings;
    }

    static MouseEvent getLastMouseEvent(ExportReport report) {
        return report.getLastMouseEvent();
    }

    static void writeReport(ExportReport report, CsvWriter writer) {
        report.writeReport(writer);
    }

    static Window windowOf(ExportReport report) {
        return report.window;
    }

    static String titleOf(ExportReport report) {
        return report.title;
    }

    static void exportFile(ExportReport report, GraphicsConfiguration configuration) {
        report.exportFile(configuration);
    }
}
