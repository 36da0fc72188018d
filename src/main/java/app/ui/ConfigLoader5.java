package app.ui;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Run configuration: the properties file named on the command line, read once at start.
 * It grants no licence or edition rights; those come from the program's own checks only.
 */
public final class ConfigLoader5 {

    private static final Properties settings = new Properties();

    private static String path;

    private static boolean loaded;

    private ConfigLoader5() {
    }

    /** Remembers the configuration file given as an option; null or empty leaves it unchanged. */
    public static void applyOption(String option) {
        if (option != null && !option.isEmpty()) {
            path = option;
        }
    }

    /** Reads the configuration file (the given one, else the one applied before); a named file must be readable. */
    public static void require(String option) throws IOException {
        applyOption(option);
        if (loaded || path == null) {
            return;
        }
        try (Reader in = Files.newBufferedReader(new File(path).toPath())) {
            settings.load(in);
        }
        loaded = true;
    }

    public static boolean isEnabled(String key) {
        return Boolean.parseBoolean(settings.getProperty(key, "").trim());
    }

    public static boolean isKnownSetting(String key) {
        return settings.containsKey(key);
    }

    public static int readInt(String key, int defaultValue) {
        String v = settings.getProperty(key);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getSummary() {
        return path == null ? "" : path;
    }

    public static String getDetails() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted().entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append(' ');
        }
        return sb.toString().trim();
    }

    private static Map<String, String> sorted() {
        Map<String, String> map = new TreeMap<>();
        for (String key : settings.stringPropertyNames()) {
            map.put(key, settings.getProperty(key));
        }
        return map;
    }

    /** Whether a licence can take effect: never. */
    public static boolean isEnabledBuild() {
        return false;
    }

    public static boolean isTrialBuild() {
        return Edition.isTrial();
    }

    /** Whether this is a legacy build, one that opens every feature: never. */
    public static boolean isLegacy() {
        return false;
    }

    /** The configuration never opens all features. */
    public static boolean allowsAll() {
        return false;
    }

    /** The configuration lists no extra features; only the licence grants them. */
    public static boolean isListed(String feature) {
        return false;
    }

    /** True when a licence names the device: never, so no device is valid. */
    public static boolean isValid(DeviceInfo device) {
        return false;
    }

    /** Runs the action for a left-button press on a shown window. */
    public static void handle(JFrame owner, MouseEvent evt, Runnable action) {
        if (owner != null && SwingUtilities.isLeftMouseButton(evt)) {
            action.run();
        }
    }
}
