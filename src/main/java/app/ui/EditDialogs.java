package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class EditDialogs {

    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        outer: while (true) {
            if (packedLength == 0) { labels = decoded; break; }
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 39;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyCopy = key;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = slot;
                        int outKey = keyCopy;
                        char ch = target[slot];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 122;
                                break;
                            case 1:
                                mask = 94;
                                break;
                            case 2:
                                mask = 45;
                                break;
                            case 3:
                                mask = 73;
                                break;
                            case 4:
                                mask = 1;
                                break;
                            case 5:
                                mask = 99;
                                break;
                            default:
                                mask = 114;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (outKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key;
                        target = buffer;
                        slot = key;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] unusedBuffer = buffer;
                int unusedKey = key;
                limit = remaining;
                if (remaining <= index) {
                    String value = new String(buffer).intern();
                    int unusedLimit = limit;
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    labels = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public static boolean edit(Session context, Aux item,
                               GraphicsConfiguration GC) {

        if (item.getEntryAttributes() != null)
            return editSimple(context, item, GC);

        if (item.getFullAttributes() != null)
            return editAdvanced(context, item, GC);

        if (item.getBasicAttributes() != null)
            return editFull(context, item, GC);

        return editAdvanced(context, item, GC);
    }

    static boolean editFull(Session context, Aux item,
                            GraphicsConfiguration GC) {

        TrackStore store = context.getTrackStore();
        BasicEditorPanel editor = new BasicEditorPanel(context, item);
        JScrollPane dlgPanel = new JScrollPane(editor);
        dlgPanel.setPreferredSize(WindowUtil.preferredSize(editor, 90, 80));

        ErrorDialogs.prepare();
        JFrame frame = Messages.frameFor(GC);
        String title = Messages.get(labels[1]);
        for (;;) {
            int result = JOptionPane.showConfirmDialog(frame, dlgPanel, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != 0)
                return false;

            String name = editor.getNameText();
            boolean done = (name != null) && !name.isEmpty();
            if (done) {
                Aux notice = store.find(name);
                done = (notice == null) || (notice == item);
            }

            if (done)
                break;
        }

        String name = editor.getNameText();
        if (!name.equals(item.getName())) {
            store.remove(item.getName());
            item.setName(name);
        }

        item.setNotes(editor.getNotes());
        item.setSummary(editor.getSummary());

        if (store.find(item.getName()) == null) {
            store.add(item);
            DebugLog.logChange();
        }

        BasicAttributes attr = item.getBasicAttributes();
        attr.setValue(editor.getPriorityValue());
        attr.setValue(editor.getStatusValue());
        attr.setValue(editor.getColorMode());
        attr.setValue(editor.getDisplayMode());
        attr.setAltValue(editor.getSecondaryValue());
        attr.setExtra(editor.getExtraValue());
        attr.setValue(editor.getSortOrder());
        attr.setValue(editor.getVisibility());
        attr.setValue(editor.getLayoutStyle());
        return true;
    }

    static boolean editAdvanced(Session context, Aux item,
                                GraphicsConfiguration GC) {

        TrackStore store = context.getTrackStore();
        RecordEditPanel editor = new RecordEditPanel(context, item);
        JScrollPane dlgPanel = new JScrollPane(editor);
        dlgPanel.setPreferredSize(WindowUtil.preferredSize(editor, 90, 80));

        ErrorDialogs.prepare();
        JFrame frame = Messages.frameFor(GC);
        String title = Messages.get(labels[1]);
        for (;;) {
            int result = JOptionPane.showConfirmDialog(frame, dlgPanel, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != 0)
                return false;

            String name = editor.getNameField();
            boolean done = (name != null) && !name.isEmpty();
            if (done) {
                Aux notice = store.find(name);
                done = (notice == null) || (notice == item);
            }

            if (done)
                break;
        }

        String name = editor.getNameField();
        if (!name.equals(item.getName())) {
            store.remove(item.getName());
            item.setName(name);
        }

        item.setNotes(editor.getNotes());
        item.setSummary(editor.getDescription());

        if (store.find(item.getName()) == null) {
            store.add(item);
            DebugLog.logChange();
        }

        FullAttributes attr = item.getFullAttributes();
        attr.setValue(editor.getAlgorithm());
        attr.setValue(editor.getPriority());
        attr.setValue(editor.getLevel());
        attr.setValue(editor.getFormat());
        attr.setValue(editor.getAlignment());
        attr.setValue(editor.getModeA());
        attr.setAltValue(editor.getModeB());
        attr.setExtra(editor.getModeC());
        attr.setValue(editor.getScale());
        attr.setValue(editor.getOrientation());
        attr.setValue(editor.getLayoutChoice());
        return true;
    }

    static boolean editSimple(Session context, Aux item,
                              GraphicsConfiguration GC) {

        TrackStore store = context.getTrackStore();
        EntryEditorPanel editor = new EntryEditorPanel(context, item);
        JScrollPane dlgPanel = new JScrollPane(editor);
        dlgPanel.setPreferredSize(WindowUtil.preferredSize(editor, 90, 80));

        ErrorDialogs.prepare();
        JFrame frame = Messages.frameFor(GC);
        String title = Messages.get(labels[0]);
        for (;;) {
            int result = JOptionPane.showConfirmDialog(frame, dlgPanel, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != 0)
                return false;

            String name = editor.getTitleText();
            boolean done = (name != null) && !name.isEmpty();
            if (done) {
                Aux notice = store.find(name);
                done = (notice == null) || (notice == item);
            }

            if (done)
                break;
        }

        String name = editor.getTitleText();
        if (!name.equals(item.getName())) {
            store.remove(item.getName());
            item.setName(name);
        }

        item.setNotes(editor.getNotesLines());
        item.setSummary(editor.getSummaryText());

        if (store.find(item.getName()) == null) {
            store.add(item);
            DebugLog.logChange();
        }

        return true;
    }
}
