package app.ui;

/** The questions a report's settings panel asks (see PhaseFilter's has* checks). */
public enum AskOption {
    ASK_SOURCES, ASK_PLANES, ASK_CAS, ASK_ASSETS, ASK_BYPLANE, ASK_ZONES, ASK_PHASE0, ASK_PHASE,
    ASK_PHASE_TARGET, ASK_PHASES, ASK_EXTRA, ASK_UP_TO, ASK_EXPERTISE, ASK_EVL, ASK_SHAPE, ASK_SELECTION,
    ASK_APP, ASK_M, ASK_DIMENSIONS
}
