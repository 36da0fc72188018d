package app.ui;

/** Tri-state verdict of a tree selection: included, excluded, or mixed below ({@code Dots}). */
public enum Choice {
    YES, NO, Dots;

    public String getText() {
        return name();
    }
}
