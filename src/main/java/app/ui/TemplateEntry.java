package app.ui;

import java.io.File;

/** A report template offered in the navigator: its label, its file, the topic it belongs to and its kind. */
class TemplateEntry {
    final String label;
    final File file;
    private final Topic topic;
    private final boolean markup;

    /** With markup, the file is a document with embedded directives; otherwise an XML template. */
    TemplateEntry(String label, File file, Topic topic, boolean markup) {
        this.label = label;
        this.file = file;
        this.topic = topic;
        this.markup = markup;
    }

    Topic getTopic() {
        return topic;
    }

    boolean getFormat() {
        return markup;
    }
}
