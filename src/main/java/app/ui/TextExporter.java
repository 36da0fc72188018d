/*
 * Exports a template as text in one of three formats, chosen by an attribute of the config element
 * in the parsed input file. Only the writer for the chosen format is created, and each output hook
 * (writeOutput, emitLine, flushBuffer and the list-writing sections) forwards to whichever of the
 * three writer fields is non-null. The constructor copies the session theme into the template
 * variables. export then adds the caller's variables, runs processChildren over the config element
 * and closes the writers in its finally block.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TextExporter extends TemplateProcessor {

    /**
     * A single export call assigns at most one of these three fields; the hooks skip the ones left
     * null.
     */
    private CsvWriter writerOutput;
    private TableWriter printWriterOutput;
    private GraphWriter streamOutput;

    public TextExporter(Session session, File inputFile, File outputFile) {
        super(session, inputFile, outputFile);

        int loopGuard = AppContext.loopGuard();
        ItemList2 theme = session.getTheme();

        for (Iterator<SettingEntry> it = theme.getItems().iterator(); it.hasNext(); ) {
            SettingEntry item = it.next();
            String key = item.getKey();
            String value = item.getValue();

            // Theme entries become variables named by a table prefix followed by the setting key;
            // if loopGuard is 0, only the first entry is copied.
            variables.put(strings7[12] + key, value);
            if (loopGuard == 0) break;

        }
    }

    public void export(Map<String, String> additionalVars) throws Exception {
        int exitGuard = AppContext.exitGuard();

        try {
            if (additionalVars != null) {
                // Caller variables are added after the theme ones, so a caller entry with the same
                // key replaces the theme value.
                variables.putAll(additionalVars);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }

        MarkupBuilder markupOutput = null;

        try {
            DebugLog2.log(LogLevel.INFO, strings7[2] + inputFile.getName());

            source.getSettings().apply();

            // Without a matching config element nothing is written and no writer is opened.
            ConfigElement config = DocumentParser.parseFile(inputFile).findChildByName(strings7[16]);
            if (config != null) {
                String outputFormat = config.getAttr(strings7[10], strings7[11]);
                AppContext context;

                if (outputFormat.equalsIgnoreCase(strings7[9])) {
                    // One file stream feeds two wrappers: the autoflushing markup writer and the
                    // PrintStream behind the GraphWriter, which the context writes to.
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    OutputStreamWriter osw = new OutputStreamWriter(fos, strings7[0]);
                    PrintWriter pw = new PrintWriter(osw, true);
                    markupOutput = new TextUtil(pw);
                    markupOutput.openElement(strings7[13]);

                    PrintStream ps = new PrintStream(fos, true);
                    streamOutput = new GraphWriter(ps);
                    context = new AppContext(source, streamOutput, variables);

                } else if (outputFormat.equalsIgnoreCase(strings7[15])) {
                    PrintWriter writer = new PrintWriter(outputFile, strings7[5]);
                    try {
                        WriterUtil.prepare(writer, strings7[5]);
                        writerOutput = new CsvWriter(writer, source);

                        if (config.hasAttr(strings7[4])) {
                            String sep = config.getAttr(strings7[6]);
                            // Only the first character of the separator attribute is used.
                            writerOutput.setSeparator(sep.charAt(0));
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                    context = new AppContext(source, writerOutput, variables);

                } else if (outputFormat.equalsIgnoreCase(strings7[8])) {
                    PrintWriter writer = new PrintWriter(outputFile);
                    printWriterOutput = new TableWriter(writer, source);
                    context = new AppContext(source, printWriterOutput, variables);

                } else {
                    // An unknown format is logged and export returns, and the finally block still
                    // runs.
                    DebugLog2.log(LogLevel.ERROR, Messages.format(strings7[14], outputFormat));
                    return;
                }

                try {
                    processChildren(context, config);

                    if (context.getWriter() != null) {
                        // Closed once processChildren has finished, so all hook output is written
                        // first.
                        context.getWriter().close();
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }

                try {
                    if (outputFile != null) {
                        DebugLog2.log(LogLevel.INFO, strings7[7] + outputFile.getName());
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
            }
        } catch (ParseException2 e) {
            ErrorDialogs.showError(source, inputFile.getName(), e);
        } finally {
            // Errors during cleanup reach the outer catch and are dropped, so a failed close never
            // replaces an exception thrown from the try.
            try {
                if (markupOutput != null) {
                    markupOutput.finish();
                }

                try {
                    if (writerOutput != null) {
                        writerOutput.getWriter().close();
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }

                try {
                    if (printWriterOutput != null) {
                        printWriterOutput.getWriter().close();
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    void writeOutput(String text) {
        // Text goes to the stream writer escaped, and to the other two writers unchanged.
        if (streamOutput != null) {
            streamOutput.writeEscaped(text);
        }
        if (writerOutput != null) {
            writerOutput.writeString(text);
        }
        if (printWriterOutput != null) {
            printWriterOutput.writeString(text);
        }
    }

    @Override
    void emitLine(String keyword) {
        if (streamOutput != null) {
            streamOutput.newLine();
            streamOutput.writeKeyword(keyword);
        }
        if (writerOutput != null) {
            writerOutput.flush();
            writerOutput.writeString(keyword);
            writerOutput.flush();
        }
        if (printWriterOutput != null) {
            printWriterOutput.endRow();
            printWriterOutput.writeString(keyword);
            printWriterOutput.endRow();
        }
    }

    @Override
    void flushBuffer() {
        if (streamOutput != null) {
            streamOutput.newLine();
        }
        if (writerOutput != null) {
            writerOutput.flush();
        }
        if (printWriterOutput != null) {
            printWriterOutput.endRow();
        }
    }

    @Override
    void beginSection() {
        int exitGuard = AppContext.exitGuard();
        // Collects the full text of each source tag; in the standard edition only the default
        // option's tag is kept, and a non-zero exitGuard returns before anything is written.
        ArrayList<String> output = new ArrayList<String>();
        Track defaultOption = OptionRegistry.getDefaultOption();

        for (Track tag : source.getTags()) {
            if (exitGuard != 0) return;

            if (Edition.isStandard() && tag != defaultOption && exitGuard == 0) continue;

            output.add(tag.getFullText());
            if (exitGuard != 0) break;

        }

        writeList(output);
    }

    @Override
    void endSection() {
        int loopGuard = AppContext.loopGuard();
        ArrayList<String> result = new ArrayList<String>();

        // Lists the string form of each set flag in the source cache; if loopGuard is 0, the
        // method returns at the first flag and writes nothing.
        for (Iterator<Flags> it = source.getCache().getFlags().iterator(); it.hasNext(); ) {
            Flags flag = it.next();
            if (loopGuard == 0) return;

            if (flag.isSet()) {
                result.add(flag.toString());
            }
            if (loopGuard == 0) break;

        }

        writeList(result);
    }

    @Override
    void newPage() {
        int exitGuard = AppContext.exitGuard();
        ArrayList<String> listItems = new ArrayList<String>();
        Status[] variants = Status.MATURITY_05;

        for (int idx = 0; idx < variants.length; idx++) {
            Status item = variants[idx];
            listItems.add(item.format(source));
            if (exitGuard != 0) return;

        }

        writeList(listItems);
    }

    @Override
    void clearOutput() {
        int exitGuard = AppContext.exitGuard();
        ArrayList<String> json = new ArrayList<String>();
        int remaining = ItemRegistry.count();

        // Counts down, so a count of 3 yields entries for indices 2, 1, 0, each with a message
        // translated from a table prefix plus that index.
        while (remaining > 0) {
            remaining--;
            int currentIndex = remaining;
            json.add(String.format(strings7[1], currentIndex, Messages.translate(strings7[3] + currentIndex)));
            if (exitGuard != 0) return;

        }

        writeList(json);
    }

    /**
     * The stream writer gets the whole list through MarkupConverter, the CSV writer flushes after
     * each value and the table writer ends a row after each. A non-zero exitGuard returns after
     * the first CSV value, which also skips the table writer.
     */
    private void writeList(ArrayList<String> values) {
        int exitGuard = AppContext.exitGuard();

        if (streamOutput != null) {
            MarkupConverter.writeList(streamOutput, values);
        }

        if (writerOutput != null) {
            Iterator<String> it = values.iterator();
            while (it.hasNext()) {
                String text = it.next();
                writerOutput.writeString(text);
                writerOutput.flush();
                if (exitGuard != 0) return;
            }
        }

        if (printWriterOutput != null) {
            for (String text : values) {
                printWriterOutput.writeString(text);
                printWriterOutput.endRow();
                if (exitGuard != 0) break;
            }
        }
    }

    private static final String[] strings7;

    // Decodes the packed string table: two packed strings, each split into length-prefixed segments.
    static {
        String[] entries = new String[17];
        java.util.Arrays.fill(entries, "");
        int slot = 0;

        String packed = "";
        int packedLength = packed.length();
        int sliceLength = 5;
        int offset = -1;
        int keystream = 102;
        boolean lastPart = false;
        int[] mask = new int[]{40, 88, 67, 38, 121, 82, 111};

        while (packedLength > 0) {
            offset++;
            char[] segmentChars = packed.substring(offset, offset + sliceLength).toCharArray();
            int step = 0;
            do {
                // Chars are XORed with keystream XOR mask[step % 7]; after the first packed string
                // is used up, the second is read with its own first length and key.
                segmentChars[step] = (char) (segmentChars[step] ^ (keystream ^ mask[step % 7]));
                step++;
            } while (step < segmentChars.length);

            entries[slot++] = new String(segmentChars).intern();
            offset += sliceLength;

            if (offset < packedLength) {
                sliceLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            sliceLength = 3;
            offset = -1;
            keystream = 49;
            lastPart = true;
        }

        strings7 = entries;
    }

    /**
     * Returns its argument unchanged, so each rethrow keeps the original exception.
     */
    private static Exception wrapException(Exception ex) {
        return ex;
    }

}
