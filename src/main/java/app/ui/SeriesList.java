package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The ordered data series of one chart. */
public class SeriesList {
    private final List<DataSeries> series = new ArrayList<>();

    public void add(DataSeries s) {
        series.add(s);
    }

    public void addSeries(DataSeries s) {
        series.add(s);
    }

    public DataSeries get(int index) {
        return series.get(index);
    }

    public int size() {
        return series.size();
    }

    public int count() {
        return series.size();
    }
}
