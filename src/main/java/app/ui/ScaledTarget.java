package app.ui;

/**
 * Target key paired with a scale that can only grow.
 */
public class ScaledTarget {
    private final Key target;
    private Scale2 scale;

    public ScaledTarget(Key target, Scale2 scale) {
        this.target = target;
        this.scale = scale;
    }

    public Key getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return target.toString();
    }

    /**
     * Replaces the scale when the given value is larger than the current one.
     *
     * @param scale2 candidate scale value
     */
    public void updateScale(float scale2) {
        if (scale2 > scale.getValue()) scale = Scale2.forValue(scale2);
    }
}
