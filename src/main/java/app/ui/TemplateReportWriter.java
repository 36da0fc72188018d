package app.ui;

import java.util.List;

/**
 * Writes a report block of a template over the session's steps: the tag's text opens and
 * closes it, writeNext writes the next step's full text, write writes all of them.
 */
class TemplateReportWriter {

    private final AppContext context;
    private final ConfigElement tag;
    private final List<TreeNode4> steps;

    TemplateReportWriter(AppContext context) {
        this.context = context;
        this.tag = context.getConfig();
        this.steps = context.getSession().getLibrary().getItems();
    }

    void writeStart() {
        context.emit(tag.getText());
    }

    /** Writes the full text of the step after the one this tag names (its first attribute value), or of the first step. */
    void writeNext() {
        int next = 0;
        for (String name : tag.getAttributes().values()) {
            for (int i = 0; i < steps.size(); i++) {
                if (steps.get(i).getName().equals(name)) {
                    next = i + 1;
                }
            }
        }
        if (next < steps.size()) {
            context.emit(steps.get(next).getFullText());
        }
    }

    void write() {
        for (TreeNode4 step : steps) {
            context.emit(step.getFullText());
        }
    }

    void writeEnd() {
        context.emit(tag.getText());
    }
}
