package app.ui;

import java.util.Objects;

/** A tag that can be set on an entry; equal by name. */
public final class Annotation implements Comparable<Annotation> {
    private final String name;

    public Annotation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Annotation other) {
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Annotation && Objects.equals(name, ((Annotation) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
