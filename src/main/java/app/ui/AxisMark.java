/*
 * Holds one labelled value on an axis together with the scale that owns it.
 */
package app.ui;

class AxisMark {
    final AxisScale scale;
    String label;
    double value;

    AxisMark(AxisScale scale, String label, double value) {
        this.scale = scale;
        this.label = label;
        this.value = value;
    }
}
