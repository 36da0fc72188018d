package app.ui;

/** A table model whose rows stand for user objects (tree nodes). */
interface RowSource {
    Object getUserObjectAt(int rowIndex);
}
