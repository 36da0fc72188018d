package app.ui;

/**
 * Refreshes a tree button's background when notified.
 */
class ButtonStateListener implements IndexCallback {

    final ButtonAction action;

    private ButtonStateListener(ButtonAction action) {
        this.action = action;
    }

    /**
     * Updates the button background depending on whether its tree selection is empty.
     */
    @Override
    public void accept(int result) {
        int flag = WindowUtil.windowFlag();
        boolean empty = DocumentViewer.allValuesEmpty(
                SettingsDialog.getSettings(action.dialog).getClock().lookup(ButtonAction.keyOf(action)));
        if (empty) {
            ButtonAction.buttonOf(action).setBackground(DocumentViewer.GRAY_BACKGROUND);
            if (flag == 0) {
                return;
            }
        }
        ButtonAction.buttonOf(action).setBackground(DocumentViewer.HIGHLIGHT_GREEN);
    }

    ButtonStateListener(ButtonAction action, AccessMarker marker) {
        this(action);
    }
}
