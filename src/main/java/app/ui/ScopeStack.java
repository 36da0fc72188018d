/*
 * Keeps a stack of Frame2 levels for nested elements, starting with one root frame; put and lookup
 * touch only the top frame, so outer levels' values are hidden.
 */
package app.ui;

import java.util.Stack;

public class ScopeStack {

  private Stack<Frame2> frames = new Stack<>();

  private static int depth;

  ScopeStack() {
    frames.push(new Frame2(this));
  }

  @Override
  public String toString() {
    return currentPath();
  }

  public void push(final String name) {
    final Frame2 top = frames.peek();
    frames.push(new Frame2(this, top, name));
  }

  public void put(final String name, final Object value) {
    frames.peek().vars.put(name, value);
  }

  /**
   * A missing key and a stored null both yield dflt.
   */
  public Object lookup(final String name, final Object dflt) {
    final Object v = frames.peek().vars.get(name);
    if (v == null) {
      return dflt;
    }
    return v;
  }

  public String lookupString(final String name, final String dflt) {
    return (String) lookup(name, dflt);
  }

  public String currentPath() {
    return frames.peek().path;
  }

  public String currentName() {
    return frames.peek().name;
  }

  public void pop() {
    frames.pop();
  }

  /**
   * Returns the top value when cls is null or accepts its class; a null value with non-null cls
   * throws inside and yields null.
   */
  public Object currentValue(final Class cls) {
    try {
      final Frame2 tos = frames.peek();
      if (cls == null || cls.isAssignableFrom(tos.value.getClass())) {
        return tos.value;
      }
    }
    catch (final Exception e) {
      return null;
    }
    return null;
  }

  public static void setDepth(final int depth) {
    ScopeStack.depth = depth;
  }

  public static int getDepth() {
    return depth;
  }

  public static int depthFlag() {
    return getDepth() == 0 ? 'B' : 0;
  }

  static {
    if (depthFlag() != 0) {
      setDepth('R');
    }
  }
}
