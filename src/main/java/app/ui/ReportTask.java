package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Base of the interactive reports: asks the report options, opens the output file and its markup, writes the
 * common front matter and finally shows the written report.
 */
abstract class ReportTask {
    /** The reported document. */
    protected final Session table;
    /** The report's title, also used as the file name offered and as the title of error messages. */
    protected final String menuBar;
    /** The options chosen for this run. */
    protected PhaseFilter tableModel;
    /** Texts and settings the templates of the report resolve. */
    protected final NameResolver tabs = new NameResolver();
    protected MarkupBuilder markup;
    protected TemplateExpander expander;
    /** Heading level of the current section's content. */
    protected int level = 1;
    /** Scratch buffer for indented labels. */
    protected final StringBuilder prefix = new StringBuilder();

    private SettingsPanel settings;
    private File output;
    private PrintWriter writer;

    ReportTask(Session context, String title) {
        table = context;
        menuBar = title;
    }

    /** Shows the pane in an OK/Cancel dialog; true when the user confirmed. */
    static boolean showDialog(JScrollPane pane, GraphicsConfiguration gc) {
        return JOptionPane.showConfirmDialog(Messages.dialogParent(gc), pane, null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /** True when the document can no longer be reported on. */
    protected boolean isAborted() {
        return !Session.isAccessible(table);
    }

    protected SettingsPanel promptSettings(EnumSet<AskOption> options, GraphicsConfiguration gc) {
        return promptSettings(options, null, gc);
    }

    /** Asks the options the set names for the plan; null when the user cancelled. */
    protected SettingsPanel promptSettings(EnumSet<AskOption> options, Topic plan, GraphicsConfiguration gc) {
        tableModel = new PhaseFilter(table, options);
        SettingsPanel panel = new SettingsPanel(table, tableModel, plan);
        if (!showDialog(new JScrollPane(panel), gc)) {
            return null;
        }
        settings = panel;
        return panel;
    }

    /** Asks for the output file; null when the user cancelled. */
    protected PrintWriter openWriter(SettingsPanel settings, GraphicsConfiguration gc) throws IOException {
        output = table.getStateBase().promptSave(table, menuBar, gc);
        if (output == null) {
            return null;
        }
        writer = new PrintWriter(output, StandardCharsets.UTF_8.name());
        return writer;
    }

    /** RTF markup for a .rtf file, else HTML. */
    protected MarkupBuilder createMarkup(SettingsPanel settings, PrintWriter out) {
        if (output != null && output.getName().toLowerCase().endsWith(".rtf")) {
            return new TextUtil(out);
        }
        return new HtmlWriter(out);
    }

    /** Opens the document and writes the title and the reported document. */
    protected void writeHeader() {
        markup.openElement(menuBar);
        markup.setNumbered(1, menuBar);
        markup.bufferText(table.toString());
        markup.startBuffer();
    }

    /** Writes the report's introduction text, if its templates have one, and the report date. */
    protected void writeIntroduction() {
        String text = expander.expand(menuBar);
        if (!text.isEmpty()) {
            markup.bufferText(text);
        }
        if (settings != null) {
            markup.bufferText(settings.getDateText());
        }
        markup.startBuffer();
    }

    /** Starts a section whose content is written at the given heading level. */
    protected void writeSection(int depth) {
        level = depth;
    }

    /** Writes a titled two-column table of the map's entries. */
    protected void writeMap(MarkupBuilder out, String title, Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        out.addNumbered(3, title);
        out.writeCount(2);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            out.endMarkup();
            out.writeLink(String.valueOf(entry.getKey()));
            out.writeImage(String.valueOf(entry.getValue()));
            out.flushAll();
        }
        out.startMarkup();
    }

    /** Flushes the written report and opens it. */
    protected void runReport() {
        if (output == null) {
            return;
        }
        writer.flush();
        BrowserLauncher.openUrl(output.toURI().toString());
    }
}
