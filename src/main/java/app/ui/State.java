package app.ui;

/** Selection state of a tree node: yes, no, or half (only some of its children). */
enum State {
    Y, N, H
}
