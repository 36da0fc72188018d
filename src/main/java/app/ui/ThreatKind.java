package app.ui;

/** Kind of a threat label: a threat, a level or a user-defined label. */
public enum ThreatKind {
    THREAT, LEVEL, USER
}
