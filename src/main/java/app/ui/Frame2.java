/*
 * One level of a ScopeStack, holding its dotted path, its name, a value and the variables put
 * while it is on top.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

class Frame2 {

  final ScopeStack scope;
  String path;
  String name;
  Object value;
  Map<String, Object> vars;

  Frame2(final ScopeStack scope) {
    this.scope = scope;
    vars = new HashMap<>();
    path = name = "";
  }

  Frame2(final ScopeStack scope, final Frame2 parent, final String name) {
    this.scope = scope;
    final int d = ScopeStack.getDepth();
    vars = new HashMap<>();
    this.name = name;
    if (parent == null) {
      path = name;
    }
    else {
      // Under the root frame, whose path is empty, pushing "a" then "b" gives ".a" then ".a.b".
      path = parent.path + "." + name;
    }
    if (Messages.getState() == null) {
      ScopeStack.setDepth(d + 1);
    }
  }
}
