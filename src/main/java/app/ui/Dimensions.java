package app.ui;

/** Weight, height and depth of a track's settings (shown by EntryEditorPanel). */
public class Dimensions {
    public double weight;
    public double height;
    public double depth;

    Dimensions() {
    }

    Dimensions(Dimensions other) {
        weight = other.weight;
        height = other.height;
        depth = other.depth;
    }
}
