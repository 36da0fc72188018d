package app.ui;

/** The result of formatting a cell: its text and its width. */
public class Bounds2 {

    private String text;
    private double width;

    public Bounds2 with(String text) {
        this.text = text;
        return this;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
