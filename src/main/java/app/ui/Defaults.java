package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The level scale read from the defaults file of the startup directory: per level index, its default value and label. */
final class Defaults {
    // element and attribute names
    private static final String[] strings = new String[3];

    static {
        Arrays.fill(strings, "");
    }

    private static final List<Double> values = new ArrayList<>();
    private static final List<String> labels = new ArrayList<>();

    private Defaults() {
    }

    /** Replaces the levels with those of the file, in order. */
    static void load(File file) throws IOException, ParseException2 {
        ConfigElement root = DocumentParser.parseFile(file);
        values.clear();
        labels.clear();
        for (Node level : root.getChildrenByName(strings[0])) {
            values.add(level.getDoubleAttr(strings[1], 0.0));
            labels.add(level.getAttr(strings[2]));
        }
    }

    /** The number of levels. */
    static int count() {
        return values.size();
    }

    /** The first index past the scale. */
    static int getMaxIndex() {
        return values.size();
    }

    /** The default value of a level, 0 for an index outside the scale. */
    static double forIndex(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : 0.0;
    }

    /** The label of a level: its own, else the name of the option anchoring it, else its number. */
    static String labelFor(int index) {
        String label = index >= 0 && index < labels.size() ? labels.get(index) : null;
        if (label != null && !label.isEmpty()) {
            return label;
        }
        OptionItem option = Items.at(index);
        return option != null ? option.toString() : String.valueOf(index);
    }
}
