package app.ui;

/** The scale of a value too small to scale ({@link Scale2#UNKNOWN}): written as an empty cell. */
class NoneScale extends Scale2 {

    @Override
    public double getValue() {
        return 0.0;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void render(CsvSink sink, int decimalPlaces) {
        sink.writeEmpty();
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String toString() {
        return "";
    }
}
