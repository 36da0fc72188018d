package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog for editing a group entry's name, detail, notes and items.
 */
public class NoteEditDialog {

    private final JDialog dialog;
    private final IndexCallback listener;
    private final Session context;
    private final Group entry;
    private final Set<Source2> selectedItems;

    private final JTextField titleField;
    private final JTextField detailField;
    private final JTextArea notesArea;
    private JTextField summaryField;

    private boolean edited = false;
    private final String title;
    private final boolean readOnly;

    public NoteEditDialog(Session context, Group entry, IndexCallback listener, Window window, String title, GraphicsConfiguration configuration) {
        int flag = WindowUtil.flag();
        this.context = context;
        this.listener = listener;
        this.readOnly = !entry.isEditable();
        this.entry = entry;

        String name = entry.getName();
        this.title = ErrorDialogs.joinMessage(title, Messages.text(LABELS[4]));

        this.dialog = new JDialog(window, this.title);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new DialogWindowListener(this, null));

        Container contentPane = dialog.getContentPane();
        JPanel panel = new JPanel(new GridLayout2(2, 2));
        contentPane.add(new JScrollPane(panel), LABELS[9]);

        DocumentChangeListener3 changeListener = new DocumentChangeListener3(this, null);

        titleField = new JTextField(name, 20);
        titleField.setEditable(!readOnly);
        titleField.getDocument().addDocumentListener(changeListener);
        panel.add(wrapWithTitle(LABELS[5], titleField));

        detailField = new JTextField(entry.getDetail(), 30);
        detailField.setEditable(!readOnly);
        detailField.getDocument().addDocumentListener(changeListener);
        panel.add(wrapWithTitle(LABELS[7], detailField));

        selectedItems = new HashSet<>(entry.getItems());
        summaryField = new JTextField(AnnotationMatcher.summarize(context, selectedItems), 30);
        summaryField.setEditable(false);
        if (!readOnly) {
            summaryField.setBackground(Color.WHITE);
        }
        summaryField.addMouseListener(new EditorMouseHandler(this, context));

        if (Edition.hasFullAccess()) {
            panel.add(wrapWithTitle(LABELS[2], summaryField));
        }

        notesArea = new JTextArea(entry.getNotes(), 5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        notesArea.addMouseListener(new TextComponentPopupListener(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(changeListener);
        panel.add(wrapWithTitle(LABELS[8], new JScrollPane(notesArea)));

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalGlue());
        bar.add(new OkAction(this));
        bar.add(ButtonFactory.create(LABELS[0]));
        if (!readOnly) {
            bar.add(new DeleteAction(this));
        }
        contentPane.add(bar, LABELS[3]);

        dialog.pack();
        WindowUtil.center(dialog);
        dialog.setVisible(true);

        if (Messages.getPending() == null) {
            flag++;
            WindowUtil.record(flag);
        }
    }

    private JComponent wrapWithTitle(String title, JComponent component) {
        JPanel panel = new JPanel();
        panel.add(component);
        panel.setBorder(new TitledBorder(localize(title)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(0.0f);
        return panel;
    }

    private void save() {
        if (readOnly) {
            dialog.dispose();
            if (listener != null) {
                listener.accept(0);
            }
            return;
        }

        String name = titleField.getText().trim();

        if (name.length() == 0) {
            ErrorDialogs.showErrorMessage(title, context, localize(LABELS[1]));
            return;
        }

        Group existing = context.getPlayer().findGroup(name);
        if (existing != null && existing != entry) {
            ErrorDialogs.showErrorMessage(title, context, Messages.format(LABELS[6], name));
            return;
        }

        entry.setName(name);
        entry.setDetail(detailField.getText().trim());
        entry.setNotes(notesArea.getText().trim());
        entry.setItems(selectedItems);

        context.markDirty();
        dialog.dispose();

        if (listener != null) {
            listener.accept(0);
        }
    }

    private void cancel() {
        dialog.dispose();
        if (listener != null) {
            listener.accept(1);
        }
    }

    private String localize(String key) {
        return Messages.text(key);
    }

    private boolean hasChanges() {
        if (readOnly) {
            return false;
        }
        if (edited) {
            return true;
        }
        return !selectedItems.equals(entry.getItems());
    }

    private void markEdited() {
        edited = true;
    }

    static JTextField getNameField(NoteEditDialog dialog) {
        return dialog.titleField;
    }

    static Set getSelectedItems(NoteEditDialog dialog) {
        return dialog.selectedItems;
    }

    static boolean isReadOnly(NoteEditDialog dialog) {
        return dialog.readOnly;
    }

    static JTextField getSummaryField(NoteEditDialog dialog) {
        return dialog.summaryField;
    }

    static void triggerSave(NoteEditDialog dialog) {
        dialog.save();
    }

    static boolean isChangedFor(NoteEditDialog dialog) {
        return dialog.hasChanges();
    }

    static JDialog getDialog(NoteEditDialog dialog) {
        return dialog.dialog;
    }

    static void triggerCancel(NoteEditDialog dialog) {
        dialog.cancel();
    }

    static String getTitle(NoteEditDialog dialog) {
        return dialog.title;
    }

    static void notifyEdited(NoteEditDialog dialog) {
        dialog.markEdited();
    }

    private static final String[] LABELS;

    // Decodes the label table from two encoded blocks with different keys
    static {
        String[] table = new String[10];
        java.util.Arrays.fill(table, "");
        int tableIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\n';
        int pos = -1;
        int seed = 61;
        boolean lastBlock = false;

        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);

            table[tableIndex++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u000b';
            pos = -1;
            seed = 48;
            lastBlock = true;
        }

        LABELS = table;
    }
}
