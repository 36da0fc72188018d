/*
 * Contract for UI objects that report whether they are ready and can be told to refresh.
 */
package app.ui;

public interface Refreshable {

    boolean isReady();

    void refresh();
}
