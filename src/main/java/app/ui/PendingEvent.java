package app.ui;

/** An audit log event held back until its owner has a name. */
class PendingEvent {
    final Object owner;
    final int code;
    final String detail;

    PendingEvent(Object owner, int code, String value, String detail, String extra) {
        this.owner = owner;
        this.code = code;
        this.detail = detail;
    }
}
