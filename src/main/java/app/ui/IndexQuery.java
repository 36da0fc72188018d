package app.ui;

/** Queries on the option index. */
public final class IndexQuery {

    private IndexQuery() {
    }

    /** A query that names no index, so it matches no entry. */
    public static Selector emptyIndex() {
        return new Selector() {
            @Override
            public void write(int level, StringBuilder sb) {
                indent(level, sb);
            }

            @Override
            public boolean matches(Node2 ptx) {
                return false;
            }
        };
    }
}
