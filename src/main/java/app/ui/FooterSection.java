package app.ui;

/** Closing report section: the option types and sources the report was made with. */
class FooterSection {
    private final MarkupBuilder markup;
    private final PhaseFilter filter;

    FooterSection(MarkupBuilder markup, Session context, PhaseFilter filter) {
        this.markup = markup;
        this.filter = filter;
    }

    void writeSection() {
        for (Track type : filter.getTypes()) {
            markup.bufferText(String.valueOf(type));
        }
        for (Source2 source : filter.getCategories()) {
            markup.bufferText(String.valueOf(source));
        }
        markup.startBuffer();
    }
}
