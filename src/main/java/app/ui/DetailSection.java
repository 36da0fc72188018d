package app.ui;

/** Report section with one heading per chosen phase, listing the library states chosen for it. */
class DetailSection {
    private final MarkupBuilder markup;
    private final PhaseFilter filter;

    DetailSection(MarkupBuilder markup, Session context, PhaseFilter filter) {
        this.markup = markup;
        this.filter = filter;
    }

    /** Writes the section with its headings at the given level. */
    void writeSection(int level) {
        for (Account phase : filter.getPhases()) {
            markup.setNumbered(level, String.valueOf(phase));
            for (TreeNode4 state : filter.getStates()) {
                markup.bufferText(String.valueOf(state));
            }
            markup.startBuffer();
        }
    }
}
