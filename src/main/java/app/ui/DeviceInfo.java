package app.ui;

/**
 * Version and platform of the running program: the version comes from the jar manifest, "major.minor".
 */
public final class DeviceInfo {

    private static final DeviceInfo CURRENT = new DeviceInfo(readVersion(), System.getProperty("os.name", ""));

    private final String version;

    private final String osName;

    private DeviceInfo(String version, String osName) {
        this.version = version;
        this.osName = osName;
    }

    private static String readVersion() {
        Package p = DeviceInfo.class.getPackage();
        String v = p == null ? null : p.getImplementationVersion();
        return v == null ? "" : v.trim();
    }

    public static DeviceInfo current() {
        return CURRENT;
    }

    /** The running version as one number, major * 100 + minor. */
    public static int getCurrent() {
        return getMajorVersion() * 100 + getMinorVersion();
    }

    public static String getVersion() {
        return CURRENT.version;
    }

    public static String getName() {
        return CURRENT.version;
    }

    /** The version text callers compare with the version a file was written by. */
    public static String getOsName() {
        return CURRENT.version;
    }

    public static int getMajorVersion() {
        return parseMajor(CURRENT.version);
    }

    public static int getMinorVersion() {
        return parseMinor(CURRENT.version);
    }

    public static int parseMajor(String version) {
        return part(version, 0);
    }

    public static int parseMinor(String version) {
        return part(version, 1);
    }

    private static int part(String version, int index) {
        if (version == null) {
            return 0;
        }
        String[] parts = version.split("[.\\-_ ]");
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isAtLeast(int major, int minor) {
        int m = getMajorVersion();
        return m > major || (m == major && getMinorVersion() >= minor);
    }

    public static boolean isAvailable(int major, int minor) {
        return isAtLeast(major, minor);
    }

    public static boolean supports(int major, int minor) {
        return isAtLeast(major, minor);
    }

    /** Whether device flag {@code bit} applies; none does for a desktop run. */
    public static boolean hasFlag(int bit) {
        return false;
    }

    /** Version, operating system and Java runtime in one line. */
    public static String describe() {
        return String.join(" ", CURRENT.version, CURRENT.osName, System.getProperty("os.version", ""),
                System.getProperty("os.arch", ""), System.getProperty("java.version", "")).trim();
    }
}
