package app.ui;

import javax.swing.table.AbstractTableModel;

/** One undoable change of a profile entry (unit, key): {@link #begin()} and {@link #end()} take its state before and after. */
class UndoEdit implements UndoableStep {

    private final ProfileStore store;
    private final Account unit;
    private final Key key;
    private final AbstractTableModel model;
    private final ComponentState before = new ComponentState(this);
    private final ComponentState after = new ComponentState(this);

    UndoEdit(ProfileStore store, Account unit, Key key, AbstractTableModel model) {
        this.store = store;
        this.unit = unit;
        this.key = key;
        this.model = model;
    }

    public void begin() {
        take(before);
    }

    /** Takes the entry as changed. */
    public void end() {
        take(after);
    }

    @Override
    public void undo() {
        apply(before);
    }

    @Override
    public void redo() {
        apply(after);
    }

    /** Keeps the entry's style, source and values; no style when there is no entry. */
    private void take(ComponentState state) {
        CellValues entry = store.find(unit, key);
        if (entry == null) {
            return;
        }
        state.pairs = entry.getStoredStyle() == null ? Scale2.EMPTY : entry.getStoredStyle();
        state.spec = entry.getExplicitSource();
        for (Track t : OptionRegistry.getOptions()) {
            state.slots[t.getIndex()] = entry.getStoredValue(t);
        }
    }

    private void apply(ComponentState state) {
        if (state.pairs == null) {
            store.removeFor(unit, key);
        } else {
            store.assignLevels(unit, key, state.pairs, state.slots);
            store.assignTag(unit, key, state.pairs, state.spec);
        }
        if (model != null) {
            model.fireTableDataChanged();
        }
    }
}
