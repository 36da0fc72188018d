package app.ui;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Opens an EntryPanel for the DetailPanel2 cell a link names and keeps the edited text. */
class LinkListener implements HyperlinkListener {
    private final DetailPanel2 owner;
    private final DetailCell fixedCell;

    /** @param fixedCell the cell to edit on any link, or null to take the cell key from the link */
    LinkListener(DetailPanel2 owner, DetailCell fixedCell) {
        this.owner = owner;
        this.fixedCell = fixedCell;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        DetailCell cell = fixedCell;
        if (cell == null) {
            String digits = String.valueOf(e.getDescription()).replaceAll("\\D", "");
            if (digits.isEmpty()) {
                return;
            }
            cell = (DetailCell) DetailPanel2.getCells(owner).get(Integer.valueOf(digits));
        }
        if (cell == null) {
            return;
        }
        EntryPanel panel = new EntryPanel(owner, cell);
        int answer = JOptionPane.showConfirmDialog(owner, panel, String.valueOf(DetailPanel2.getItem(owner)),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            DetailCell.setText(cell, panel.getText());
            JEditorPane pane = DetailPanel2.getHtmlPane(owner);
            int caret = pane.getCaretPosition();
            pane.setText(DetailPanel2.getHtml(owner));
            pane.setCaretPosition(Math.min(caret, pane.getDocument().getLength()));
        }
    }
}
