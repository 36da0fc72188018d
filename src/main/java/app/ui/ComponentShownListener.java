/*
 * When the component it listens to is shown, this refreshes the status of the MainWindow3 view and
 * then sets the visibility of the view's current TableView. The visibility is the answer of
 * PreferenceStore.isValueEqual, called with the session model, a fixed key, the settings topic's
 * name and two empty strings. Any exception is swallowed, so if the refresh or the lookup fails,
 * the table's visibility stays as it was.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Provides listener for panel shown event
 */
class ComponentShownListener extends ComponentAdapter {

    final Session model;
    final Topic settings;
    final MainWindow3 panel;
    /**
     * Built once in the static block below and passed as the preference key on every show event.
     */
    private static final String prefKey;

    static {
        // Each character is XOR-ed with one of seven masks chosen by its index modulo 7, so
        // indexes 0 and 7 share a mask; the result is interned.
        final char[] array = "".toCharArray();
        char c;
        for (int i = 0, n = array.length; i < n; i++) {
            c = array[i];
            switch (i % 7) {
            case 0: {
                c ^= 117 ^ 115;
                break;
            }
            case 1: {
                c ^= 117 ^ 58;
                break;
            }
            case 2: {
                c ^= 117 ^ 44;
                break;
            }
            case 3: {
                c ^= 117 ^ 4;
                break;
            }
            case 4: {
                c ^= 117 ^ 46;
                break;
            }
            case 5: {
                c ^= 117 ^ 108;
                break;
            }
            default: {
                c ^= 117 ^ 49;
                break;
            }
            }
            array[i] = c;
        }
        prefKey = new String(array).intern();
    }

    ComponentShownListener(MainWindow3 theView, Session theModel, Topic settings) {
        super();
        this.panel = theView;
        this.model = theModel;
        this.settings = settings;
    }

    @Override
    public void componentShown(ComponentEvent componentevent) {
        // The status refresh runs first, so an exception in updateStatus also skips the visibility
        // update.
        try {
            panel.updateStatus();
            final boolean visible = PreferenceStore.isValueEqual(model,
                    ComponentShownListener.prefKey, settings.getName(), "", "");
            final TableView v = panel.currentView();
            v.setVisible(visible);
        } catch (Exception e) {
        }
    }
}
