package app.ui;

/** The chart view that owns the report and summary scroll panes of a selection tree. */
class ChartModel {
}
