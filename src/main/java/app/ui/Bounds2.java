package app.ui;

/** The result of formatting a cell, handed its text and its width. */
public class Bounds2 {

    public Bounds2 with(String text) {
        return this;
    }

    public void setWidth(double width) {
    }
}
