package app.ui;

/** The direction an element of a topic tree points in (Element.getDirection). */
enum Direction {
    PREV
}
