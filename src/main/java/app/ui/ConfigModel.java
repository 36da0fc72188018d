package app.ui;

/**
 * The model a configuration dialog edits: the session it belongs to, and the listeners told when it changes.
 * Also holds the shared guard table read by the tree and rating code; it is {@code null} while that code runs normally.
 */
public abstract class ConfigModel {

    private static int[] flags;

    /** The guard table; {@code null} lets the loops that read it run to the end. */
    public static int[] getFlags() {
        return flags;
    }

    public static int[] indexes() {
        return flags;
    }

    /** Replaces the guard table. */
    public static void check(int[] table) {
        flags = table;
    }

    public abstract Session getSession();

    /** The evaluator of the statuses of the edited frame's nodes. */
    public abstract Evaluator getLayout();

    /** The project whose rules weigh and draw the edited nodes. */
    public abstract Project getGraph();

    /** Tells the model's listeners that it has changed. */
    public abstract void notifyChanged();
}
