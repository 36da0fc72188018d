package app.ui;

/** A code container an element stands for: its key, simple name, and (as an association) target and value. */
public interface ContainerNode {
    String getKey();

    String getSimpleName();

    Container2 getTarget();

    String getValue();
}
