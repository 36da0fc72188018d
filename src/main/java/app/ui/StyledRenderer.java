/*
 * Picks a renderer by numeric kind and declares what every renderer does: attach notes to item
 * paths, render the collected tree, and flush it.
 */
package app.ui;

import java.util.List;

/**
 * Factory and base type for renderers of notes attached to item paths.
 */
public abstract class StyledRenderer {

    public static StyledRenderer create(ReportLog fallbackSink, int kind) {
        if (kind == 2) {
            return new TextRenderer(fallbackSink);
        } else if (kind == 3) {
            return new SectionReporter(fallbackSink);
        }
        // Any kind other than 2 or 3 yields null, so callers must check.
        return null;
    }

    abstract int applyStyleRuns(List<TreeNode3> subtree, ItemNotes notes);

    abstract int applyStyleSpans(List<TreeNode3> subtree, GroupNotes labels);

    abstract void render(LinkFormatter formatter);

    abstract void flush();
}
