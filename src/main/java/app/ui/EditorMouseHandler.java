package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Click on a note dialog's items field: lets the user pick the entry's items and shows the new pick. */
class EditorMouseHandler extends MouseAdapter {
    private final NoteEditDialog owner;
    private final Session context;

    EditorMouseHandler(NoteEditDialog owner, Session context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void mouseClicked(MouseEvent e) {
        if (NoteEditDialog.isReadOnly(owner) || !Edition.hasFullAccess()) {
            return;
        }
        Set<Source2> selected = NoteEditDialog.getSelectedItems(owner);
        TreeSelectPanel picker = new TreeSelectPanel(context, selected, true);
        int choice = JOptionPane.showConfirmDialog(NoteEditDialog.getDialog(owner), new JScrollPane(picker),
                NoteEditDialog.getTitle(owner), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (choice != JOptionPane.OK_OPTION) {
            return;
        }
        selected.clear();
        selected.addAll(picker.getSelected());
        NoteEditDialog.getSummaryField(owner).setText(AnnotationMatcher.summarize(context, selected));
        NoteEditDialog.notifyEdited(owner);
    }
}
