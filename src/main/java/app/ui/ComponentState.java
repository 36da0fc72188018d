/*
 * Holds per-owner state with one result slot per registered option, each slot starting as
 * CellResult.NONE.
 */
package app.ui;

import java.util.Arrays;

class ComponentState {
    Scale2 pairs;
    Flags spec;
    CellResult[] slots;
    final UndoEdit owner;

    public ComponentState(UndoEdit owner) {
        this.owner = owner;
        slots = new CellResult[OptionRegistry.size()];
        Arrays.fill(slots, CellResult.NONE);
    }
}
