package app.ui;

/** Takes the tokens a signature check exchanges, keeping none, and keeps the device information the first check of this run was made with. */
final class Storage {

    private static String deviceInfo;

    private Storage() {
    }

    /** Takes a request or response token; it is not kept. */
    static void save(String token) {
    }

    /** The device information stored by the first check of this run (the given one if none was stored yet). */
    static synchronized String derive(String info) {
        if (deviceInfo == null) {
            deviceInfo = info;
        }
        return deviceInfo;
    }
}
