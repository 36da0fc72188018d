package app.ui;

import java.util.HashMap;

public class NameRegistry {

  private HashMap<String, Binding3> map = new HashMap<> ();

  public NameRegistry() {
  }

  public void put(String key, Binding3 binding) {
    map.put(key, binding);
  }

}
