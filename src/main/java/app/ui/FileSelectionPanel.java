/*
 * Builds a white Swing panel listing loadable files found through the tag entries from Messages,
 * and reports which of them the user picked. The constructor first scans those tags, resolves each
 * referenced path against the folder and parses each new file; the parse handler registers a
 * FileEntry under its label in the registry. It then lays out one checkbox for each label that has
 * a single file, and one radio group for each label shared by several files. Every entry button is
 * remembered in entryButtons, which getSelectedFiles reads to collect the files whose buttons are
 * selected.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel which lets the user choose among the loadable files.
 */

public class FileSelectionPanel {

    /**
     * The files loaded so far.
     */
    private final Set<File> files;

    /**
     * The files by label. Each label will be catalogued to a list of files.
     */
    private final LabelRegistry registry;

    /**
     * File buttons for quick reference.
     */
    private final Map<AbstractButton, FileEntry> entryButtons;

    /**
     * The panel holding everything.
     */
    private JPanel panel;

    /**
     * The files which are selected.
     */
    private Collection<File> selectedFiles;

    /**
     * Filled once by the static block below and read by fixed index for tag tests, attribute
     * names, message keys and format strings.
     */
    private static final String[] texts;

    static {
        // Decodes the packed text table.
        String[] decoded = new String[12];
        // Prefilled so that any slot the decoding does not reach holds a non-null string.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 8;
        int position = -1;
        int key = 51;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            // Each pass decodes one chunk: its characters are XORed with the current key combined
            // with a mask that cycles over seven values, and the result goes into the next free
            // slot.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                // The character right after a chunk gives the length of the next chunk, so the
                // data interleaves lengths and encoded text.
                chunkLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = "".length();
                chunkLength = 3;
                position = -1;
                key = 59;
                lastPart = true;
            }
        }
        texts = decoded;
    }

    public FileSelectionPanel(File folder, GraphicsConfiguration config) {
        files = new HashSet<>();
        registry = new LabelRegistry();
        entryButtons = new HashMap<>();

        // Read all the valid loadable files in the folder.
        this.scanFiles(folder, config);
        // With no labels registered, the panel is never created and stays null, and entryButtons
        // stays empty, so no file reports as selected.
        if (registry.size() == 0) {
            return;
        }

        // Create the UI.
        panel = new JPanel(new GridLayout2(4, 2));
        panel.setBackground(Color.WHITE);
        for (String label : registry.getLabels()) {
            List<FileEntry> labelFiles = registry.get(label);
            // A label owned by one file gets an independent checkbox; a label shared by several
            // files gets a radio group, so at most one of those files can be chosen.
            if (labelFiles.size() == 1) {
                addCheckBox(panel, labelFiles.get(0));
            } else {
                this.addRadioGroup(this.panel, label, labelFiles);
            }
        }
    }


    /**
     * @param folder The source folder
     * @param config The GFX configuration
     */

    private void scanFiles(File folder, GraphicsConfiguration config) {
        // Each entry is a tag and data pair; the same file can match both checks below, and
        // recordFile ignores the repeat.
        for (String[] refData : Messages.getTagEntries()) {
            String tag = refData[0];
            String data = refData[1];

            if (tag.equalsIgnoreCase(texts[6])) {
                continue;
            }

            // Look for existing files.
            if (tag.startsWith(texts[8])) {
                this.recordFile(this.resolveFile(folder, data), config);
            }
            // The data is lowercased first, so the suffix test ignores case.
            if (tag.equals(texts[7]) && data.toLowerCase().endsWith(texts[2])) {
                this.recordFile(this.resolveFile(folder, data), config);
            }
        }
    }

    /**
     * @param folder The source folder
     * @param data   The data filename
     * @return The new fully referenced file
     */

    private File resolveFile(File folder, String data) {
        File file = new File(data);
        // Relative names are taken under the folder, e.g. "a.x" with folder /f becomes /f/a.x; an
        // absolute name or a null folder keeps the path as given.
        if (folder != null && !file.isAbsolute()) {
            file = new File(folder, data);
        }

        return file;
    }

    public boolean isFileSelected(File file) {
        return this.getSelectedFiles().contains(file);
    }

    /**
     * Gets the files registered which the user has elected to open.
     *
     * @return A collection of said files.
     */

    public Collection<File> getSelectedFiles() {
        // Built on the first call from the buttons' state at that moment; later calls return that
        // same collection.
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
            for (Map.Entry<AbstractButton, FileEntry> e : entryButtons.entrySet()) {
                AbstractButton button = e.getKey();
                FileEntry entry = e.getValue();
                if (button.isSelected()) {
                    selectedFiles.add(entry.file);
                }
            }
        }

        return this.selectedFiles;
    }

    private void addCheckBox(JPanel panel, FileEntry entry) {
        JCheckBox box = new JCheckBox(entry.label);
        box.setBackground(Color.WHITE);
        // Checkboxes start selected, so a file that alone carries its label is chosen unless the
        // user clears it.
        box.setSelected(true);
        panel.add(box);

        entryButtons.put(box, entry);
    }

    private void addRadioGroup(JPanel panel, String name, List<FileEntry> entries) {
        panel.add(new JLabel(String.format(texts[9], name)));

        ButtonGroup group = new ButtonGroup();

        // The none button joins the group but not entryButtons, so choosing it selects no file for
        // this label.
        JRadioButton none = new JRadioButton(Messages.getText(texts[11]));
        none.setBackground(Color.WHITE);
        group.add(none);
        this.addRadioRow(panel, none);

        for (FileEntry entry : entries) {
            JRadioButton box = new JRadioButton(entry.label);
            box.setBackground(Color.WHITE);
            group.add(box);

            // Within a ButtonGroup, selecting one button clears the others, so after the loop only
            // the last entry in the list stays selected.
            box.setSelected(true);

            this.addRadioRow(panel, box);
            entryButtons.put(box, entry);
        }
    }

    private void addRadioRow(JPanel panel, JRadioButton box) {
        JPanel holder = new JPanel(new FlowLayout(FlowLayout.LEFT));
        holder.setBackground(Color.WHITE);
        // A 10-pixel strut indents each radio button below its group's label.
        holder.add(Box.createHorizontalStrut(10));
        holder.add(box);
        panel.add(holder);
    }

    /**
     * Loads a file so far unused and adds its label and a check listing to eligible files.
     *
     * @param file The file from which to load the information.
     */

    private void recordFile(File file, GraphicsConfiguration config) {
        if (files.contains(file)) {
            return;
        }

        // The file is added before the existence check, so a missing file is reported once and not
        // tried again.
        files.add(file);
        final String filename = file.getName();

        if (!file.exists()) {
            ErrorDialogs.showFileMessage(texts[10], file);
            return;
        }

        Map<String, Handler> handlers = new HashMap<>();

        handlers.put(texts[0], node -> {
            String label = node.getAttribute(texts[4], (String) null);
            if (label == null) {
                // The label falls back to a second attribute lookup when the first attribute is
                // absent.
                label = node.getAttribute("", texts[5]);
            }

            if (label == null) {
                // No label: the file cannot be listed.
                ErrorDialogs.showErrorMessage(config, Messages.getText(texts[1]), filename);
                return false;
            }

            String text = node.getText();

            // Entries with the same label share one registry list, and the size of that list later
            // decides between a checkbox and a radio group.
            registry.add(label, new FileEntry(label, text, file));

            return false;
        });

        handlers.put(texts[3], node -> false);

        try {
            // A failure while opening or parsing is shown as a load error and stops only this
            // file; entries registered before the failure stay in the registry.
            DocumentParser.parse(filename, new ProtectedFile(file).openInput(config), handlers);
        } catch (Exception ex) {
            ErrorDialogs.showError(config, filename, new LoadException());
        }
    }
}
