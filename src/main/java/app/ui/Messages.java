package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.event.HyperlinkEvent;

/**
 * The program's text and settings table with the static helpers built on it: text lookups, frames and dialog
 * parents, action labels, folders and the shared run-state flag.
 */
public class Messages {
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE;
    public static final DateTimeFormatter formatter = DATE_FORMAT;
    public static final DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final Color[] rowColors = {Color.WHITE, new Color(240, 240, 240)};
    public static final Color[] colors = rowColors;
    public static final Color nullColor = Color.LIGHT_GRAY;

    /** Texts and settings by key. */
    private static final Properties TEXTS = new Properties();
    /** Run-state flag read by many classes; non-null while the program runs normally. */
    private static String[] state = new String[0];

    private Messages() {
    }

    // ---- text lookups: the text for a key, or the key itself when the table has none

    public static String get(String key) {
        return key == null ? null : TEXTS.getProperty(key, key);
    }

    public static String get(String key, String arg) {
        return String.format(get(key), arg);
    }

    public static String get(String key, TextStyle style) {
        return NumberFormatting.changeCase(get(key), style);
    }

    public static String text(String key) {
        return get(key);
    }

    public static String text(String key, String arg) {
        return get(key, arg);
    }

    public static String text(String key, TextStyle style) {
        return get(key, style);
    }

    public static String format(String key) {
        return get(key);
    }

    public static String format(String key, String arg) {
        return get(key, arg);
    }

    public static String format(String key, TextStyle style) {
        return get(key, style);
    }

    public static String message(String key) {
        return get(key);
    }

    public static String message(String key, String arg) {
        return get(key, arg);
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String translate(String key, TextStyle style) {
        return get(key, style);
    }

    public static String localize(String key) {
        return get(key);
    }

    public static String localize(String key, TextStyle style) {
        return get(key, style);
    }

    public static String getMessage(String key) {
        return get(key);
    }

    public static String getMessage(String key, TextStyle style) {
        return get(key, style);
    }

    public static String getText(String key) {
        return get(key);
    }

    public static String getText(String key, TextStyle style) {
        return get(key, style);
    }

    public static String styled(String key, TextStyle style) {
        return get(key, style);
    }

    public static String style(String key, TextStyle style) {
        return get(key, style);
    }

    public static String getStyled(String key, TextStyle style) {
        return get(key, style);
    }

    public static String getStyledMessage(String key, TextStyle style) {
        return get(key, style);
    }

    public static String translateStyled(String key, TextStyle style) {
        return get(key, style);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String plain(String key) {
        return get(key);
    }

    public static String getPlain(String key) {
        return get(key);
    }

    public static String rawMessage(String key) {
        return get(key);
    }

    public static String label(String key) {
        return get(key);
    }

    public static String translateRaw(String key) {
        return get(key);
    }

    public static String getHeading(String key) {
        return get(key);
    }

    public static String normalize(String key) {
        return get(key);
    }

    public static String clean(String key) {
        return get(key);
    }

    public static String unscrambleA(String key) {
        return get(key);
    }

    public static String unscrambleB(String key) {
        return get(key);
    }

    /** The text for a key, or null when the table has none. */
    public static String lookup(String key) {
        return key == null ? null : TEXTS.getProperty(key);
    }

    public static boolean hasText(String key) {
        String text = lookup(key);
        return text != null && !text.isEmpty();
    }

    /** The mnemonic character of a key's text, or 0. */
    public static int getCharacter(String key) {
        String text = get(key);
        return text == null || text.isEmpty() ? 0 : text.charAt(0);
    }

    public static boolean isSame(String key, String other) {
        return get(key).equals(get(other));
    }

    public static String dateErrorTitle() {
        return get("");
    }

    // ---- plain string helpers

    public static String stripCase(String text) {
        return text.toLowerCase();
    }

    public static String[] splitWords(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    public static boolean isBracketed(String text) {
        return text.length() > 1 && text.charAt(0) == '[' && text.endsWith("]");
    }

    public static String bracketContent(String text) {
        return text.substring(1, text.length() - 1);
    }

    // ---- settings kept in the same table

    public static String getProperty(String key) {
        return lookup(key);
    }

    public static String getValue(String key, String defaultValue) {
        String value = lookup(key);
        return value == null ? defaultValue : value;
    }

    public static String lookupScheme(String name) {
        return lookup(name);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = lookup(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static boolean isFlagSet(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public static boolean isEnabled(String key) {
        return getBoolean(key, false);
    }

    public static boolean isDisabled(String key) {
        return getBoolean(key, false);
    }

    /** A whole-number setting; 0 when the table has none (so a purchased-count limit stays at nothing bought). */
    public static int getInt(String key) {
        try {
            return Integer.parseInt(getValue(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getIntProperty(String key) {
        return getInt(key);
    }

    public static String getOrderSetting() {
        return null;
    }

    public static String getAliasName() {
        return null;
    }

    public static String getAliasTitle() {
        return null;
    }

    public static int getMinWeight() {
        return 0;
    }

    public static int getMinCount() {
        return 0;
    }

    public static int getPilarFlags() {
        return 0;
    }

    public static int getNistFlags() {
        return 0;
    }

    public static Properties loadProperties() {
        Properties copy = new Properties();
        copy.putAll(TEXTS);
        return copy;
    }

    public static Set<String> getAllKeys() {
        return TEXTS.stringPropertyNames();
    }

    public static Map<String, String> getTopicMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : TEXTS.stringPropertyNames())
            map.put(key, TEXTS.getProperty(key));
        return map;
    }

    public static List<String[]> getTagEntries() {
        List<String[]> entries = new ArrayList<>();
        for (Map.Entry<String, String> e : getTopicMap().entrySet())
            entries.add(new String[] {e.getKey(), e.getValue()});
        return entries;
    }

    public static String[][] getStartupCommands() {
        return getTagEntries().toArray(new String[0][]);
    }

    public static TemplateIndex getTemplates() {
        return new TemplateIndex(new ArrayList<>());
    }

    /** The program version as major * 100 + minor, from the jar manifest (0 when not known). */
    public static int getVersionCode() {
        String[] parts = getVersionLabel().split("[.-]");
        try {
            return Integer.parseInt(parts[0]) * 100 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getVersionLabel() {
        String version = Messages.class.getPackage().getImplementationVersion();
        return version == null ? "" : version;
    }

    public static Icon loadIcon(String name) {
        URL url = Messages.class.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }

    // ---- folders

    public static File baseDirectory() {
        return new File(System.getProperty("user.dir"));
    }

    public static File getBaseDir() {
        return baseDirectory();
    }

    public static File getDefaultDir() {
        return baseDirectory();
    }

    public static File configDirectory() {
        return baseDirectory();
    }

    public static String dataPath() {
        return baseDirectory().getPath();
    }

    public static File homeDirectory() {
        return new File(System.getProperty("user.home"));
    }

    public static File defaultDirectory() {
        return homeDirectory();
    }

    // ---- frames and dialog parents

    public static JFrame createFrame(String title, GraphicsConfiguration gc) {
        return new JFrame(title, gc);
    }

    public static JFrame createFrame(GraphicsConfiguration gc) {
        return new JFrame(gc);
    }

    public static JFrame create(String title, GraphicsConfiguration gc) {
        return createFrame(title, gc);
    }

    public static JFrame createWindow(String title, GraphicsConfiguration gc) {
        return createFrame(title, gc);
    }

    /** The showing frame on the screen of {@code gc} (the active one first), else any showing frame, else null. */
    public static JFrame frameFor(GraphicsConfiguration gc) {
        JFrame sameScreen = null, other = null;
        for (Frame frame : Frame.getFrames()) {
            if (!(frame instanceof JFrame) || !frame.isShowing())
                continue;
            if (gc != null && frame.getGraphicsConfiguration().getDevice() != gc.getDevice()) {
                if (other == null)
                    other = (JFrame) frame;
            } else if (frame.isActive()) {
                return (JFrame) frame;
            } else if (sameScreen == null) {
                sameScreen = (JFrame) frame;
            }
        }
        return sameScreen != null ? sameScreen : other;
    }

    public static JFrame parentOf(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static Component dialogParent(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame findParent(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame getOwner(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame windowFor(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame windowOf(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame getScale(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static JFrame bounds(GraphicsConfiguration gc) {
        return frameFor(gc);
    }

    public static GraphicsConfiguration configurationOf(MouseEvent e) {
        return e.getComponent().getGraphicsConfiguration();
    }

    public static GraphicsConfiguration anchorFor(MouseEvent e) {
        return configurationOf(e);
    }

    public static GraphicsConfiguration fromEvent(HyperlinkEvent e) {
        Object source = e.getSource();
        return source instanceof Component ? ((Component) source).getGraphicsConfiguration() : null;
    }

    /** Saves a PNG picture of the screen of {@code gc} to {@code file}. */
    public static void writeFile(File file, GraphicsConfiguration gc) throws Exception {
        if (gc == null)
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        Robot robot = new Robot(gc.getDevice());
        if (!ImageIO.write(robot.createScreenCapture(gc.getBounds()), "png", file))
            throw new IOException(file.getPath());
    }

    // ---- action labels

    public static void setLabel(Action action, String key) {
        action.putValue(Action.NAME, get(key));
    }

    public static void attach(Action action, String key) {
        setLabel(action, key);
    }

    public static void setAction(Action action, String key) {
        setLabel(action, key);
    }

    public static void applyActionText(Action action, String key) {
        setLabel(action, key);
    }

    public static void applyActionDefaults(Action action) {
        setLabel(action, "");
    }

    /** Sets an action's icon, name and tooltip; null parts are left as they are. */
    public static void setAction(Action action, Icon icon, String name, String tooltip) {
        if (icon != null)
            action.putValue(Action.SMALL_ICON, icon);
        if (name != null)
            action.putValue(Action.NAME, name);
        if (tooltip != null)
            action.putValue(Action.SHORT_DESCRIPTION, tooltip);
    }

    public static void attachDialog(Action action, Icon icon, String name, String tooltip) {
        setAction(action, icon, name, tooltip);
    }

    // ---- run-state flag: every reader gets the same non-null value, every writer replaces it

    public static String[] current() {
        return state;
    }

    public static String[] peek() {
        return state;
    }

    public static String[] pending() {
        return state;
    }

    public static String[] bundle() {
        return state;
    }

    public static String[] cached() {
        return state;
    }

    public static String[] cachedBrowser() {
        return state;
    }

    public static String[] getBundle() {
        return state;
    }

    public static String[] getCache() {
        return state;
    }

    public static String[] getCurrentBundle() {
        return state;
    }

    public static String[] getDefaults() {
        return state;
    }

    public static String[] getFallback() {
        return state;
    }

    public static String[] getInstance() {
        return state;
    }

    public static String[] getPending() {
        return state;
    }

    public static String[] getState() {
        return state;
    }

    public static String[] getStrings() {
        return state;
    }

    public static String[] getTrace() {
        return state;
    }

    public static void setState(String[] value) {
        state = value;
    }

    public static void setStrings(String[] value) {
        state = value;
    }

    public static void setCachedStrings(String[] value) {
        state = value;
    }

    public static void setFlags(String[] value) {
        state = value;
    }

    public static void setResources(String[] value) {
        state = value;
    }

    public static void reset(String[] value) {
        state = value;
    }

    public static void register(String[] value) {
        state = value;
    }

    public static void record(String[] value) {
        state = value;
    }

    public static void report(String[] value) {
        state = value;
    }

    public static void reportMissing(String[] value) {
        state = value;
    }

    public static void printAll(String[] value) {
        state = value;
    }
}
