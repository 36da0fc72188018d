package app.ui;

/** Gives the name a keep rule compares for a container node. */
public interface ItemResolver {
    String resolveName(Container2 node);
}
