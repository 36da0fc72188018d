package app.ui;

/** The work a session puts off until its data settles; nothing is put off, so flush and clearAll find no work. */
class Scheduler {

    void flush() {
    }

    void clearAll() {
    }
}
