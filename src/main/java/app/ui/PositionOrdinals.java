package app.ui;

class PositionOrdinals {
    static final int[] ordinalMap = new int[Placement.values().length];

    static {
        try {
            ordinalMap[Placement.HERE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            ordinalMap[Placement.BELOW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

    }
}
