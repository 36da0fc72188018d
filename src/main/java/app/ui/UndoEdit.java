package app.ui;

import javax.swing.table.AbstractTableModel;

/** One undoable change of a profile entry (unit, key): {@link #begin()} and {@link #end()} take it before and after. */
class UndoEdit implements UndoableStep {

    private final ProfileStore store;
    private final Account unit;
    private final Key key;
    private final AbstractTableModel model;
    private CellValues before;
    private CellValues after;

    UndoEdit(ProfileStore store, Account unit, Key key, AbstractTableModel model) {
        this.store = store;
        this.unit = unit;
        this.key = key;
        this.model = model;
    }

    public void begin() {
        before = copyOf(store.find(unit, key));
    }

    /** Takes the entry as changed. */
    public void end() {
        after = copyOf(store.find(unit, key));
    }

    @Override
    public void undo() {
        apply(before);
    }

    @Override
    public void redo() {
        apply(after);
    }

    private void apply(CellValues entry) {
        store.removeFor(unit, key);
        if (entry != null) {
            store.addEntry(new CellValues(entry));
        }
        if (model != null) {
            model.fireTableDataChanged();
        }
    }

    private static CellValues copyOf(CellValues entry) {
        return entry == null ? null : new CellValues(entry);
    }
}
