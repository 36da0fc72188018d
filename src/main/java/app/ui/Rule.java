package app.ui;

/** A named rule that items and documents are bound to. */
public interface Rule {

    String getName();
}
