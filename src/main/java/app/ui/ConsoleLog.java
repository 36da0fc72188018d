package app.ui;

/** Echoes progress lines to the console. */
final class ConsoleLog {
    private ConsoleLog() {
    }

    static void print(String line) {
        System.out.println(line);
    }
}
