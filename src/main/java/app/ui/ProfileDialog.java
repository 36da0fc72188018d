package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for editing a profile.
 *
 * <p>The {@code ProfileDialog} class provides a user interface for managing
 * profiles, which include filter options, the selected UGs/V8s/GJs,
 * and notes.</p>
 */
public class ProfileDialog {
    private final String title;
    private final JFrame frame;
    private final Session context;
    private final Project environment;
    private final Container2 baseModel;
    private final Container2 editModel;
    private final IndexCallback listener;
    private final JCheckBox prBox = new JCheckBox(FilterOption.PR.getLabel());
    private final JCheckBox drBox = new JCheckBox(FilterOption.DR.getLabel());
    private final JCheckBox elBox = new JCheckBox(FilterOption.EL.getLabel());
    private final JCheckBox imBox = new JCheckBox(FilterOption.IM.getLabel());
    private final JCheckBox crBox = new JCheckBox(FilterOption.CR.getLabel());
    private final JCheckBox rcBox = new JCheckBox(FilterOption.RC.getLabel());
    private final JCheckBox dcBox = new JCheckBox(FilterOption.DC.getLabel());
    private final JCheckBox mnBox = new JCheckBox(FilterOption.MN.getLabel());
    private final JCheckBox adBox = new JCheckBox(FilterOption.AD.getLabel());
    private final JCheckBox awBox = new JCheckBox(FilterOption.AW.getLabel());
    private final JCheckBox certBox = new JCheckBox(FilterOption.CERT.getLabel());
    private final JCheckBox stdBox = new JCheckBox(FilterOption.STD.getLabel());
    private final JCheckBox procBox = new JCheckBox(FilterOption.PROC.getLabel());
    private final JTextField nameField;
    private final JTextField pathField;
    private final JTextArea ugArea;
    private final JTextArea v8Area;
    private final JTextArea gjArea;
    private final JTextArea notesArea;
    private final Set<Column> selectedUgs;
    private final Set<Key> selectedV8s;
    private final Set<Node3> selectedGjs;
    private boolean dirty = false;
    private final boolean readOnly;
    private final Map<FilterOption, JCheckBox> checkBoxes = new HashMap<>();

    /**
     * Encoded string table, decoded once when the class is loaded.
     */
    private static final String[] STRINGS = new String[12];

    static {
        java.util.Arrays.fill(STRINGS, "");
        String[] blobs = {"", ""};
        int[] firstLengths = {4, 6};
        int[] keys = {80, 35};
        int[] mask = {1, 120, 7, 11, 123, 3, 27};
        int index = 0;
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = firstLengths[part];
            int pos = 0;
            // Each entry is followed by a char holding the length of the next entry.
            while (blob.length() > 0) {
                char[] chars = blob.substring(pos, pos + length).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                    j++;
                } while (j < chars.length);
                STRINGS[index++] = new String(chars).intern();
                pos += length;
                if (pos >= blob.length()) {
                    break;
                }
                length = blob.charAt(pos);
                pos++;
            }
        }
    }

    /**
     * Creates a new profile dialog.
     *
     * @param environment the current environment.
     * @param baseModel   the base profile model.
     * @param editModel   the profile model being edited.
     * @param listener    the callback invoked on save or cancel.
     * @param title       the prefix of the dialog title.
     * @param configuration the graphics configuration of the screen.
     */
    public ProfileDialog(Project environment, Container2 baseModel, Container2 editModel, IndexCallback listener, String title, GraphicsConfiguration configuration) {
        checkBoxes.put(FilterOption.PR, prBox);
        checkBoxes.put(FilterOption.DR, drBox);
        checkBoxes.put(FilterOption.EL, elBox);
        checkBoxes.put(FilterOption.IM, imBox);
        checkBoxes.put(FilterOption.CR, crBox);
        checkBoxes.put(FilterOption.RC, rcBox);
        checkBoxes.put(FilterOption.DC, dcBox);
        checkBoxes.put(FilterOption.MN, mnBox);
        checkBoxes.put(FilterOption.AD, adBox);
        checkBoxes.put(FilterOption.AW, awBox);
        checkBoxes.put(FilterOption.CERT, certBox);
        checkBoxes.put(FilterOption.STD, stdBox);
        checkBoxes.put(FilterOption.PROC, procBox);
        this.environment = environment;
        this.context = environment.getSession();
        this.readOnly = context.isPreviewEnabled();
        this.baseModel = baseModel;
        this.editModel = editModel;
        String model2 = editModel.getName();
        this.listener = listener;
        this.selectedUgs = new HashSet<>(editModel.getFlags());
        this.selectedV8s = new HashSet<>(editModel.getCategories());
        this.selectedGjs = new HashSet<>(editModel.getItemNames());
        title = ErrorDialogs.joinMessage(title, Messages.translate(STRINGS[1]));
        this.title = title;
        this.frame = Messages.createFrame(title, configuration);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloser());
        Container contentPane1 = frame.getContentPane();
        JComponent panel1 = new JPanel(new GridLayout2(2, 2));
        contentPane1.add(new JScrollPane(panel1), STRINGS[10]);
        DocumentChangeListener1 changeListener = new DocumentChangeListener1();
        for (FilterOption option : FilterOption.values()) {
            if (editModel.getFilter().contains(option)) {
                checkBoxes.get(option).setSelected(true);
            }
        }
        JPanel filterPanel = new JPanel();
        filterPanel.add(prBox);
        filterPanel.add(drBox);
        filterPanel.add(elBox);
        filterPanel.add(imBox);
        filterPanel.add(crBox);
        filterPanel.add(rcBox);
        filterPanel.add(dcBox);
        filterPanel.add(mnBox);
        filterPanel.add(adBox);
        filterPanel.add(awBox);
        filterPanel.add(certBox);
        filterPanel.add(stdBox);
        filterPanel.add(procBox);
        panel1.add(filterPanel);
        this.nameField = new JTextField(model2, 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(changeListener);
        JComponent panel2 = createTitledPanel(STRINGS[6], nameField);
        panel1.add(panel2);
        this.pathField = new JTextField(editModel.getPath(), 30);
        pathField.setEditable(!readOnly);
        pathField.getDocument().addDocumentListener(changeListener);
        JComponent panel3 = createTitledPanel(STRINGS[0], pathField);
        panel1.add(panel3);
        this.ugArea = new JTextArea(getSelectedUgText(), 5, 70);
        ugArea.setEditable(false);
        ugArea.addMouseListener(new UgMouseListener());
        JScrollPane scrollPane1 = new JScrollPane(ugArea);
        panel2 = createTitledPanel(STRINGS[7], scrollPane1);
        panel1.add(panel2);
        this.v8Area = new JTextArea(getSelectedV8Text(), 5, 70);
        v8Area.addMouseListener(new V8MouseListener());
        v8Area.setEditable(false);
        panel2 = createTitledPanel(STRINGS[5], new JScrollPane(v8Area));
        panel1.add(panel2);
        this.gjArea = new JTextArea(getSelectedGjText(), 5, 70);
        gjArea.addMouseListener(new GjMouseListener());
        gjArea.setEditable(false);
        panel2 = createTitledPanel(STRINGS[11], new JScrollPane(gjArea));
        panel1.add(panel2);
        this.notesArea = new JTextArea(editModel.getNotes(), 5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        JScrollPane scrollPane2 = new JScrollPane(notesArea);
        notesArea.addMouseListener(new TextComponentPopupListener(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(changeListener);
        panel2 = createTitledPanel(STRINGS[4], scrollPane2);
        panel1.add(panel2);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new CancelAction());
        toolbar.add(ButtonFactory.createButton(STRINGS[9]));
        if (!readOnly) {
            toolbar.add(new SaveAction());
        }
        contentPane1.add(toolbar, STRINGS[8]);
        frame.pack();
        WindowUtil.centerFrame(frame);
        WindowStack.show(context, frame);
    }

    /**
     * Returns formatted text describing the selected UGs.
     *
     * @return newline-separated list of selected UGs.
     */
    private String getSelectedUgText() {
        StringBuilder sb = new StringBuilder();
        for (Column ug : AttributeRegistry.getPrimaryRepo().getMarkedNodes()) {
            if (selectedUgs.contains(ug)) {
                sb.append(ug).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Returns formatted text describing the selected V8 attributes.
     *
     * @return newline-separated list of selected attributes.
     */
    private String getSelectedV8Text() {
        StringBuilder sb = new StringBuilder();
        for (Key key : ProjectRegistry.getFlatRoots()) {
            if (selectedV8s.contains(key)) {
                sb.append(key).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Returns formatted text describing the selected GJ items.
     *
     * @return newline-separated list of selected items.
     */
    private String getSelectedGjText() {
        StringBuilder sb = new StringBuilder();
        for (Node3 gj : AttributeRegistry.getAllItems()) {
            if (selectedGjs.contains(gj)) {
                sb.append(gj).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Wraps a component in a titled panel.
     *
     * @param title     the bundle key of the panel title.
     * @param component the component to wrap.
     * @return a {@link JComponent} bordered panel containing the component.
     */
    private JComponent createTitledPanel(String title, JComponent component) {
        JPanel panel = new JPanel();
        panel.add(component);
        panel.setBorder(new TitledBorder(translate(title)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(0);
        return panel;
    }

    /**
     * Saves the edited profile model.
     * Validates and stores the name, path and notes, applies filter options and
     * the selected sets, notifies the listener and closes the dialog.
     * In read-only mode only notifies the listener of cancellation and closes.
     */
    private void save() {
        if (!readOnly) {
            try {
                String name = nameField.getText().trim();
                if (name.isEmpty()) {
                    ErrorDialogs.showErrorMessage(title, context, translate(STRINGS[2]));
                    return;
                }
                if (!name.equals(editModel.getName())) {
                    if (editModel.getTree().findElement(name) != null) {
                        ErrorDialogs.showErrorMessage(title, context, Messages.format(STRINGS[3], name));
                        return;
                    }
                }
                editModel.setName(name);
                editModel.setPath(pathField.getText());
                editModel.setNotes(notesArea.getText().trim());
            } catch (Exception e) {
                ErrorDialogs.showError(title, e);
            }
            editModel.setLayout(null);
            for (FilterOption option : FilterOption.values()) {
                JCheckBox box = checkBoxes.get(option);
                if (box != null && box.isSelected()) {
                    editModel.accept(option);
                }
            }
            editModel.setFlags(selectedUgs);
            editModel.setCategories(selectedV8s);
            editModel.setItemNames(selectedGjs);
            ItemController.updateDescription(editModel);
            ItemController.addMissingChildren(editModel);
            if (listener != null) {
                listener.accept(0);
            }
            WindowStack.closeTop(context);
            return;
        }
        if (listener != null) {
            listener.accept(1);
        }
        WindowStack.closeTop(context);
    }

    /**
     * Cancels editing and closes the dialog.
     * Notifies the listener and closes the current window stack.
     */
    private void cancel() {
        if (listener != null) {
            listener.accept(1);
        }
        WindowStack.closeTop(context);
    }

    /**
     * Returns a localized string for the given bundle key.
     * Delegates to {@link Messages#translate(String)}.
     *
     * @param key the logical key.
     * @return the translated string for the given key.
     */
    private String translate(String key) {
        return Messages.translate(key);
    }

    /**
     * Returns whether the dialog has unsaved changes.
     * Always false in read-only mode.
     *
     * @return {@code false} in read-only mode, otherwise the dirty flag.
     */
    private boolean isDirty() {
        if (readOnly) {
            return false;
        }
        return dirty;
    }

    /**
     * Marks the dialog as having unsaved changes.
     */
    private void markDirty() {
        dirty = true;
    }

    /**
     * Close dialog action.
     * Saves any changes and closes the profile dialog.
     */
    private class WindowCloser extends WindowAdapter {
        /**
         * {@inheritDoc }
         */
        @Override
        public void windowClosing(WindowEvent event) {
            save();
        }

    }

    /**
     * Mouse listener for the UG text area.
     * Shows the UG selection popup.
     */
    private class UgMouseListener extends MouseAdapter {
        /**
         * {@inheritDoc }
         */
        @Override
        public void mouseClicked(MouseEvent event) {
            AttributePanelSupport.showPopupAt(AttributeRegistry.getPrimaryRepo().getMarkedNodes(), selectedUgs, context, event, ugArea);
        }
    }

    /**
     * Mouse listener for the V8 attribute text area.
     * Shows the V8 selection popup.
     */
    private class V8MouseListener extends MouseAdapter {
        /**
         * {@inheritDoc }
         */
        @Override
        public void mouseClicked(MouseEvent event) {
            AttributePanelSupport.showPopupAt(ProjectRegistry.getFlatRoots(), selectedV8s, context, event, v8Area);
        }
    }

    /**
     * Mouse listener for the GJ text area.
     * Shows the GJ selection popup.
     */
    private class GjMouseListener extends MouseAdapter {
        /**
         * {@inheritDoc }
         */
        @Override
        public void mouseClicked(MouseEvent event) {
            AttributePanelSupport.showPopupAt(AttributeRegistry.getAllItems(), selectedGjs, context, event, gjArea);
        }
    }

    /**
     * Save action for the profile dialog.
     * Delegates to {@link ProfileDialog#save()} to update the model and notify the listener.
     */
    private class SaveAction extends AbstractAction {

        /**
         * Creates the save action with its label and shortcut.
         */
        public SaveAction() {
            super(translate("save"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("alt S"));
        }

        /**
         * Executes the save operation.
         *
         * @param ignored ignored action event
         */
        @Override
        public void actionPerformed(ActionEvent ignored) {
            save();
        }
    }

    /**
     * Cancel action for the profile dialog.
     * Delegates to {@link ProfileDialog#cancel()} to close without saving.
     */
    private class CancelAction extends AbstractAction {

        /**
         * Creates the cancel action with its label and shortcut.
         */
        public CancelAction() {
            super(translate("cancel"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("alt C"));
        }

        /**
         * Executes the cancel operation.
         *
         * @param ignored ignored action event
         */
        @Override
        public void actionPerformed(ActionEvent ignored) {
            cancel();
        }

    }

    /**
     * Document listener for text changes.
     * Marks the dialog as dirty on any document modification.
     */
    private class DocumentChangeListener1 implements DocumentListener {

        /**
         * {@inheritDoc }
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            markDirty();
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public void removeUpdate(DocumentEvent e) {
            markDirty();
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
            markDirty();
        }
    }
}
