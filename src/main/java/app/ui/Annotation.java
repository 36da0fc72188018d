package app.ui;

/** A tag that can be set on an entry. */
public final class Annotation implements Comparable<Annotation> {

    @Override
    public int compareTo(Annotation other) {
        return 0;
    }
}
