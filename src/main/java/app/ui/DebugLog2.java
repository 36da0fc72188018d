/*
 * Collects diagnostic messages at three severities (error, warning, info) and sends each one to a
 * single sink. The sink is a JSON report object, standard output, a PrintWriter, or a Swing window
 * that is built on first use. All state is static: the sink switches, a verbosity level, the
 * window components, and sets of keys already reported so that many helpers log a given key only
 * once. Most public methods are thin aliases that end in log, logAndRefresh or logFormatted. The
 * error helpers first try appendReport and print a formatted error line only when no report is
 * set. The static initializer must fill messages before any method indexes it.
 */
package app.ui;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DebugLog2 {
    /**
     * Echo switches: when set, log also prints a labelled copy through DebugLog.printLabeled
     * before the level check, so the copy appears even for messages the level drops. Only warnings
     * are on at start.
     */
    private static boolean errorsEnabled;
    private static boolean warningsEnabled;
    private static boolean infoEnabled;
    /**
     * Verbosity threshold read by isSuppressed: 0 lets only errors through, 1 adds warnings, and 2
     * (the initial value) adds info.
     */
    private static int level;
    private static JMenuBar menuBar;
    private static JTable table;
    private static JFrame frame;
    private static JTabbedPane tabs;
    private static JTextArea errorArea;
    private static JTextArea warningArea;
    private static JTextArea infoArea;
    /**
     * Non-null only after buildMenuAndTable runs; log uses its presence to choose between table
     * rows and the tabbed text areas.
     */
    private static ReportTableModel tableModel;
    /**
     * When non-null, and neither report nor console mode applies, log prints here instead of
     * opening the window.
     */
    private static PrintWriter writer;
    private static boolean consoleMode;
    /**
     * When non-null this takes precedence over every other sink: log records trimmed text into it,
     * and appendReport adds structured entries so callers skip printing.
     */
    private static JsonNode report;
    /**
     * Shared by logKeyOnce and logRefOnce, so a key already reported by one of them is not
     * reported again by the other.
     */
    private static final Set<String> seenKeys;
    private static final Set<String> seenTargets;
    private static final Set<String> seenRefs;
    private static final Set<String> seenSessions;
    private static final Set<String> seenCodes;
    private static final Set<String> seenUsages;
    private static final Set<String> seenPaths;
    private static final Set<String> seenRoutes;
    private static final Set<String> seenNames;
    private static final Set<String> seenHosts;
    /**
     * Sets of accounts from chains already logged by logChain; chainKey is a reused scratch set
     * compared against them.
     */
    private static final Set<Set<Account>> seenChains;
    private static final Set<Account> chainKey;
    /**
     * Lookup table filled by the static initializer; every message and label in this class is read
     * from it by fixed index.
     */
    private static final String[] messages;

    /**
     * Does nothing in console mode or when headless. The frame is built once and its layout
     * depends on the DeviceInfo.isAtLeast check. Any exception is swallowed, so a failed build
     * leaves the window unusable and log then falls back to standard error.
     */
    private static void openWindow() {
        if (consoleMode || GraphicsEnvironment.isHeadless()) {
            return;
        }
        try {
            if (frame == null) {
                frame = Messages.createFrame(String.format(messages[58], Edition.getEditionName()), (GraphicsConfiguration) null);
                // If createFrame returns null, frame stays null and no components exist. log then
                // throws when it touches the text areas, and its catch prints to standard error.
                if (frame == null) {
                    return;
                }
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowCloseListener());
                // The layout chosen here decides whether tableModel is set, which is how log later
                // picks its display path.
                if (DeviceInfo.isAtLeast(2021, 2)) {
                    buildTabs();
                } else {
                    buildMenuAndTable();
                }
            }
            // Runs on every call, not just the first, so showWindow also re-places and re-shows an
            // existing frame.
            WindowUtil.placeOnScreen(frame);
            frame.setVisible(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Tab order is fixed: errors at index 0, warnings at 1, info at 2. log selects tabs by these
     * indices, so reordering here must be matched there. The info area starts with a header built
     * from the edition name and the device description, and the info tab is selected first.
     */
    private static void buildTabs() {
        tabs = new JTabbedPane();
        frame.getContentPane().add(tabs);
        errorArea = new JTextArea();
        tabs.add(Messages.get(messages[54]), new JScrollPane(errorArea));
        warningArea = new JTextArea();
        tabs.add(Messages.get(messages[11]), new JScrollPane(warningArea));
        infoArea = new JTextArea(String.format(messages[7], Edition.getEditionName(), DeviceInfo.describe()));
        tabs.add(Messages.get(messages[29]), new JScrollPane(infoArea));
        tabs.setSelectedIndex(2);
    }

    /**
     * The four menu items are added in a fixed order because logAndRefresh relabels menu
     * components 0 to 3 by index. The glue added afterwards becomes component 4. The table has no
     * header and no grid.
     */
    private static void buildMenuAndTable() {
        menuBar = new JMenuBar();
        addMenuItem(menuBar, messages[6], new ViewModeZeroAction());
        addMenuItem(menuBar, messages[65], new ViewModeOneAction());
        addMenuItem(menuBar, messages[17], new ViewModeTwoAction());
        addMenuItem(menuBar, messages[70], new ViewModeThreeAction());
        menuBar.add(Box.createHorizontalGlue());
        frame.setJMenuBar(menuBar);
        tableModel = new ReportTableModel();
        table = new JTable(tableModel);
        int rowHeight = Layout.rowHeight();
        table.setRowHeight(rowHeight);
        frame.add(new JScrollPane(table));
        Keys.bindCopy(table, new CopyRowsAction());
        Keys.bindExport(table, ExportRowsAction.create());
        table.setTableHeader(null);
        table.setShowGrid(false);
        var columnModel = table.getColumnModel();
        // Setting min, max and preferred to the same 50 pixels pins the level column width, while
        // the text column takes the remaining space.
        columnModel.getColumn(tableModel.levelColumn).setMinWidth(50);
        columnModel.getColumn(tableModel.levelColumn).setMaxWidth(50);
        columnModel.getColumn(tableModel.levelColumn).setPreferredWidth(50);
        columnModel.getColumn(tableModel.textColumn).setPreferredWidth(500);
        // Renderers are chosen by column class: Color cells use ColorRenderer and String cells use
        // AlignedRenderer.
        table.setDefaultRenderer(Color.class, new ColorRenderer());
        table.setDefaultRenderer(String.class, new AlignedRenderer(2));
    }

    private static void addMenuItem(JMenuBar bar, String s, ActionListener listener) {
        var item = new JMenuItem(s);
        item.addActionListener(listener);
        bar.add(item);
    }

    /**
     * Non-numeric input leaves the previous level unchanged. For example, "1" sets the level to 1,
     * so info is dropped, while "x" keeps whatever level was in force.
     */
    static void setLevel(String s) {
        try {
            level = Integer.parseInt(s);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Order of steps: the echo copies, then the level filter, then the first sink that applies, in
     * the order report, console, writer, headless standard output, window, and finally standard
     * error if the window path throws. The text is printed as given, with no newline added.
     */
    public static void log(LogLevel severity, String s) {
        if (errorsEnabled && severity == LogLevel.ERROR) {
            DebugLog.printLabeled(messages[61], s);
        }
        if (warningsEnabled && severity == LogLevel.WARNING) {
            DebugLog.printLabeled(messages[27], s);
        }
        if (infoEnabled && severity == LogLevel.INFO) {
            DebugLog.printLabeled(messages[69], s);
        }
        // Example: with level 1 an INFO message gives 1 < 2, which is true, so it is dropped after
        // any echo.
        if (isSuppressed(severity)) {
            return;
        }
        if (report != null) {
            // In report mode, null, blank or whitespace-only text is dropped. Other text is
            // trimmed and recorded under a severity-specific name with a null middle argument, and
            // nothing is printed.
            if (Strings.isBlank(s)) {
                return;
            }
            String text = s.trim();
            if (text.isEmpty()) {
                return;
            }
            if (severity == LogLevel.ERROR) {
                report.recordEntry(messages[54], null, text);
                return;
            }
            if (severity == LogLevel.WARNING) {
                report.recordEntry(messages[11], null, text);
                return;
            }
            if (severity == LogLevel.INFO) {
                report.recordEntry(messages[29], null, text);
            }
            return;
        }
        // If printing to standard output throws, control falls through to the writer and later
        // sinks instead of losing the message.
        if (consoleMode) {
            try {
                System.out.print(s);
                return;
            } catch (Exception ignored) {
            }
        }
        if (writer != null) {
            writer.print(s);
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            try {
                System.out.print(s);
                return;
            } catch (Exception ignored) {
            }
        }
        try {
            // Opens the window lazily on the first message that reaches this point. Any failure
            // below is caught and the text goes to standard error instead.
            if (frame == null) {
                openWindow();
            }
            // Without a table model the window shows one text tab per level
            if (tableModel == null) {
                // Text is appended without a newline, because callers such as logAndRefresh send
                // the newline as a separate log call. Selecting the tab brings the latest severity
                // to the front.
                if (severity == LogLevel.ERROR) {
                    errorArea.append(s);
                    tabs.setSelectedIndex(0);
                } else if (severity == LogLevel.WARNING) {
                    warningArea.append(s);
                    tabs.setSelectedIndex(1);
                } else if (severity == LogLevel.INFO) {
                    infoArea.append(s);
                    tabs.setSelectedIndex(2);
                }
            }
            if (tableModel != null) {
                tableModel.addEntry(severity, s);
            }
        } catch (Exception ignored) {
            try {
                System.err.print(s);
            } catch (Exception ignored2) {
            }
        }
    }

    /**
     * Errors are never suppressed. Any severity without its own case is also let through.
     */
    private static boolean isSuppressed(LogLevel severity) {
        switch (severity) {
            case ERROR:
                return false;
            case WARNING:
                return level < 1;
            case INFO:
                return level < 2;
            default:
                return false;
        }
    }

    /**
     * When the menu bar exists, the four menu items are relabelled first, and failures there go to
     * DebugLog.passThrough rather than stopping the log. The text and the newline are then two
     * separate log calls. Each passes the level filter on its own, and in report mode the lone
     * newline is blank and dropped.
     */
    public static void logAndRefresh(LogLevel severity, String s) {
        if (menuBar != null) {
            try {
                ((JMenuItem) menuBar.getComponent(0)).setText(Messages2.translate(messages[12]));
                ((JMenuItem) menuBar.getComponent(1)).setText(Messages2.translate(messages[54]));
                ((JMenuItem) menuBar.getComponent(2)).setText(Messages2.translate(messages[11]));
                ((JMenuItem) menuBar.getComponent(3)).setText(Messages2.translate(messages[29]));
            } catch (Exception ex) {
                DebugLog.passThrough(ex);
            }
        }
        log(severity, s);
        log(severity, "\n");
    }

    /**
     * A Throwable is logged as its simple class name and message. When DebugLog.isQuiet() is false
     * the method returns there; when quiet it also logs toString. Any other object logs only
     * toString, and a null object throws on that call.
     */
    public static void logObject(LogLevel severity, Object o) {
        boolean quiet = DebugLog.isQuiet();
        if (o instanceof Throwable) {
            var error = (Throwable) o;
            log(severity, String.format(messages[5], error.getClass().getSimpleName(), error.getMessage()));
            if (!quiet) {
                return;
            }
        }
        log(severity, o.toString());
    }

    public static void logObjectString(LogLevel severity, Object o) {
        // Going through logAndRefresh appends a newline, unlike logObject, and a Throwable is
        // shown only through its toString.
        logAndRefresh(severity, o.toString());
    }

    public static void logThrowable(Throwable error) {
        logObjectString(LogLevel.ERROR, error);
    }

    public static void logBlankLine(LogLevel severity) {
        log(severity, "\n");
    }

    /**
     * Formats with the caller's pattern and adds no newline. A bad pattern throws from
     * String.format before anything is logged.
     */
    public static void logFormatted(LogLevel severity, String s, Object... objects) {
        log(severity, String.format(s, objects));
    }

    public static void logErrorMessage(String s) {
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[16], s));
    }

    public static void logCheckError(String s) {
        // appendReport returns true only when a report exists, so the error line is printed only
        // without a report. Many helpers below follow this same pattern with their own ErrorKind
        // and message slots.
        if (!appendReport(ErrorKind.KEY, messages[35], s)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[37], s));
        }
    }

    public static void logInvalid(String s) {
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[0], s));
    }

    /**
     * With a topic, the pair line is logged; when verbose it stops there, otherwise logRequired
     * also runs. A null topic leads only to logRequired.
     */
    public static void logTopic(Topic topic, String s) {
        boolean verbose = DebugLog.isVerbose();
        if (topic != null) {
            logPair(topic.getName(), s);
            if (verbose) {
                return;
            }
        }
        logRequired(s);
    }

    public static void logPair(String prefix, String s) {
        // Prefix and text are joined with no separator between them.
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[14], prefix + "" + s));
    }

    public static void logRequired(String s) {
        if (!appendReport(ErrorKind.REQUIRED, messages[74], s)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[20], s));
        }
    }

    /**
     * A header warning is always logged. A non-blank detail adds a second line, and a non-negative
     * index adds a third: i = 0 adds the index line, while i = -1 omits it.
     */
    public static void logWarningIndex(String s, String detail, int i) {
        logAndRefresh(LogLevel.WARNING, Messages.format(messages[9], s));
        if (!Strings.isBlank(detail)) {
            logFormatted(LogLevel.WARNING, messages[53], detail);
        }
        if (i >= 0) {
            logFormatted(LogLevel.WARNING, messages[22], Messages.get(messages[48]), String.valueOf(i));
        }
    }

    public static void logTrackWarning(String s, Track track, int i) {
        logAndRefresh(LogLevel.WARNING, Messages.format(messages[9], s));
        if (track != null) {
            logFormatted(LogLevel.WARNING, messages[22], Messages.get(messages[42]), track.toString());
        }
        if (i >= 0) {
            logFormatted(LogLevel.WARNING, messages[22], Messages.get(messages[48]), String.valueOf(i));
        }
    }

    /**
     * A count of 0 is still logged; only negative counts are skipped.
     */
    public static void logFlagWarning(String value, Flags flag, int count) {
        logAndRefresh(LogLevel.WARNING, Messages.format(messages[49], value));
        if (flag != null) {
            logFormatted(LogLevel.WARNING, messages[46], Messages.get(messages[3]), flag.toString());
        }
        if (count >= 0) {
            logFormatted(LogLevel.WARNING, messages[22], Messages.get(messages[8]), String.valueOf(count));
        }
    }

    public static void logFault(String s) {
        if (!appendReport(ErrorKind.FAULT, messages[38], s)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[44], s));
        }
    }

    public static void logHostOnce(String key) {
        // Set.add returns false for a key already present, so repeats are dropped before they can
        // reach the report as well as the log. The sets are never cleared here.
        if (!seenHosts.add(key)) {
            return;
        }
        if (!appendReport(ErrorKind.HOST, messages[72], key)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[25], key));
        }
    }

    public static void logKeyOnce(String key) {
        if (!seenKeys.add(key)) {
            return;
        }
        if (!appendReport(ErrorKind.TARGET, messages[55], key)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[28], key));
        }
    }

    /**
     * The detail warning is logged on every call, even for repeated keys; only the error line or
     * report entry is deduplicated, through the seenKeys set shared with logKeyOnce.
     */
    public static void logRefOnce(String key, String detail) {
        if (!Strings.isBlank(detail)) {
            logFormatted(LogLevel.WARNING, messages[62], detail, key);
        }
        if (!seenKeys.add(key)) {
            return;
        }
        if (!appendReport(ErrorKind.TARGET, messages[24], key)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[4], key));
        }
    }

    public static void logUnknown(String s) {
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[52], s));
    }

    /**
     * This only logs a warning and never adds a report entry.
     */
    public static void logNoticeOnce(String key) {
        if (seenNames.add(key)) {
            logAndRefresh(LogLevel.WARNING, Messages.format(messages[32], key));
        }
    }

    public static void logMismatch(String key) {
        if (!appendReport(ErrorKind.NAME, messages[47], key)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[31], key));
        }
    }

    public static void logDashed(String key) {
        // Keys containing a dash are ignored: "a-b" returns early while "ab" is reported. A null
        // key throws here.
        if (key.indexOf('-') >= 0) {
            return;
        }
        if (!appendReport(ErrorKind.OPTION, messages[13], key)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[2], key));
        }
    }

    public static void logBadFormat(String key) {
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[57], key));
    }

    /**
     * A header line is always logged. For a ConfigElement the node name follows, then one line per
     * attribute. When quiet it stops after the first attribute; when not quiet it returns after
     * all of them without toString. A quiet element with no attributes falls through to toString.
     * Attribute keys and values are cast to String.
     */
    public static void logNode(String prefix, Node node) {
        boolean quiet = DebugLog.isQuiet();
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[63], prefix));
        if (node instanceof ConfigElement) {
            var el = (ConfigElement) node;
            logAndRefresh(LogLevel.ERROR, node.getNodeName());
            for (Map.Entry entry : el.getAttributes().entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                logFormatted(LogLevel.ERROR, messages[60], key, value);
                if (quiet) {
                    return;
                }
            }
            if (!quiet) {
                return;
            }
        }
        logAndRefresh(LogLevel.ERROR, node.toString());
    }

    public static void logReference(String key) {
        if (!seenRefs.add(key)) {
            return;
        }
        if (!appendReport(ErrorKind.REF, messages[15], key)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[39], key));
        }
    }

    public static void logSession(String key) {
        if (!seenSessions.add(key)) {
            return;
        }
        if (!appendReport(ErrorKind.SESSION, messages[45], key)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[33], key));
        }
    }

    public static void logTargetOnce(String key) {
        if (!seenTargets.add(key)) {
            return;
        }
        if (!appendReport(ErrorKind.CODE, messages[21], key)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[51], key));
        }
    }

    /**
     * Mirrors logTopic with deduplication. logCodeOnce and logCodeOnceDefault share seenCodes, so
     * when not verbose a code just logged under the topic is already in the set and the default
     * line is skipped.
     */
    public static void logTopicCode(Topic topic, String s) {
        boolean verbose = DebugLog.isVerbose();
        if (topic != null) {
            logCodeOnce(topic.getName(), s);
            if (verbose) {
                return;
            }
        }
        logCodeOnceDefault(s);
    }

    public static void logCodeOnce(String prefix, String code) {
        if (seenCodes.add(code)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[19], prefix + "" + code));
        }
    }

    private static void logCodeOnceDefault(String code) {
        if (seenCodes.add(code)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[43], code));
        }
    }

    public static void logUnresolved(String s) {
        if (!appendReport(ErrorKind.MISC, messages[18], s)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[10], s));
        }
    }

    public static void logLead(String s) {
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[41], s));
    }

    public static void logTail(String s) {
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[50], s));
    }

    public static void logPathOnce(String path) {
        if (!seenPaths.add(path)) {
            return;
        }
        if (!appendReport(ErrorKind.PATH, messages[59], path)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[66], path));
        }
    }

    public static void logRouteOnce(String route) {
        if (!seenRoutes.add(route)) {
            return;
        }
        if (!appendReport(ErrorKind.ROUTE, messages[64], route)) {
            logAndRefresh(LogLevel.ERROR, Messages.format(messages[71], route));
        }
    }

    public static void logRaw(String s) {
        logAndRefresh(LogLevel.ERROR, Messages.format(messages[68], s));
    }

    /**
     * Prints directly through DebugLog.printLine, bypassing the level filter and every sink above,
     * once per name.
     */
    public static void logNameSeen(String name) {
        if (!seenUsages.add(name)) {
            return;
        }
        DebugLog.printLine(Messages.format(messages[23], name));
    }

    /**
     * Sums getCount over the non-null modes. When quiet and at least one mode is passed, it
     * returns before logging anything. An empty modes array skips the loop and logs a sum of 0
     * even when quiet.
     */
    public static void logCounts(String prefix, Flags4... modes) {
        int sum = 0;
        boolean quiet = DebugLog.isQuiet();
        for (Flags4 mode : modes) {
            if (quiet) {
                return;
            }
            if (mode != null) {
                sum += mode.getCount();
            }
        }
        logFormatted(LogLevel.INFO, messages[36], prefix, sum);
    }

    public static boolean isConsoleMode() {
        return consoleMode;
    }

    public static boolean hasWriter() {
        return writer != null;
    }

    /**
     * The scan loop breaks at once when quiet. When not quiet it returns on the first disabled
     * account, so chains containing one are never logged; otherwise it fills chainKey with the
     * first, second and last accounts. For a one-element chain get(1) throws after the first add,
     * the exception is swallowed, and chainKey holds just that account.
     */
    public static void logChain(List<Account> chain) {
        boolean quiet = DebugLog.isQuiet();
        Iterator<Account> iterator = chain.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Account node = iterator.next();
                boolean skip = node.isDisabled();
                if (quiet) {
                    break;
                }
                if (skip) {
                    return;
                }
                continue;
            }
            try {
                chainKey.clear();
                chainKey.add(chain.get(0));
                chainKey.add(chain.get(1));
                chainKey.add(chain.get(chain.size() - 1));
            } catch (Exception ignored) {
            }
            break;
        }
        if (seenChains.contains(chainKey)) {
            return;
        }
        // Unless quiet, chains under four accounts are copied whole; longer ones are cut to first,
        // second and last. Then the first account is appended again to show the loop closing. The
        // stored set then holds the same accounts chainKey collects, so a later chain with the
        // same first, second and last accounts is skipped.
        var list = (chain.size() < 4 && !quiet) ? new ArrayList<>(chain) : new ArrayList<>(Arrays.asList(chain.get(0), chain.get(1), chain.get(chain.size() - 1)));
        list.add(chain.get(0));
        var ref = new HashSet<>(list);
        seenChains.add(ref);
        var sb = new StringBuilder(messages[26]);
        for (var i = 0; i < list.size(); i++) {
            if (quiet) {
                return;
            }
            if (i > 0) {
                sb.append(messages[34]);
            }
            var node = list.get(i);
            var s = node.getName();
            // Accounts with an empty name are shown through toString instead.
            if (s.isEmpty()) {
                s = node.toString();
            }
            sb.append(s);
            if (i == 1) {
                // Marks the gap left by shortening. For a,b,c,d,e the list is a,b,e,a; 5 + 1 > 4,
                // so the marker follows b. For a,b,c the list is a,b,c,a; 3 + 1 > 4 is false, so
                // no marker is added.
                if (chain.size() + 1 > list.size()) {
                    sb.append(messages[40]);
                }
            }
        }
        logAndRefresh(LogLevel.INFO, sb.toString());
    }

    /**
     * Needs the menu-and-table layout, since it reads table and frame directly. It re-applies the
     * look and feel, recomputes the row height, then packs the frame.
     */
    public static void refreshLayout() {
        SwingUtilities.updateComponentTreeUI(frame);
        int rowHeight = Layout.rowHeight();
        table.setRowHeight(rowHeight);
        frame.pack();
    }

    public static JsonNode getReport() {
        return report;
    }

    /**
     * Returns false when no report is set, which tells callers to print instead. Otherwise it
     * appends one object holding the kind as an int, the name and the detail, and returns true.
     * When no entries array is found, a new array is put into the report and its list is used.
     */
    public static boolean appendReport(int kind, String name, String detail) {
        if (report == null) {
            return false;
        }
        var entries = report.getArray(messages[1]);
        if (entries == null) {
            var array = JsonNode.newArray();
            report.put(messages[67], array);
            entries = array.getList();
        }
        var entry = JsonNode.newObject();
        entry.putInt(messages[73], kind);
        entry.put(messages[56], name);
        entry.put(messages[30], detail);
        entries.add(entry);
        return true;
    }

    static JFrame setFrame(JFrame frame) {
        // Assigning a frame here makes openWindow skip building, so the text areas or table must
        // already exist for window logging to work.
        return DebugLog2.frame = frame;
    }

    static ReportTableModel getTable() {
        return tableModel;
    }

    static JFrame getFrame() {
        return frame;
    }

    // Decodes the message table: two packed sources, each chunk prefixed by its length
    static {
        // All 75 slots are pre-filled so any slot the decoding loop does not reach is non-null.
        String[] decoded = new String[75];
        Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        // The first chunk length is fixed. Each later length is read from the character right
        // after a chunk, and ++pos skips that length character before the next substring.
        char chunkLength = 20;
        int key = 8;
        boolean secondSource = false;
        int pos = -1;
        while (sourceLength > 0) {
            String segment = source.substring(++pos, pos + chunkLength);
            char[] chars = segment.toCharArray();
            int j = 0;
            do {
                int mix;
                // The value mixed in cycles through seven constants by position within the chunk.
                // Each character is XORed with the source key combined with that value, and the
                // result is interned.
                switch (j % 7) {
                    case 0:
                        mix = 31;
                        break;
                    case 1:
                        mix = 59;
                        break;
                    case 2:
                        mix = 46;
                        break;
                    case 3:
                        mix = 20;
                        break;
                    case 4:
                        mix = 37;
                        break;
                    case 5:
                        mix = 1;
                        break;
                    default:
                        mix = 65;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mix));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // When the current source has more input, the next chunk length is read from it. At
            // its end the loop switches once to the second source with a different key and
            // starting length, and stops after the second.
            if ((pos += chunkLength) < sourceLength) {
                chunkLength = source.charAt(pos);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = "";
            sourceLength = source.length();
            chunkLength = 4;
            pos = -1;
            key = 87;
            secondSource = true;
        }
        messages = decoded;
        // Defaults: only warning echo is on, the level passes all three severities, and no console
        // mode or report is set.
        errorsEnabled = false;
        warningsEnabled = true;
        infoEnabled = false;
        level = 2;
        consoleMode = false;
        report = null;
        seenKeys = new HashSet<>();
        seenTargets = new HashSet<>();
        seenRefs = new HashSet<>();
        seenSessions = new HashSet<>();
        seenCodes = new HashSet<>();
        seenUsages = new HashSet<>();
        seenPaths = new HashSet<>();
        seenRoutes = new HashSet<>();
        seenNames = new HashSet<>();
        seenHosts = new HashSet<>();
        seenChains = new HashSet<>();
        chainKey = new HashSet<>();
    }


    static JFrame getOwner() {
        return frame;
    }

    /**
     * Returns consoleMode only; it shares a name with the severity check but not its meaning.
     */
    static boolean isSuppressed() {
        return consoleMode;
    }

    /**
     * Same result as hasWriter: true whenever a writer is set.
     */
    static boolean isMuted() {
        return writer != null;
    }

    /**
     * Java picks log(LogLevel, String) for a String argument, so only non-String objects arrive
     * here and go through logObject.
     */
    public static void log(LogLevel severity, Object o) {
        logObject(severity, o);
    }

    /**
     * With no extra arguments, a call such as log(level, "x") binds to the fixed-arity String
     * overload instead, so no formatting is applied.
     */
    public static void log(LogLevel severity, String s, Object... objects) {
        logFormatted(severity, s, objects);
    }

    public static void logFormat(LogLevel severity, String s, Object... objects) {
        logFormatted(severity, s, objects);
    }

    public static void logf(LogLevel severity, String s, Object... objects) {
        logFormatted(severity, s, objects);
    }

    public static void logWith(LogLevel severity, String s, Object... objects) {
        logFormatted(severity, s, objects);
    }

    public static void report(LogLevel severity, String s, Object... objects) {
        logFormatted(severity, s, objects);
    }

    /**
     * These aliases go through logAndRefresh and add a newline, unlike the formatting aliases
     * above.
     */
    public static void print(LogLevel severity, String s) {
        logAndRefresh(severity, s);
    }

    public static void logLine(LogLevel severity, String s) {
        logAndRefresh(severity, s);
    }

    public static void logAt(LogLevel severity, String s) {
        logAndRefresh(severity, s);
    }

    public static void logMessage(LogLevel severity, String s) {
        logAndRefresh(severity, s);
    }

    public static void printSeparator(LogLevel severity) {
        logBlankLine(severity);
    }

    /**
     * Single-argument shortcuts fix the severity: print, logInfo and debug use INFO, and warn uses
     * WARNING.
     */
    public static void print(String s) {
        logAndRefresh(LogLevel.INFO, s);
    }

    public static void logInfo(String s) {
        logAndRefresh(LogLevel.INFO, s);
    }

    public static void debug(String s) {
        logAndRefresh(LogLevel.INFO, s);
    }

    public static void warn(String s) {
        logAndRefresh(LogLevel.WARNING, s);
    }

    /**
     * Overload resolution separates this from logNode(String, Node): a LogLevel first argument
     * routes to logObject.
     */
    public static void logNode(LogLevel severity, Object o) {
        logObject(severity, o);
    }

    public static void logError(LogLevel severity, Object o) {
        logObject(severity, o);
    }

    public static void logError(Throwable error) {
        logThrowable(error);
    }

    public static void logException(Throwable error) {
        logThrowable(error);
    }

    public static void reportSkippedNode(String prefix, Node node) {
        logNode(prefix, node);
    }

    public static void write(String prefix, Node node) {
        logNode(prefix, node);
    }

    public static void logCycle(List<Account> chain) {
        logChain(chain);
    }

    public static void logPending(Topic topic, String s) {
        logTopicCode(topic, s);
    }

    /**
     * The one-argument form is deduplicated through seenKeys, while the two-argument form below
     * logs every call.
     */
    public static void logMissing(String key) {
        logKeyOnce(key);
    }

    public static void logMissing(String prefix, String s) {
        logPair(prefix, s);
    }

    /**
     * Arguments arrive as detail then key and are swapped for logRefOnce.
     */
    public static void reportMissing(String detail, String key) {
        logRefOnce(key, detail);
    }

    public static void reportUnresolved(String prefix, String code) {
        logCodeOnce(prefix, code);
    }

    public static void warnField(String prefix, String s) {
        logPair(prefix, s);
    }

    public static void logNotFound(String key) {
        logKeyOnce(key);
    }

    public static void logStyleNotFound(String key) {
        logKeyOnce(key);
    }

    public static void logUnknownName(String s) {
        logUnknown(s);
    }

    public static void logUnknownOption(String s) {
        logUnknown(s);
    }

    public static void logUnknownItem(String s) {
        logUnknown(s);
    }

    public static void logUnknownKey(String s) {
        logUnknown(s);
    }

    public static void logUnknownStyle(String s) {
        logUnknown(s);
    }

    public static void logUnknownGroup(String s) {
        logUnknown(s);
    }

    /**
     * Routes to the warning sequence with the track and index lines, not to logUnknown.
     */
    public static void logUnknownFlag(String s, Track track, int i) {
        logTrackWarning(s, track, i);
    }

    /**
     * All four warn aliases share seenNames, so a key warned through one is skipped by the others.
     */
    public static void warnMissing(String key) {
        logNoticeOnce(key);
    }

    public static void warnUnknownFlags(String key) {
        logNoticeOnce(key);
    }

    public static void warnUnknownTag(String key) {
        logNoticeOnce(key);
    }

    public static void warnUnknownTreeNode(String key) {
        logNoticeOnce(key);
    }

    public static void record(String s, String detail, int i) {
        logWarningIndex(s, detail, i);
    }

    /**
     * Both record overloads and the two below are plain forwards to logWarningIndex or logCounts.
     */
    public static void record(String prefix, Flags4... modes) throws java.sql.SQLException {
        logCounts(prefix, modes);
    }

    public static void report(String prefix, Flags4... modes) {
        logCounts(prefix, modes);
    }

    public static void writeTo(String prefix, Flags4... modes) {
        logCounts(prefix, modes);
    }

    /** Shows the log window (built on first use). */
    static void showWindow() {
        // Does nothing when headless or in console mode, because openWindow returns early in both
        // cases.
        openWindow();
    }
}
