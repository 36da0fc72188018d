package app.ui;

/** Callback told how a window it opened was closed; close(int) is accept(int) under the name dialogs use. */
interface CloseCallback extends IndexCallback {
    default void close(int result) {
        accept(result);
    }
}
