package app.ui;

import java.util.List;

/** Writes the session's chain of steps as a sheet into a report template: a heading line of step names, then a line per step. */
class SheetWriter {

    private final AppContext context;
    private final List<TreeNode4> steps;

    SheetWriter(AppContext context) {
        this.context = context;
        this.steps = context.getSession().getLibrary().getItems();
    }

    /** Writes the heading line: the names of the steps. */
    void writeStart() {
        StringBuilder line = new StringBuilder();
        for (TreeNode4 step : steps) {
            if (line.length() > 0) {
                line.append('\t');
            }
            line.append(step.getName());
        }
        context.emit(line.toString());
    }

    /** Writes one line per step: its name and its value. */
    void write() {
        for (TreeNode4 step : steps) {
            context.emit(step.getName() + '\t' + step.getValue());
        }
    }
}
