package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

public class ErrorDialogs {
    private static final String[] strings;
    private static String defaultTitle;
    private static String infoTitle;
    private static final Set<Object>[] recentReports;
    private static int recentIndex;
    private static Object[] dialogOptions;
    private static String confirmText;
    private static String footer;

    static {
        // Decodes the string table: two blocks of length-prefixed, XOR-masked chunks.
        String[] decoded = new String[35];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0003';
        int pos = -1;
        int xorKey = 124;
        boolean lastBlock = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            pos = -1;
            xorKey = 51;
            lastBlock = true;
        }
        strings = decoded;
        footer = "";
        recentIndex = 0;
        recentReports = new Set[10];
        for (int i = 0; i < recentReports.length; i++) {
            recentReports[i] = new HashSet<Object>();
        }
    }

    public static void configureDialogs() {
        JOptionPane.setDefaultLocale(Messages2.getLocale());
        UIManager.put(strings[24], strings[11]);
        UIManager.put(strings[16], Messages.text(strings[7]));
        UIManager.put(strings[14], Messages.text(strings[21]));
        UIManager.put(strings[27], Messages.text(strings[26]));
    }

    public static void prepare() {
        configureDialogs();
    }

    public static void controlDialogs() {
        configureDialogs();
    }

    public static void show(Session session, String title, Throwable e) {
        showError(session, title, e);
    }

    public static void show(String title, Exception e) {
        showError(title, e);
    }

    private static String getDefaultTitle() {
        if (defaultTitle == null) {
            defaultTitle = Messages.text(strings[29]);
        }
        return defaultTitle;
    }

    private static String getInfoTitle() {
        if (infoTitle == null) {
            infoTitle = Messages.text(strings[33]);
        }
        return infoTitle;
    }

    public static void setFooter(String f) {
        if ((f == null) || (Features.isEnabled(strings[19])))
            return;
        footer = f;
    }

    public static String getFooter() {
        return footer;
    }

    private static void showDialog(GraphicsConfiguration gc, String title, String message, int type) {
        showDialog(Messages.frameFor(gc), title, message, type);
    }

    private static void showDialog(Component parent, String title, String message, int type) {
        if (message == null) message = strings[28];
        JsonNode s = DebugLog2.getReport();
        if (s != null) {
            s.recordEntry(strings[22], title, message);
            return;
        }
        if (Edition.isLocked()) return;
        String prefix = "";
        LogLevel level = LogLevel.INFO;
        if (type == JOptionPane.ERROR_MESSAGE) {
            prefix = Messages.text(strings[22]);
            level = LogLevel.ERROR;
        }
        if (type == JOptionPane.WARNING_MESSAGE) {
            prefix = Messages.text(strings[8]);
            level = LogLevel.WARNING;
        }
        if (type == JOptionPane.INFORMATION_MESSAGE) {
            prefix = Messages.text(strings[33]);
            level = LogLevel.INFO;
        }
        if (DebugLog2.isConsoleMode() || DebugLog2.hasWriter()) {
            System.out.println(title);
            System.out.println(prefix + strings[32] + message);
            System.out.println();
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            DebugLog2.printSeparator(level);
            DebugLog2.print(level, title);
            DebugLog2.print(level, message);
            DebugLog2.printSeparator(level);
            return;
        }
        Object m = message;
        if (message.length() > 50) {
            JTextArea t = new JTextArea(message);
            t.setColumns(60);
            t.setLineWrap(true);
            t.setWrapStyleWord(true);
            t.setSize(t.getPreferredSize().width, 1);
            t.setEditable(false);
            m = t;
        }
        configureDialogs();
        JOptionPane.showMessageDialog(parent, m, title, type, Edition.getIcon());
    }

    public static void showError(String title, Throwable e) {
        showError((Component) null, title, e);
    }

    public static void showError(Throwable cause, Object... args) {
        String t;
        try {
            t = args[0].toString();
        } catch (Exception ex) {
            t = getDefaultTitle();
        }
        CrashReport.logErrorDetails(cause, t, describeError(t, cause), args);
        showDialog((Component) null, t, CrashReport.getLogPath(), JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(Session session, String title, Throwable e) {
        if (title == null) title = getDefaultTitle();
        String m = describeError(title, e);
        Window parent = WindowStack.getTop(session);
        CrashReport.logErrorDetails(e, title, m, session);
        showDialog(parent, title, CrashReport.getLogPath(), JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(Component parent, String title, Throwable e) {
        if (title == null) title = getDefaultTitle();
        CrashReport.logErrorDetails(e, title, describeError(title, e));
        showDialog(parent, title, CrashReport.getLogPath(), JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(GraphicsConfiguration gc, String title, Throwable e) {
        if (title == null) title = getDefaultTitle();
        CrashReport.logErrorDetails(e, title, describeError(title, e));
        showDialog(gc, title, CrashReport.getLogPath(), JOptionPane.ERROR_MESSAGE);
    }

    private static String describeError(String title, Throwable e) {
        if (!(e instanceof Exception)) DebugLog.printLabeled(strings[25], e.getClass());
        if (Features.isEnabled(strings[17]))
            e.printStackTrace();
        return messageOf(e);
    }

    public static void showError(String title, String message) {
        showError((Component) null, title, message);
    }

    public static void showError(Session session, String title, String message) {
        showError(WindowStack.getTop(session), title, message);
    }

    public static void showError(Component parent, String title, String message) {
        if (title == null) title = getDefaultTitle();
        CrashReport.logErrorDetails(null, title, message);
        showDialog(parent, title, CrashReport.getLogPath(), JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(String title, Exception e) {
        showError((Component) null, title, e);
    }

    public static void showError(Session session, String title, Exception e) {
        showError(WindowStack.getTop(session), title, e);
    }

    public static void showError(GraphicsConfiguration gc, String title, Exception e) {
        showError(Messages.frameFor(gc), title, e);
    }

    public static void showError(Component parent, String title, Exception e) {
        if (e instanceof RuntimeException && !(e instanceof DateTimeParseException)) {
            showError(title, (Throwable) e);
            return;
        }
        if (Features.isEnabled(strings[10])) e.printStackTrace();
        if (title == null) title = getDefaultTitle();
        String m = messageOf(e);
        DebugLog2.log(LogLevel.ERROR, strings[5], title, m);
        showDialog(parent, title, m, JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorMessage(String title, String message) {
        showErrorMessage((Component) null, title, message);
    }

    public static void showErrorMessage(String title, Session session, String message) {
        showErrorMessage(session, title, message);
    }

    public static void showErrorMessage(Session session, String title, String message) {
        showErrorMessage(WindowStack.getTop(session), title, message);
    }

    public static void showErrorMessage(GraphicsConfiguration parent, String title, String message) {
        showErrorMessage(Messages.frameFor(parent), title, message);
    }

    public static void showErrorMessage(Component parent, String title, String message) {
        if (title == null) title = getDefaultTitle();
        DebugLog2.log(LogLevel.ERROR, strings[1], title, message);
        showDialog(parent, title, message, JOptionPane.ERROR_MESSAGE);
    }

    public static boolean warnOnce(Session session, Object report) {
        return warnOnce(WindowStack.getTop(session), report);
    }

    private static boolean warnOnce(Component parent, Object report) {
        String title = Messages.text(strings[30]);
        DebugLog2.log(LogLevel.WARNING, strings[20], title, report.toString());
        if (isRecentReport(report)) return false;
        if (!Edition.isLocked())
            showDialog(parent, title, report.toString(), JOptionPane.WARNING_MESSAGE);
        return false;
    }

    // Remembers reports in rotating buckets; true if the report was seen recently.
    private static boolean isRecentReport(Object report) {
        for (Set<Object> set : recentReports) if (set.contains(report)) return true;
        if (!recentReports[recentIndex].add(report)) return false;
        if (recentReports[recentIndex].size() < 10) return false;
        recentIndex = (recentIndex + 1) % recentReports.length;
        recentReports[recentIndex].clear();
        return false;
    }

    public static void showInfo(String title, String message) {
        showInfo((Component) null, title, message);
    }

    public static void showInfo(Session session, String title, String message) {
        showDialog(WindowStack.getTop(session), title, message, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showInfo(GraphicsConfiguration parent, String title, String message) {
        showDialog(Messages.frameFor(parent), title, message, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showInfo(Component parent, String title, String message) {
        if (title == null) title = getInfoTitle();
        DebugLog2.log(LogLevel.INFO, strings[15], title, message);
        showDialog(parent, title, message, JOptionPane.INFORMATION_MESSAGE);
    }

    private static String messageOf(Throwable e) {
        if (e instanceof IOException)
            return formatException(e);
        String ms = e.getMessage();
        if ((ms != null) && (ms.length() > 0)) return ms;
        return e.toString();
    }

    private static String formatException(Throwable e) {
        try {
            String name = e.getClass().getSimpleName();
            String msg = e.getMessage();
            if ((msg == null) || (msg.length() == 0)) return name;
            return String.format(strings[4], name, msg);
        } catch (Exception exc) {
            return e.toString();
        }
    }

    public static boolean askYesNo(Component c, String title) {
        if (Edition.isUnlicensed()) return false;
        if (GraphicsEnvironment.isHeadless()) return true;
        if (dialogOptions == null) dialogOptions = new String[]{
                Messages.text(strings[18]),
                Messages.text(strings[3])};
        String message = Messages.text(strings[2]);
        configureDialogs();
        return JOptionPane.showOptionDialog(
                c, (Object) message, title, 2, 3,
                Edition.getIcon(), dialogOptions, dialogOptions[1]) != 0;
    }

    public static int askOkCancel(String title, GraphicsConfiguration gc) {
        if (Edition.isUnlicensed()) return JOptionPane.NO_OPTION;
        if (GraphicsEnvironment.isHeadless()) return JOptionPane.YES_OPTION;
        if (confirmText == null) confirmText = Messages.text(strings[13]);
        configureDialogs();
        return JOptionPane.showConfirmDialog(
                Messages.frameFor(gc), confirmText, title,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                Edition.getIcon());
    }

    public static void showWarning(Component parent, Object warning, String title) {
        JsonNode s = DebugLog2.getReport();
        if (s != null) {
            s.recordEntry(strings[34], warning.toString(), title);
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            DebugLog2.print(LogLevel.WARNING, warning.toString() + strings[32] + title);
            return;
        }
        configureDialogs();
        JOptionPane.showMessageDialog(parent, title, warning.toString(),
                JOptionPane.WARNING_MESSAGE);
    }

    public static void showHtmlDialog(Window parent, String title, String html, MouseListener hyperlinkHandler) {
        JsonNode s = DebugLog2.getReport();
        if (s != null) {
            s.recordEntry(strings[12], title, html);
            return;
        }
        final JDialog dialog = new JDialog(parent, title);
        Container c = dialog.getContentPane();
        JLabel l = new JLabel(html, JLabel.CENTER);
        if (hyperlinkHandler != null)
            l.addMouseListener(hyperlinkHandler);
        c.add(new JScrollPane(l));
        JButton b = new JButton(strings[23]);
        b.addActionListener(new CloseDialogListener(dialog));
        c.add(b, strings[6]);
        dialog.pack();
        Dimension size = WindowUtil.getPreferredSize(dialog);
        dialog.setSize(Math.min(size.width, dialog.getWidth()), Math.min(size.height, dialog.getHeight()));
        WindowUtil.centerOnScreen(dialog);
        dialog.setVisible(true);
    }

    public static int printMessage(Component parent, String message, String title, int optionType,
                                   int messageType, Icon icon) {
        if (DebugLog2.isConsoleMode()) {
            System.out.println(title);
            System.out.println(message);
            System.out.println();
        } else {
            DebugLog2.printSeparator(LogLevel.INFO);
            DebugLog2.print(LogLevel.INFO, title);
            DebugLog2.print(LogLevel.INFO, message);
            DebugLog2.printSeparator(LogLevel.INFO);
        }
        return 0;
    }

    public static String joinMessage(String message, String recommendation) {
        return joinMessageWithFooter(message, recommendation);
    }

    public static String joinMessageWithFooter(String message, String recommendation) {
        return message + strings[0] + recommendation +
                getFooter();
    }

    public static void showFileMessage(String errorPrefix, File file) {
        showErrorMessage(errorPrefix + strings[31] +
                Messages.text(strings[9]), file.getAbsolutePath());
    }

    private static void cancelDialog(boolean[] result, JDialog dialog, ActionEvent e) {
        result[0] = false;
        dialog.setVisible(false);
        dialog.dispose();
    }

    private static void confirmDialog(boolean[] result, JDialog dialog, ActionEvent e) {
        result[0] = true;
        dialog.setVisible(false);
        dialog.dispose();
    }

    private static void openHyperlink(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            BrowserLauncher.openUrl(e.getURL().toString());
    }


    /** Shows a warning message over the given component. */
    public static void showMessage(java.awt.Component parent, String title, String message) {
        javax.swing.JOptionPane.showMessageDialog(parent, message, title, javax.swing.JOptionPane.WARNING_MESSAGE);
    }


    /** Asks a yes/no question over the session's top window: YES_OPTION (0) or NO_OPTION; defaultYes picks the preselected answer. */
    public static int showYesNoMessage(String title, Session session, String message, boolean defaultYes) {
        if (Edition.isUnlicensed()) return JOptionPane.NO_OPTION;
        if (GraphicsEnvironment.isHeadless()) return defaultYes ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
        configureDialogs();
        Object[] options = {javax.swing.UIManager.getString("OptionPane.yesButtonText"),
                javax.swing.UIManager.getString("OptionPane.noButtonText")};
        return JOptionPane.showOptionDialog(WindowStack.getTop(session), message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, Edition.getIcon(), options, options[defaultYes ? 0 : 1]);
    }
}
