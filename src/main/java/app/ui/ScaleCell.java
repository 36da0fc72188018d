package app.ui;

import java.text.NumberFormat;

/** One base value of the scale table written with a given number of decimal places. */
class ScaleCell {
    private final int decimalPlaces;
    private final int index;
    private final double value;

    ScaleCell(int decimalPlaces, int index, double value) {
        this.decimalPlaces = decimalPlaces;
        this.index = index;
        this.value = value;
    }

    int getIndex() {
        return index;
    }

    String getText() {
        NumberFormat format = NumberFormat.getNumberInstance(Messages2.getLocale());
        format.setMinimumFractionDigits(decimalPlaces);
        format.setMaximumFractionDigits(decimalPlaces);
        return format.format(value);
    }
}
