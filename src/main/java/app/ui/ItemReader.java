package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the rows of an item worksheet: group, key, weight, flags and mark in the first columns, then one column per
 * option, found by its header; a row with one cell only is a group line.
 */
class ItemReader {
    private static final int GROUP = 0;
    private static final int KEY = 1;
    private static final int WEIGHT = 2;
    private static final int FLAGS = 3;
    private static final int MARK = 4;

    private final Map<Track, Integer> columns = new HashMap<Track, Integer>();

    /** Maps the option columns of the header; throws when the header names no option (another layout). */
    ItemReader(SheetRow header) throws AppException {
        for (int i = MARK + 1; i < header.size(); i++) {
            String name = cell(header, i);
            for (Track track : OptionRegistry.getOptions()) {
                if (!columns.containsKey(track) && track.matchesAlias(name)) {
                    columns.put(track, i);
                    break;
                }
            }
        }
        if (columns.isEmpty()) {
            throw new AppException();
        }
    }

    /** The trimmed text of cell i of the row, "" when missing. */
    static String cell(SheetRow row, int i) {
        if (i < 0 || i >= row.size()) {
            return "";
        }
        String text = row.get(i);
        return text == null ? "" : text.trim();
    }

    boolean hasText(SheetRow row) {
        return row.size() <= 1;
    }

    String getText(SheetRow row) {
        return cell(row, GROUP);
    }

    boolean isValid(SheetRow row) {
        return row.size() > WEIGHT && !cell(row, GROUP).isEmpty() && !cell(row, KEY).isEmpty();
    }

    Column getGroup(SheetRow row) {
        return Lookup.findColumn(cell(row, GROUP));
    }

    Key getKey(SheetRow row) {
        return Lookup.findKey(cell(row, KEY));
    }

    double getWeight(SheetRow row) {
        try {
            return Double.parseDouble(cell(row, WEIGHT));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Flags getFlags(SheetRow row) {
        return Flags.parse(cell(row, FLAGS));
    }

    boolean isMarked(SheetRow row) {
        String text = cell(row, MARK);
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return Boolean.parseBoolean(text);
        }
    }

    /** The value of the track's column, -1 when the track has no column or the cell holds no number. */
    int getValue(SheetRow row, Track track) {
        Integer column = columns.get(track);
        if (column == null) {
            return -1;
        }
        try {
            return (int) Math.round(Double.parseDouble(cell(row, column)));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
