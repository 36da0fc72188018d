package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/** Click on a document frame's info field: pick the sources its panel shows; the document is shown anew. */
class InfoClickListener extends MouseAdapter {
    private final DocumentFrame owner;

    InfoClickListener(DocumentFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        DocumentPanel panel = owner.getCurrentPanel();
        VisibilityFilter filter = panel.getPreferences();
        TreeSelectPanel picker = new TreeSelectPanel(owner.context, filter.getKinds(), owner.context.isReadOnly());
        int answer = JOptionPane.showConfirmDialog(owner.frame, picker, DocumentFrame.getTitleLabel(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION || owner.context.isReadOnly())
            return;
        filter.setKinds(picker.getSelected());
        filter.run();
        owner.showDocument(filter.getModel(), null, null);
    }
}
