package app.ui;

/** Kinds of problem recorded in the debug log's report (the "kind" number of each entry). */
final class ErrorKind {
    static final int KEY = 1;
    static final int REQUIRED = 2;
    static final int FAULT = 3;
    static final int HOST = 4;
    static final int TARGET = 5;
    static final int NAME = 6;
    static final int OPTION = 7;
    static final int REF = 8;
    static final int SESSION = 9;
    static final int CODE = 10;
    static final int MISC = 11;
    static final int PATH = 12;
    static final int ROUTE = 13;

    private ErrorKind() {
    }
}
