package app.ui;

/** Follows the line and column of the characters a tokenizer has read. */
class PositionTracker {
    private int line = 1;
    private int column = 1;

    void advance(char c) {
        if (c == '\n') {
            line++;
            column = 1;
        } else {
            column++;
        }
    }

    @Override
    public String toString() {
        return line + ":" + column;
    }
}
