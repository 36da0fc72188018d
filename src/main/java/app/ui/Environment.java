package app.ui;

import java.util.UUID;

/** The running program's environment: the instance, its id and the platform line separator. */
final class Environment {
    private static final Environment CURRENT = new Environment();

    private final String id = UUID.randomUUID().toString();

    private Environment() {
    }

    static Environment current() {
        return CURRENT;
    }

    /** The id of this run of the program. */
    static String instanceId() {
        return CURRENT.id;
    }

    static String getLineSeparator() {
        return System.lineSeparator();
    }
}
