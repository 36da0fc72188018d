package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The dependencies of one container of a topic: its parent and child containers and the catalog items it references. */
class DependencyEntry {

    private final List<Container2> children = new ArrayList<>();
    private List<Node3> targets = new ArrayList<>();

    DependencyEntry(Container2 node, Container2 parent) {
    }

    void addChild(Container2 child) {
        children.add(child);
    }

    void addTarget(Node3 target) {
        targets.add(target);
    }

    List<Node3> getTargets() {
        return targets;
    }

    void setTargets(List<Node3> targets) {
        this.targets = targets;
    }

    void clear() {
        targets = new ArrayList<>();
    }
}
