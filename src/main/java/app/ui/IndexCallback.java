/*
 * Callback that receives a single int index from its caller.
 */
package app.ui;

public interface IndexCallback {
    void accept(int idx);
}
