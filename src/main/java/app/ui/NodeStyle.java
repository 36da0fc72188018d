/*
 * Holds style flags, pen width, size and an optional colour for nodes, plus preset instances built
 * once in the static block. It also holds a static title that GraphWriter reads before writing.
 * The static block sets that title, so it is non-null unless setTitle(null) is called later.
 */
package app.ui;

import java.awt.Color;

public class NodeStyle {

    public static final NodeStyle plain = new NodeStyle();

    public static final NodeStyle bold;

    static final NodeStyle italic;

    public static final NodeStyle dashed;

    public static final NodeStyle dashedBold;

    static final NodeStyle dashedItalic;

    static {
        NodeStyle s = new NodeStyle();
        s.isBoldFlag = true;
        bold = s;

        NodeStyle it = new NodeStyle();
        // Setting the title during class initialisation lets GraphWriter's loops go past their
        // first row.
        setTitle("");
        it.italicFlag = true;
        italic = it;

        NodeStyle d = new NodeStyle();
        d.dashedFlag = true;
        dashed = d;

        // dashedBold copies bold's flags and then adds dashed.
        NodeStyle db = new NodeStyle(bold);
        db.dashedFlag = true;
        dashedBold = db;

        NodeStyle di = new NodeStyle(italic);
        di.dashedFlag = true;
        dashedItalic = di;
    }

    private boolean isBoldFlag = false;
    private boolean italicFlag = false;
    private boolean dashedFlag = false;
    private int penWidth = 0;
    private int size = 0;
    private Color color;

    private static String title;

    public NodeStyle() {}

    /**
     * Copies the flags, pen width and size but not the colour, so the copy starts with a null
     * colour.
     */
    public NodeStyle(NodeStyle other) {
        this.isBoldFlag = other.isBoldFlag;
        this.italicFlag = other.italicFlag;
        this.dashedFlag = other.dashedFlag;
        this.penWidth = other.penWidth;
        this.size = other.size;
    }

    /**
     * Copies only the flags. Pen width becomes 0 and size is scaled from value. If
     * Messages.current() returns null, the static title is set again.
     */
    public NodeStyle(NodeStyle other, double value) {
        String savedTitle = getTitle();
        this.isBoldFlag = other.isBoldFlag;
        this.italicFlag = other.italicFlag;
        this.dashedFlag = other.dashedFlag;
        this.penWidth = 0;
        setSize(value);
        if (Messages.current() == null) {
            setTitle("");
        }
    }

    /**
     * Stores the value at 567 units each, rounded half up, so 0.25 gives 141.75, stored as 142.
     */
    void setSize(double value) {
        this.size = (int) Math.round(value * 567);
    }

    boolean isBold() {
        return isBoldFlag;
    }

    boolean isItalic() {
        return italicFlag;
    }

    boolean isDashed() {
        return dashedFlag;
    }

    int getPenWidth() {
        return penWidth;
    }

    int getSize() {
        return size;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public static void setTitle(String t) {
        title = t;
    }

    public static String getTitle() {
        return title;
    }
}
