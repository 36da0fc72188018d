package app.ui;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Handles hyperlink clicks within the JEditorPane.
 *
 * Links whose description starts with the link prefix toggle a stored flag
 * when the model has an entry for the target. Any other link opens a request
 * for a value, which is stored when the request is confirmed.
 */
class HyperlinkHandler implements HyperlinkListener {

    private final JEditorPane pane;
    private final String text;
    final DocumentViewer viewer;
    private static final String LINK_PREFIX;

    // Decodes the link prefix, XOR-ed with a rotating key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 11;
                    break;
                case 4:
                    key = 105;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (100 ^ key));
            i++;
        }
        LINK_PREFIX = new String(chars).intern();
    }

    HyperlinkHandler(DocumentViewer viewer, JEditorPane pane, String text) {
        this.viewer = viewer;
        this.pane = pane;
        this.text = text;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;

        try {
            String target = e.getDescription();
            int scrollPos = pane.getCaretPosition();

            if (target.startsWith(LINK_PREFIX)) {
                // Drop the first two characters of the description
                String realTarget = target.substring(2);

                if (DocumentViewer.getModel(viewer).hasEntry(realTarget)) {
                    NoteStore noteStore = DocumentViewer.getValueStore(viewer);
                    boolean currentState = DocumentViewer.getValueStore(viewer).isChecked(realTarget);
                    // Toggle the stored flag
                    noteStore.setChecked(realTarget,
                        currentState==false);
                    pane.setText(DocumentViewer.renderHtml(viewer,text));
                    pane.setCaretPosition(scrollPos);
                    return;
                }
                target = realTarget;
            }

            // Any other link asks for a value to store for the target
            LinkTarget linkTarget = new LinkTarget(viewer, target);
            LinkRequest dialog = new LinkRequest(
                DocumentViewer.getDescription(viewer),
                linkTarget,
                Messages.fromEvent(e)
            );

            if (dialog.show() == 0) { // OK
                DocumentViewer.getValueStore(viewer).setValue(target,linkTarget.getValue());

                pane.setText(DocumentViewer.renderHtml(viewer,text));
                pane.setCaretPosition(scrollPos);
            }

        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }
}
