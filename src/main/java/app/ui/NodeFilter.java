package app.ui;

/** Decides which objects of a tree are taken, e.g. which nodes a tree walk goes into. */
public interface NodeFilter {

    boolean accept(Object node);
}
