package app.ui;

/** Report section listing what the report covers: the chosen documents and phases of the options. */
class SummarySection {
    private final MarkupBuilder markup;
    private final Session context;
    private final PhaseFilter filter;

    SummarySection(MarkupBuilder markup, Session context, PhaseFilter filter) {
        this.markup = markup;
        this.context = context;
        this.filter = filter;
    }

    /** Writes the section with its headings at the given level. */
    void writeSection(int level) {
        markup.setNumbered(level, String.valueOf(context));
        for (Item3 item : filter.getItems()) {
            markup.bufferText(String.valueOf(item));
        }
        for (Account phase : filter.getPhases()) {
            markup.bufferText(String.valueOf(phase));
        }
        markup.startBuffer();
    }
}
