package app.ui;

import java.util.HashMap;

public class NameRegistry {

  private HashMap<String, Binding3> map = new HashMap<> ();

  public NameRegistry() {
  }

  public void put(String key, Binding3 binding) {
    map.put(key, binding);
  }


  /** Reads a binding per child of {@code node}: the child's name to its text. */
  public void load(Node node) {
    if (node == null) {
      return;
    }
    for (Node child : node.getChildElements()) {
      map.put(child.getName(), Binding3.of(child.getText()));
    }
  }
}
