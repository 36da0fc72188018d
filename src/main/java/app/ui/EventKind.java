package app.ui;

/** The kinds of change the audit log records, each with its own level of detail. */
public enum EventKind {
    MODEL, DOMAIN, ASSET, SOURCE, PHASE, SAFEGUARD, EVL, THREAT
}
