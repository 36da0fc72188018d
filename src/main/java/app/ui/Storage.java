package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Keeps what a signature check exchanged during this run, and the device information it was first made with. */
final class Storage {

    private static final List<String> saved = new ArrayList<>();
    private static String deviceInfo;

    private Storage() {
    }

    /** Keeps a request or response token. */
    static synchronized void save(String token) {
        saved.add(token);
    }

    /** The device information stored by the first check of this run (the given one if none was stored yet). */
    static synchronized String derive(String info) {
        if (deviceInfo == null) {
            deviceInfo = info;
        }
        return deviceInfo;
    }
}
