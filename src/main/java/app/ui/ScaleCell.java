package app.ui;

import java.text.NumberFormat;

/** One base value of the scale table written with a given number of decimal places. */
class ScaleCell {
    private final int decimalPlaces;
    private final double value;

    ScaleCell(int decimalPlaces, int index, double value) {
        this.decimalPlaces = decimalPlaces;
        this.value = value;
    }

    String getText() {
        NumberFormat format = NumberFormat.getNumberInstance(Messages2.getLocale());
        format.setMinimumFractionDigits(decimalPlaces);
        format.setMaximumFractionDigits(decimalPlaces);
        return format.format(value);
    }
}
