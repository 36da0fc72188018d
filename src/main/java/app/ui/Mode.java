package app.ui;

/** The two control frameworks a document's flags and nodes are kept for. */
enum Mode {
    PILAR, NIST
}
