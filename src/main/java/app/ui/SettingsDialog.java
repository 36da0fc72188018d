package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;

/**
 * Dialog for editing session settings and table items.
 */
public class SettingsDialog {

    private final Session settings;
    private final IndexCallback listener;
    private boolean dirty = false;

    private final JFrame frame;
    private JTextField nameField;
    private JTextField pathField;
    private JComboBox<String> sortCombo;
    private JComboBox<StringParser> modeCombo;
    private final TableHost itemTable;
    private final JButton actionButton;
    private final String frameTitle;
    private final boolean readOnly;
    private final DocumentChangeListener dirtyListener;
    private static final String[] strings;

    // Decodes the string table, which is stored in two blocks.
    static {
        String[] decoded = new String[21];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0004';
        int position = -1;
        int seed = 64;
        boolean lastBlock = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 61;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block uses its own seed.
            data = "";
            dataLength = "".length();
            partLength = '\f';
            position = -1;
            seed = 85;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Creates and displays the settings dialog.
     */
    public SettingsDialog(Session settings, IndexCallback listener,
                         String title, GraphicsConfiguration gc) {
        int flag = WindowUtil.windowFlag();
        this.settings = settings;
        this.listener = listener;
        this.readOnly = !Session.canModify(settings);
        this.dirtyListener = new DocumentChangeListener(this, null);
        this.frameTitle = title;
        this.frame = Messages.createFrame(this.frameTitle, gc);
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new CloseListener(this, null));

        final Container contentPane = this.frame.getContentPane();
        Component formPanel = buildForm();
        String formConstraint = SettingsDialog.strings[8];
        contentPane.add(formPanel, formConstraint);

        this.itemTable = new TableHost(settings.getTheme(), ConfigLoader2.getRegistry(), this.readOnly);
        Component tablePanel = new JScrollPane(this.itemTable.getComponent());
        String tableConstraint = SettingsDialog.strings[20];
        contentPane.add(tablePanel, tableConstraint);

        SaveAction saveAction = new SaveAction(this);
        this.actionButton = new JButton(saveAction);
        final String key = saveAction.getKey();
        if (key != null && key.length() != 0) this.actionButton.setBackground(DocumentViewer.HIGHLIGHT_GREEN);
        else {
            this.actionButton.setBackground(DocumentViewer.GRAY_BACKGROUND);
            if (flag != 0) {
                this.actionButton.setBackground(DocumentViewer.HIGHLIGHT_GREEN);
            }
        }

        final JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(this.actionButton);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(this.itemTable.getSearchField());
        toolbar.add(this.itemTable.getFirstButton());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(this.itemTable.getPrevButton());
        toolbar.add(this.itemTable.getNextButton());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(this.itemTable.getLastButton());
        toolbar.add(this.itemTable.getExportButton());
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new CloseAction(this));
        toolbar.add(ButtonFactory.createButton(SettingsDialog.strings[3]));
        toolbar.add(new HelpAction(this));

        contentPane.add(toolbar, SettingsDialog.strings[17]);

        WindowUtil.prepare(this.frame);
        WindowStack.show(settings, this.frame);
    }

    /**
     * Builds the form panel with name, path and option fields.
     */
    private Component buildForm() {
        final int cols = 2;
        GridFormBuilder grid = new GridFormBuilder(cols);
        final int padding = 5;
        final int gap = 2;
        grid.setSize(padding, gap);

        String[] alignments = new String[2];
        alignments[0] = SettingsDialog.strings[2];
        alignments[1] = SettingsDialog.strings[13];
        grid.setAlignments(alignments);

        String headerLabel = Messages.text(SettingsDialog.strings[5]);
        grid.addLabel(headerLabel);
        String resolvedText = String.format(SettingsDialog.strings[19], AttributeRegistry.getProjectName(),
                AttributeRegistry.getEdition(), AttributeRegistry.getBaseName());

        grid.addLabel(resolvedText);
        grid.newRow();

        int flag = WindowUtil.windowFlag();
        this.nameField = new JTextField(this.settings.getName(), 20);
        this.nameField.setEditable(!this.readOnly);
        this.nameField.getDocument().addDocumentListener(this.dirtyListener);
        String labelText = Messages.text(SettingsDialog.strings[7]);
        grid.addLabel(labelText);
        grid.addComponent(this.nameField);
        grid.newRow();

        int columns = 40;
        this.pathField = new JTextField(this.settings.getPath(), columns);
        this.pathField.setEditable(!this.readOnly);
        this.pathField.getDocument().addDocumentListener(this.dirtyListener);
        String pathLabel = Messages.text(SettingsDialog.strings[0]);
        grid.addLabel(pathLabel);
        grid.addComponent(this.pathField);
        grid.newRow();

        this.modeCombo = new JComboBox<>(StringParser.values());
        this.modeCombo.setEnabled(!this.readOnly);
        StringParser storedMode = StringParser.parse(this.settings.getMode().getCode());
        if (storedMode != null) this.modeCombo.setSelectedItem(storedMode);
        boolean visible = Features.isEnabled(SettingsDialog.strings[18]);
        if (visible) {
            String modeLabel = Messages.text(SettingsDialog.strings[4]);
            grid.addLabel(modeLabel);
            grid.addComponent(this.modeCombo);
            grid.newRow();
        }

        this.sortCombo = new JComboBox<>(Preferences2.getSortOptions());
        this.sortCombo.setEnabled(!this.readOnly);
        this.sortCombo.setSelectedIndex(this.settings.getMode().getIndex());
        String sortLabel = Messages.text(SettingsDialog.strings[15]);
        String labelArg = Messages.text(SettingsDialog.strings[11]);
        String layoutMessage = String.format(SettingsDialog.strings[14], sortLabel, labelArg);
        grid.addLabel(layoutMessage);
        grid.addComponent(this.sortCombo);
        grid.newRow();

        if (!Edition.isStandard()) {
            if (TreeModel.contains(SettingsDialog.strings[1])) {
                try {
                    final JButton button = new JButton();
                    String buttonKey = SettingsDialog.strings[6];
                    ButtonAction buttonAction = new ButtonAction(this, buttonKey, button);

                    button.setAction(buttonAction);
                    boolean empty = DocumentViewer.allValuesEmpty(settings.getClock().lookup(SettingsDialog.strings[6]));
                    if (empty) {
                        button.setBackground(DocumentViewer.GRAY_BACKGROUND);
                        if (flag != 0) {
                            button.setBackground(DocumentViewer.HIGHLIGHT_GREEN);
                        }
                    } else {
                        button.setBackground(DocumentViewer.HIGHLIGHT_GREEN);
                    }
                    grid.addLabel(TreeModel.lookup(SettingsDialog.strings[6]).getValue());
                    grid.addComponent(button);
                    grid.newRow();
                } catch (Exception ex) {
                    DebugLog.passThrough(ex);
                }
            }

            if (TreeModel.contains(SettingsDialog.strings[10])) {
                try {
                    final JButton button = new JButton();
                    String buttonKey = SettingsDialog.strings[12];
                    ButtonAction buttonAction = new ButtonAction(this, buttonKey, button);

                    button.setAction(buttonAction);
                    boolean empty = DocumentViewer.allValuesEmpty(settings.getClock().lookup(SettingsDialog.strings[12]));
                    if (empty) {
                        button.setBackground(DocumentViewer.GRAY_BACKGROUND);
                        if (flag != 0) {
                            button.setBackground(DocumentViewer.HIGHLIGHT_GREEN);
                        }
                    } else {
                        button.setBackground(DocumentViewer.HIGHLIGHT_GREEN);
                    }
                    String labelKey = SettingsDialog.strings[12];
                    String buttonLabel = TreeModel.lookup(labelKey).getValue();
                    grid.addLabel(buttonLabel);
                    grid.addComponent(button);
                    grid.newRow();
                } catch (Exception ex) {
                    DebugLog.passThrough(ex);
                }
            }
        }

        JPanel panel = grid.getPanel();
        int border1 = 20;  // top
        int border2 = 10;  // left
        int border3 = 10;  // bottom
        int border4 = 10;  // right
        Border emptyBorder = BorderFactory.createEmptyBorder(border1, border2, border3, border4);
        panel.setBorder(emptyBorder);
        return panel;
    }

    /**
     * Saves changes and notifies the listener.
     */
    private void save() {
        if (this.readOnly) {
            closeWith(1);
            return;
        }

        String nameValue = this.nameField.getText().trim();
        if (nameValue.length() == 0) {
            String msgKey = SettingsDialog.strings[9];
            String message = Messages.text(msgKey);
            String title = Messages.text(SettingsDialog.strings[16]);
            ErrorDialogs.showErrorMessage(message, this.settings, title);
            return;
        }

        this.settings.setName(nameValue);
        this.settings.setPath(this.pathField.getText().trim());
        this.itemTable.commit();
        this.settings.setTheme(this.itemTable.getItems());

        StringParser selectedItem = (StringParser) this.modeCombo.getSelectedItem();
        String code = selectedItem.getCode();
        this.settings.getMode().setCode(code);

        int selectedIndex = this.sortCombo.getSelectedIndex();
        String indexValue = String.valueOf(selectedIndex);
        this.settings.getMode().setIndex(indexValue);
        this.settings.markDirty();
        closeWith(0);
    }

    /**
     * Cancels and closes without saving.
     */
    private void cancel() {
        closeWith(1);
    }

    /**
     * Closes the window and notifies the listener.
     */
    private void closeWith(int result) {
        WindowStack.closeTop(this.settings);
        if (this.listener == null) return;
        this.listener.accept(result);
    }

    /**
     * Returns true if any changes were made.
     */
    private boolean hasChanges() {
        if (this.readOnly) return false;

        if (this.modeCombo.getSelectedItem() != StringParser.parse(this.settings.getMode().getCode()))
            return true;

        int idx = this.sortCombo.getSelectedIndex();
        if (idx != this.settings.getMode().getIndex()) return true;

        return this.dirty || this.itemTable.isModified();
    }

    /**
     * Marks the dialog as modified.
     */
    private void markDirty() {
        this.dirty = true;
    }

    static JTextField getNameField(SettingsDialog dialog) {
        return dialog.nameField;
    }

    static Session getSettings(SettingsDialog dialog) {
        return dialog.settings;
    }

    static boolean isReadOnly(SettingsDialog dialog) {
        return dialog.readOnly;
    }

    static JFrame getFrame(SettingsDialog dialog) {
        return dialog.frame;
    }

    static JButton getActionButton(SettingsDialog dialog) {
        return dialog.actionButton;
    }

    static void doSave(SettingsDialog dialog) {
        dialog.save();
    }

    static boolean checkChanges(SettingsDialog dialog) {
        return dialog.hasChanges();
    }

    static void doCancel(SettingsDialog dialog) {
        dialog.cancel();
    }

    static String getFrameTitle(SettingsDialog dialog) {
        return dialog.frameTitle;
    }

    static void doMarkDirty(SettingsDialog dialog) {
        dialog.markDirty();
    }

    static JTextField getPathField(SettingsDialog dialog) {
        return dialog.pathField;
    }
}
