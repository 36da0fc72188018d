package app.ui;

import java.util.UUID;

/** Makes the request tokens of a signature check: a new random identifier each time. */
final class IdGenerator {

    private IdGenerator() {
    }

    static String generate() {
        return UUID.randomUUID().toString();
    }
}
