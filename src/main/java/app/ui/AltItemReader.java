package app.ui;

/** Reads an option worksheet: the option name in the first column, one column per key (named in the header). */
class AltItemReader {
    private final Key[] keys;

    AltItemReader(SheetRow header) {
        keys = new Key[header.size()];
        for (int i = 1; i < keys.length; i++) {
            String name = ItemReader.cell(header, i);
            keys[i] = name.isEmpty() ? null : Lookup.findKey(name);
        }
    }

    boolean isValid(SheetRow row) {
        return row.size() > 1 && !ItemReader.cell(row, 0).isEmpty();
    }

    String getText(SheetRow row) {
        String name = ItemReader.cell(row, 0);
        return name.isEmpty() ? null : name;
    }

    /** The key of column i, null for the name column and columns without a known key. */
    Key getKey(int i) {
        return i < keys.length ? keys[i] : null;
    }

    Binding3 getBinding(SheetRow row, int i) {
        return Binding3.of(ItemReader.cell(row, i));
    }
}
