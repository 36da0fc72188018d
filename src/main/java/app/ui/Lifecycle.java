package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chart styles of a session, one of them current. */
public class Lifecycle {
    private final List<ChartStyle> styles = new ArrayList<>();
    private int current;

    public Lifecycle(Session session) {
        styles.add(new ChartStyle(session));
    }

    public void select(ChartStyle style) {
        int index = styles.indexOf(style);
        if (index >= 0) {
            current = index;
        }
    }

    public int size() {
        return styles.size();
    }

    public int count() {
        return styles.size();
    }

    public List<ChartStyle> entries() {
        return Collections.unmodifiableList(styles);
    }

    public List<ChartStyle> getStyles() {
        return entries();
    }

    public ChartStyle first() {
        return styles.isEmpty() ? null : styles.get(0);
    }

    public ChartStyle getFirstEntry() {
        return first();
    }

    public ChartStyle current() {
        return current < styles.size() ? styles.get(current) : first();
    }

    /** The style that builds the series state of an item (ChartStyle.seriesFor). */
    public ChartStyle getSeriesFactory() {
        return current();
    }

    public int indexOf(ChartStyle style) {
        return styles.indexOf(style);
    }

    public void started() {
    }

    public void resumed() {
    }

    public void stopped() {
    }
}
