/*
 * Writes the categories of the context's current node to a report log. The writeStart, writeNext,
 * writeEnd and writeTail calls each pass straight to one ReportLog that the constructor creates.
 * writeEntries writes each category as a heading followed by its note.
 */
package app.ui;

import java.util.Iterator;

class MarkWriter {

    private final AppContext context;
    private final ReportLog log;

    MarkWriter(AppContext context) {
        this.context = context;
        this.log = new ReportLog(context);
    }

    void writeStart() {
        log.beginList();
    }

    /** Writes the entries of the current node. */
    void write() {
        writeEntries(context);
    }

    void writeNext() {
        log.newLine();
    }

    void writeEnd() {
        log.endList();
    }

    void writeTail() {
        log.endSection();
    }

    /** Writes the number of entries of the current node. */
    void writeTotals() {
        // The total is the size of the same category collection that writeEntries walks.
        log.writeText(String.valueOf(context.categoriesOf(context.currentNode()).size()));
    }

    static void writeEntries(AppContext context) {
        int marker = AppContext.nextFlag();
        Iterator iterator = context.categoriesOf(context.currentNode()).iterator();

        while (iterator.hasNext()) {
            writeEntry((Item3) iterator.next(), context);
            // When marker is zero, the loop stops after the first entry.
            if (marker == 0) break;
        }
    }

    private static void writeEntry(Item3 category, AppContext context) {
        // Each entry gets its own new ReportLog rather than the instance log, because this static
        // method has no instance.
        ReportLog writer = new ReportLog(context);
        writer.heading(category.toString());
        writer.writeText(2.0, category.getNote());
    }

}
