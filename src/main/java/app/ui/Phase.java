package app.ui;

/** Where RuleEngine found a node's status: at the asked place, on a frame below, or one phase before. */
enum Phase {
    HERE, PLANE_BELOW, PHASE_BEFORE
}
