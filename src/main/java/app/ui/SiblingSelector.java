package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Matches entries none of its nested selectors match: the other entries beside them. */
public class SiblingSelector extends Selector {

    private final List<Selector> children = new ArrayList<>();

    SiblingSelector(Node e) {
        for (Node c : e.getChildElements()) {
            Selector s = Selector.createFrom(c);
            if (s != null) children.add(s);
        }
    }

    public void write(int level, StringBuilder sb) {
        for (Selector c : children) c.write(level + 1, sb);
    }

    public boolean matches(Node2 ptx) {
        for (Selector s : children) {
            if (s.matches(ptx)) return false;
        }
        return true;
    }
}
