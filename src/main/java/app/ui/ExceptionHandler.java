package app.ui;

/** Reports an exception raised while handling a user action: logged, then shown. */
final class ExceptionHandler {

    private ExceptionHandler() {
    }

    static void handle(Exception ex) {
        DebugLog.printTrace(ex);
        ErrorDialogs.showError((String) null, ex);
    }
}
