package app.ui;

/** Which nodes a countermeasure report covers: all of them, those below a level, or those below the target. */
enum ReportMode {
    ALL, BELOW_LX, BELOW_TARGET
}
