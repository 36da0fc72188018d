package app.ui;

/** What the result windows show: impact or risk values. */
enum ViewMode {
    IMPACT, RISK
}
