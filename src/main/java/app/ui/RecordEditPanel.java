/*
 * Builds a white editing form for one Aux record: a top section of name, source, notes, summary
 * and code fields, a grid of eleven enum combo boxes in three groups, and a block of derived
 * statistics. The combos edit the record's attributes object in place: each box's action listener
 * writes its selection into settings, and refreshLabels then recomputes the statistics and the
 * code text. A baseline built at construction is what syncComboBoxes restores. Typing a code into
 * the link field and pressing Enter pushes a parsed attribute set through the same combos. Callers
 * read the edited text and selections back through the package-level getters.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class RecordEditPanel extends JPanel {

    private JTextField nameField;
    private JTextArea notesArea = null;

    private JTextArea summaryArea;
    private JTextField sourceField;
    private JTextField linkField;

    private JComboBox<Algorithm> algorithmBox;
    private JComboBox<Priority> priorityBox;
    private JComboBox<Level> levelBox;
    private JComboBox<Format2> formatBox;
    private JComboBox<Alignment2> alignBox;
    private JComboBox<Mode2> firstModeBox;
    private JComboBox<Mode2> secondModeBox;
    private JComboBox<Mode2> thirdModeBox;
    private JComboBox<Scale> scaleBox;
    private JComboBox<Orientation> orientationBox;
    private JComboBox<LayoutChoice> layoutBox;

    /**
     * Built from settings when the panel is made and never written afterwards; syncComboBoxes
     * selects its values, so it holds the state the combos are returned to.
     */
    private final FullAttributes baseline;
    /**
     * The object the combo listeners write into: either what aux.getAttributes() returned or a new
     * default passed to aux.setAttributes, so edits go to that shared object and not to a separate
     * one.
     */
    private final FullAttributes settings;

    private final JLabel nameLabel = new JLabel();
    private final JLabel minLabel;
    private final JLabel maxLabel;
    private final JLabel avgLabel;
    private final JLabel scaledLabel;
    private final JLabel formatLabel;
    private final JLabel countLabel;

    /**
     * Read once from the session's mode; refreshLabels formats with it, so a later change of mode
     * does not show here.
     */
    private final int precision;

    RecordEditPanel(Session session, Aux aux) {
        super(new BorderLayout());
        minLabel = new JLabel();
        maxLabel = new JLabel();
        avgLabel = new JLabel();
        scaledLabel = new JLabel();
        formatLabel = new JLabel();
        countLabel = new JLabel();
        // Computed once; it decides both whether the text fields are editable and whether each
        // enum row shows a combo box or a fixed label, so it cannot change after construction.
        boolean readOnly = !Session.canEdit(session);

        setBackground(Color.WHITE);
        // With no attributes yet, a default set is created and handed to aux so the panel and the
        // record work on one object.
        if (aux.getAttributes() == null) {
            settings = FullAttributes.createDefault();
            aux.setAttributes(settings);
        } else {
            settings = aux.getAttributes();
        }
        // Taken before any combo listener can fire, so it holds the values as they were on entry.
        baseline = new FullAttributes(settings);
        precision = session.getMode().getPrecision();
        // The combos must exist before buildFormPanel, which adds these same fields to the grid.
        initCombos();

        // Runs before buildFormPanel so linkField is already set when buildStatsPanel calls
        // refreshLabels.
        JPanel northPanel = buildTopPanel(aux, readOnly);
        add(northPanel, labels[8]);

        JPanel configPanel = buildFormPanel(settings, readOnly);
        add(configPanel, labels[12]);

        // Disabled in read-only mode; the handler is given this panel.
        JButton resetButton = new JButton(labels[22]);
        resetButton.addActionListener(new ActionHandler(this));
        resetButton.setEnabled(!readOnly);
        add(resetButton, labels[38]);

        // Runs last because it needs every combo and label built. Until now each box shows its
        // first enum value, not the record's; setSelectedItem fires each box's listener, so this
        // pass also writes the baseline into settings and refreshes the labels.
        syncComboBoxes();
    }

    private JPanel buildTopPanel(Aux aux, boolean readOnly) {
        FormPanel top = new FormPanel();
        top.setBackground(Color.WHITE);

        nameField = new JTextField(20);
        nameField.setText(aux.getName());
        nameField.setEditable(!readOnly);
        top.addRow(labels[16], nameField);

        // The source row exists only when the record has a source, so sourceField stays null
        // otherwise, and it is never editable.
        if (aux.getSource() != null) {
            sourceField = new JTextField(aux.getSource().toString());
            sourceField.setEditable(false);
            top.addRow(Messages.get(labels[18]), sourceField);
        }

        // Notes are shown one per line; getNotes splits the text back into separate notes.
        notesArea = new JTextArea(notesText(aux), 4, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        top.addRow(labels[3], new JScrollPane(notesArea));

        int noteCount = aux.getNoteCount();
        // The count row is added only for a positive count; the count is passed twice to the
        // format pattern.
        if (noteCount > 0) {
            JLabel noteIndicator = new JLabel(String.format(labels[17], noteCount, noteCount));
            top.addRow(labels[27], noteIndicator);
        }

        summaryArea = new JTextArea(aux.getSummary(), 5, 70);
        summaryArea.setLineWrap(true);
        summaryArea.setWrapStyleWord(true);
        summaryArea.setEditable(!readOnly);
        top.addRow(Messages.get(labels[28]), new JScrollPane(summaryArea));

        linkField = new JTextField(30);
        // Seeds the field with the current code; later refreshLabels keeps it in step with
        // settings.
        if (aux.getAttributes() != null) {
            linkField.setText(aux.getAttributes().getCode());
        }
        linkField.setEditable(!readOnly);
        top.addRow(labels[26], linkField);
        // A JTextField fires this on Enter. A text that parses to null is ignored and the combos
        // stay as they were; otherwise applySettings routes each parsed value through the combos,
        // whose listeners copy it into settings, and refreshLabels then rewrites this field from
        // settings.getCode().
        linkField.addActionListener(e -> {
            FullAttributes parsed = FullAttributes.parse("", linkField.getText());
            if (parsed != null) {
                applySettings(parsed);
            }
        });

        return top;
    }

    /**
     * Appends a newline after every note, the last included: notes a and b give "a\nb\n". An empty
     * note list gives an empty string.
     */
    private String notesText(Aux aux) {
        StringBuilder sb = new StringBuilder();
        for (String note : aux.getNotes()) {
            sb.append(note).append("\n");
        }
        return sb.toString();
    }

    /**
     * Places the four sub-panels in a two-column grid, type and style on the first row, layout and
     * statistics on the second; the left inset of 100 pixels shifts the whole block right.
     */
    private JPanel buildFormPanel(FullAttributes settings, boolean readOnly) {
        GridFormBuilder grid = new GridFormBuilder(2);
        grid.setSize(15, 10);
        grid.setAlignments(new String[]{labels[33], labels[0]});

        grid.addComponent(buildTypePanel(settings, readOnly));
        grid.addComponent(buildStylePanel(settings, readOnly));
        grid.newRow();
        grid.addComponent(buildLayoutPanel(settings, readOnly));
        grid.addComponent(buildStatsPanel());
        grid.newRow();

        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 100, 10, 10));
        return panel;
    }

    /**
     * Each row shows either the live combo box or, in read-only mode, the enum name of the current
     * value through the labels[9] pattern; those labels are fixed text taken from settings at
     * build time and do not update later.
     */
    private JPanel buildTypePanel(FullAttributes settings, boolean readOnly) {
        GridFormBuilder g = new GridFormBuilder(2);
        g.setSize(5, 2);
        g.setAlignments(new String[]{labels[24], labels[10]});

        g.addComponentSpanning(2, new JLabel(labels[30]));
        g.newRow();

        g.addLabel(Algorithm.label());
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getAlgorithm().name()));
        } else {
            g.addComponent(algorithmBox);
        }
        g.newRow();

        g.addLabel(Priority.label());
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getPriority().name()));
        } else {
            g.addComponent(priorityBox);
        }
        g.newRow();

        g.addLabel(Level.label());
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getLevel().name()));
        } else {
            g.addComponent(levelBox);
        }
        g.newRow();

        g.addLabel(Format2.label());
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getFormat().name()));
        } else {
            g.addComponent(formatBox);
        }
        g.newRow();

        g.addLabel(Alignment2.label());
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getAlignment().name()));
        } else {
            g.addComponent(alignBox);
        }
        g.newRow();

        JPanel panel = g.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Same row pattern as buildTypePanel for the three Mode2 boxes; the first mode's read-only
     * text uses the labels[23] pattern, the other two labels[9].
     */
    private JPanel buildStylePanel(FullAttributes settings, boolean readOnly) {
        GridFormBuilder g = new GridFormBuilder(2);
        g.setSize(5, 2);
        g.setAlignments(new String[]{labels[31], labels[4]});

        g.addComponentSpanning(2, new JLabel(labels[1]));
        g.newRow();

        g.addLabel(Messages.get(labels[11]));
        if (readOnly) {
            g.addLabel(String.format(labels[23], settings.getFirstMode().name()));
        } else {
            g.addComponent(firstModeBox);
        }
        g.newRow();

        g.addLabel(Messages.get(labels[32]));
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getSecondMode().name()));
        } else {
            g.addComponent(secondModeBox);
        }
        g.newRow();

        g.addLabel(Messages.get(labels[20]));
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getThirdMode().name()));
        } else {
            g.addComponent(thirdModeBox);
        }
        g.newRow();

        JPanel panel = g.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Same row pattern for scale, orientation and layout choice, using the same alignments as the
     * type panel.
     */
    private JPanel buildLayoutPanel(FullAttributes settings, boolean readOnly) {
        GridFormBuilder g = new GridFormBuilder(2);
        g.setSize(5, 2);
        g.setAlignments(new String[]{labels[24], labels[10]});

        g.addComponentSpanning(2, new JLabel(labels[13]));
        g.newRow();

        g.addLabel(Scale.label());
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getScale().name()));
        } else {
            g.addComponent(scaleBox);
        }
        g.newRow();

        g.addLabel(Orientation.label());
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getOrientation().name()));
        } else {
            g.addComponent(orientationBox);
        }
        g.newRow();

        g.addLabel(LayoutChoice.label());
        if (readOnly) {
            g.addLabel(String.format(labels[9], settings.getLayoutChoice().name()));
        } else {
            g.addComponent(layoutBox);
        }
        g.newRow();

        JPanel panel = g.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Pairs each caption with a value label that refreshLabels fills. It calls refreshLabels
     * itself so values show before any combo changes, which needs settings, precision and all
     * seven value labels already assigned.
     */
    private JPanel buildStatsPanel() {
        GridFormBuilder g = new GridFormBuilder(2);
        g.setSize(5, 2);
        g.setAlignments(new String[]{labels[24], labels[10]});

        g.addLabel(labels[34]);
        g.addComponent(nameLabel);
        g.newRow();

        g.addLabel(labels[5]);
        g.addComponent(minLabel);
        g.newRow();

        g.addLabel(labels[15]);
        g.addComponent(maxLabel);
        g.newRow();

        g.addLabel(labels[36]);
        g.addComponent(avgLabel);
        g.newRow();

        g.addLabel(labels[25]);
        g.addComponent(scaledLabel);
        g.newRow();

        g.addLabel(labels[29] + Messages.get(labels[21]) + "");
        g.addComponent(formatLabel);
        g.newRow();

        g.addLabel(labels[14] + Messages.get(labels[7]) + "");
        g.addComponent(countLabel);
        g.newRow();

        refreshLabels();

        JPanel panel = g.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Each box lists every value of its enum and, on every action event, copies its selection into
     * the matching setter of settings and recomputes the labels. The boxes are built even in
     * read-only mode, where they are never added to the form but syncComboBoxes still drives them.
     */
    private void initCombos() {
        algorithmBox = new JComboBox<>(Algorithm.values());
        algorithmBox.addActionListener(e -> {
            settings.setAlgorithm(getAlgorithm());
            refreshLabels();
        });
        priorityBox = new JComboBox<>(Priority.values());
        priorityBox.addActionListener(e -> {
            settings.setPriority(getPriority());
            refreshLabels();
        });
        levelBox = new JComboBox<>(Level.values());
        levelBox.addActionListener(e -> {
            settings.setLevel(getLevel());
            refreshLabels();
        });
        formatBox = new JComboBox<>(Format2.values());
        formatBox.addActionListener(e -> {
            settings.setFormat(getFormat());
            refreshLabels();
        });
        alignBox = new JComboBox<>(Alignment2.values());
        alignBox.addActionListener(e -> {
            settings.setAlignment(getAlignment());
            refreshLabels();
        });
        firstModeBox = new JComboBox<>(Mode2.values());
        firstModeBox.addActionListener(e -> {
            settings.setFirstMode(getModeA());
            refreshLabels();
        });
        secondModeBox = new JComboBox<>(Mode2.values());
        secondModeBox.addActionListener(e -> {
            settings.setSecondMode(getModeB());
            refreshLabels();
        });
        thirdModeBox = new JComboBox<>(Mode2.values());
        thirdModeBox.addActionListener(e -> {
            settings.setThirdMode(getModeC());
            refreshLabels();
        });
        scaleBox = new JComboBox<>(Scale.values());
        scaleBox.addActionListener(e -> {
            settings.setScale(getScale());
            refreshLabels();
        });
        orientationBox = new JComboBox<>(Orientation.values());
        orientationBox.addActionListener(e -> {
            settings.setOrientation(getOrientation());
            refreshLabels();
        });
        layoutBox = new JComboBox<>(LayoutChoice.values());
        layoutBox.addActionListener(e -> {
            settings.setLayoutChoice(getLayoutChoice());
            refreshLabels();
        });
    }

    /**
     * Recomputes all derived text from settings, so it must run after any change to settings. The
     * code appears both in the link field, guarded for calls before buildTopPanel, and in
     * nameLabel. Max and average share the labels[19] pattern; the scaled value is settings.scaled
     * applied to the minimum.
     */
    private void refreshLabels() {
        if (linkField != null) {
            linkField.setText(settings.getCode());
        }
        nameLabel.setText(settings.getCode());
        Measurements measurements = settings.getMeasurements();
        minLabel.setText(String.format(labels[2], measurements.min));
        maxLabel.setText(String.format(labels[19], measurements.max));
        avgLabel.setText(String.format(labels[19], measurements.average));
        scaledLabel.setText(String.format(labels[19], settings.scaled(measurements.min)));
        // The formatter is chosen afresh from the current scale kind on every refresh, then asked
        // to format the session precision.
        Scale2 formatter = Scale2.forValue(settings.getScaleKind());
        formatLabel.setText(String.format(labels[6], formatter.format(precision)));
        // The counts for the none, fallback and default options are passed to the labels[35]
        // pattern in that order.
        countLabel.setText(String.format(labels[35],
                settings.countFor(OptionRegistry.getNoneOption()),
                settings.countFor(OptionRegistry.getFallbackOption()),
                settings.countFor(OptionRegistry.getDefaultOption())));
    }

    /**
     * The parameter hides the field: values are read from the argument, but each setSelectedItem
     * fires that box's listener, which writes into the field settings, so the argument object
     * itself is never kept.
     */
    private void applySettings(FullAttributes settings) {
        algorithmBox.setSelectedItem(settings.getAlgorithm());
        priorityBox.setSelectedItem(settings.getPriority());
        levelBox.setSelectedItem(settings.getLevel());
        formatBox.setSelectedItem(settings.getFormat());
        alignBox.setSelectedItem(settings.getAlignment());
        firstModeBox.setSelectedItem(settings.getFirstMode());
        secondModeBox.setSelectedItem(settings.getSecondMode());
        thirdModeBox.setSelectedItem(settings.getThirdMode());
        scaleBox.setSelectedItem(settings.getScale());
        orientationBox.setSelectedItem(settings.getOrientation());
        layoutBox.setSelectedItem(settings.getLayoutChoice());
    }

    /**
     * Selects the baseline value in every combo; through the listeners this overwrites settings
     * with the baseline and refreshes the labels once per box.
     */
    private void syncComboBoxes() {
        algorithmBox.setSelectedItem(baseline.getAlgorithm());
        priorityBox.setSelectedItem(baseline.getPriority());
        levelBox.setSelectedItem(baseline.getLevel());
        formatBox.setSelectedItem(baseline.getFormat());
        alignBox.setSelectedItem(baseline.getAlignment());
        firstModeBox.setSelectedItem(baseline.getFirstMode());
        secondModeBox.setSelectedItem(baseline.getSecondMode());
        thirdModeBox.setSelectedItem(baseline.getThirdMode());
        scaleBox.setSelectedItem(baseline.getScale());
        orientationBox.setSelectedItem(baseline.getOrientation());
        layoutBox.setSelectedItem(baseline.getLayoutChoice());
    }

    /**
     * Null only before the top panel is built; after construction it is the current, untrimmed
     * text.
     */
    String getNameField() {
        if (nameField == null) {
            return null;
        }
        return nameField.getText();
    }

    /**
     * Splits the notes text with labels[37] as a String.split regular expression, trims each piece
     * and drops blank pieces. Both empty cases return Collections.emptyList, which cannot be
     * modified, while other results are a new ArrayList.
     */
    List<String> getNotes() {
        if (notesArea == null) {
            return Collections.emptyList();
        }
        String text = notesArea.getText();
        if (text.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (String line : text.split(labels[37])) {
            if (!line.trim().isEmpty()) {
                result.add(line.trim());
            }
        }
        return result;
    }

    /**
     * Null only before the top panel is built; the text is returned untrimmed.
     */
    String getDescription() {
        if (summaryArea == null) {
            return null;
        }
        return summaryArea.getText();
    }

    /**
     * The typed getters cast the current selection; each box holds only its own enum's values, so
     * each cast matches its box.
     */
    Algorithm getAlgorithm() {
        return (Algorithm) algorithmBox.getSelectedItem();
    }

    Priority getPriority() {
        return (Priority) priorityBox.getSelectedItem();
    }

    Level getLevel() {
        return (Level) levelBox.getSelectedItem();
    }

    Format2 getFormat() {
        return (Format2) formatBox.getSelectedItem();
    }

    Alignment2 getAlignment() {
        return (Alignment2) alignBox.getSelectedItem();
    }

    Mode2 getModeA() {
        return (Mode2) firstModeBox.getSelectedItem();
    }

    Mode2 getModeB() {
        return (Mode2) secondModeBox.getSelectedItem();
    }

    Mode2 getModeC() {
        return (Mode2) thirdModeBox.getSelectedItem();
    }

    Scale getScale() {
        return (Scale) scaleBox.getSelectedItem();
    }

    Orientation getOrientation() {
        return (Orientation) orientationBox.getSelectedItem();
    }

    LayoutChoice getLayoutChoice() {
        return (LayoutChoice) layoutBox.getSelectedItem();
    }

    /**
     * Text table indexed by position throughout the panel; the static initializer fills it during
     * class initialization, before any instance exists, so the constructor can use it although it
     * is declared last.
     */
    private static final String[] labels;

    static {
        // Every slot starts as an empty string so an index that no chunk reaches is never null.
        String[] decoded = new String[39];
        java.util.Arrays.fill(decoded, "");
        // The first call returns how many slots it filled, and the second starts writing at that
        // index, so the two sets land one after the other.
        int count = decodeLabels("", 2, 49, decoded, 0);
        decodeLabels("", 2, 52, decoded, count);
        labels = decoded;
    }

    // Reads length-prefixed chunks from the data and XOR-decodes each one into the target array.
    private static int decodeLabels(String data, int firstLength, int key, String[] target, int count) {
        int length = data.length();
        // The first chunk's length comes from the parameter; each later chunk's length is the
        // single character following the previous chunk.
        int chunkLength = firstLength;
        int position = 0;
        while (length > 0) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends on the character's position inside the chunk, repeating every
                // seven characters, and is combined with key before the XOR.
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal decoded texts share one String instance; the count advances so the
            // next chunk fills the next slot.
            target[count++] = new String(chars).intern();
            position += chunkLength;
            // Stops once the position reaches the end of the data, so the last chunk needs no
            // length character after it. With firstLength 2, the first chunk takes positions 0 and
            // 1, position 2 holds the next length, and that chunk starts at 3.
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
            position++;
        }
        return count;
    }

    /**
     * Static, package-level access to the private syncComboBoxes, which returns every combo, and
     * through the listeners settings, to the baseline.
     */
    static void refreshSelection(RecordEditPanel panel) {
        panel.syncComboBoxes();
    }

}
