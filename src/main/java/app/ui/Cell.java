package app.ui;

import java.util.ArrayList;
import java.util.List;

/** A cell of a report table: styled text, or a group of child cells stacked in one cell. */
public class Cell {

    private final NodeStyle style;
    private final String text;
    private final List<Cell> children = new ArrayList<>();

    /** An empty cell that holds child cells. */
    public Cell() {
        this(null, null);
    }

    public Cell(NodeStyle style, String text) {
        this.style = style;
        this.text = text;
    }

    public void add(Cell child) {
        children.add(child);
    }

    public NodeStyle getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public List<Cell> getChildren() {
        return children;
    }
}
