package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Collects the chosen alternatives read by a RuleIo and adds them as rules on commit. */
class RuleBuilder {
    private final RuleIo io;
    private final ExecutionFlags target;
    private final List<Object[]> pending = new ArrayList<>();

    /** @param target the store to fill, or null for the one of the RuleIo's session */
    RuleBuilder(RuleIo io, ExecutionFlags target) {
        this.io = io;
        this.target = target;
    }

    void add(Item3 frame, TreeNode4 plane, Node3 choice) {
        pending.add(new Object[] {frame, plane, choice});
    }

    void commit() {
        ExecutionFlags store = target != null ? target : RuleIo.getOwner(io).getLocalization();
        for (Object[] rule : pending) {
            store.applyItem((Item3) rule[0], (TreeNode4) rule[1], (Node3) rule[2]);
        }
        pending.clear();
    }
}
