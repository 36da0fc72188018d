/*
 * Base type for a unit of work whose behaviour lies entirely in run.
 */
package app.ui;

public abstract class Task {
    public abstract void run();
}
