package app.ui;

import java.io.File;

import javax.swing.JFrame;

/** Fills a report template with a document's data and writes the result to a file. */
final class TemplateExport {
    private TemplateExport() {
    }

    /** The file to write: inside a chosen folder under the template's name, else the chosen file, given the template's extension when it has none. */
    static File targetFile(File source, File target) {
        if (target.isDirectory()) {
            return new File(target, source.getName());
        }
        String name = target.getName();
        int dot = source.getName().lastIndexOf('.');
        if (name.indexOf('.') < 0 && dot > 0) {
            return new File(target.getParentFile(), name + source.getName().substring(dot));
        }
        return target;
    }

    /** Runs the template through the processor of its kind; with markup, the embedded directives of a document. */
    static void export(JFrame frame, Session document, File source, File target, boolean markup) throws Exception {
        BusyIndicator.start(frame);
        try {
            if (markup) {
                new MarkupConverter(document, source, target).applyOptions(null);
            } else {
                new TextExporter(document, source, target).export(null);
            }
        } finally {
            BusyIndicator.stop(frame);
        }
    }
}
