package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Class NoticeManager displays short popups unless suppressed.
 * It also looks for unattached trees and warns about them.
 */
public class NoticeManager {
    private static Map<String,String> messages;
    private final Session host;
    private Set<String> dismissed = new HashSet<> ();
    private Map<String,Long> lastShown = new HashMap<> ();

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[17];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        char step = '\t';
        int pos = -1;
        top: while (true) {
            int key = 37;
            pos++;
            String chunk = data.substring(pos, Math.min(pos + step, length));
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                while (index < chars.length) {
                    int mask;
                    switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 27;
                        break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                String value = new String(chars).intern();
                switch (mode) {
                case 0:
                    decoded[count++] = value;
                    if ((pos += step) >= length) {
                        strings = decoded;
                        messages = new HashMap<> ();
                        break top;
                    }
                    step = data.charAt(pos);
                    break;
                default:
                    decoded[count++] = value;
                    if ((pos += step) < length) {
                        step = data.charAt(pos);
                        continue top;
                    }
                    data = "";
                    length = data.length();
                    step = '\u0004';
                    pos = -1;
                    break;
                }
                key = 64;
                pos++;
                chunk = data.substring(pos, Math.min(pos + step, length));
                mode = 0;
            }
        }
    }

    public static void loadMessages(Node base) {
        String[] markupStrings = MarkupBuilder.getStrings();
        
        if (base == null) {
            return;
        }
        
        Node notices = base.findChildByName (strings[2]);
        
        if (notices == null) {
            return;
        }

        for (Node notice: notices.getChildrenByName (strings[6])) {
            String id = notice.getAttr ("", null);
            String html = notice.getText();
            if ((id != null) && ! messages.containsKey(id)) {
                messages.put (id, html);
            }
            if (markupStrings == null) {
                break;
            }
        }
    }

    public NoticeManager (Session host) {
        this.host = host;
    }

    public int count() {
        return messages.size();
    }

    private boolean isDismissed (String id) {
        return messages.containsKey(id) && dismissed.contains(id);
    }
    
    public void show (String id) {
        display (id, null);
    }

    public void display (String id, String suffix) {
        String message = messages.get(id);
        if (message == null) {
            return;
        }
                
        if (dismissed.contains(id)) {
            return;
        }
        
        // the same notice is shown at most once every five minutes
        long now = System.currentTimeMillis();
        if ((lastShown.get(id) != null) && ((now - lastShown.get(id)) < 300000)) {
            return;
        }
        
        lastShown.put(id, now);
        
        if (suffix != null) {
            message += suffix;
        }
        
        if (!DebugLog2.isSuppressed() && !DebugLog2.isMuted()) {
            showDialog (id, message);
        }
    }

    private void showDialog (String id, String message) {
        
        JPanel panel = new JPanel(new BorderLayout());

        JEditorPane messagePane = new JEditorPane(strings[0], String.format(strings[14], message));
        messagePane.setEditable (false);
        JScrollPane scrollPane = new JScrollPane (messagePane);
        scrollPane.setPreferredSize (WindowUtil.scale (WindowStack.getTop(host), 33));
        panel.add (scrollPane, strings[13]);
        
        JCheckBox dontShowAgainCheckBox = new JCheckBox (Messages2.translate (strings[5]));
        panel.add (dontShowAgainCheckBox, strings[1]);
        
        Window parent = WindowStack.getTop(host);
        JOptionPane.showMessageDialog (parent, panel, host.toString(), JOptionPane.WARNING_MESSAGE, null);
        
        if (dontShowAgainCheckBox.isSelected()) {
            dismissed.add (id);
        }

        SwingUtilities.invokeLater (() -> {

            if (parent != null) {
                parent.repaint();
            }
        });

    }
    
    public void reportProblems() {
        String[] markupStrings = MarkupBuilder.getStrings();
        
        if (isDismissed("")) {
            return;
        }
        
        host.getPlayer().refresh();
        
        ArrayList<Account> orphans = new ArrayList<Account> ();
        Iterator<Account> iterator = host.getPlayer().getRoots().iterator();
        boolean stop;
        while (true) {
            if (iterator.hasNext()) {
                Account root = iterator.next();
                stop = root.isDisabled();
                if (markupStrings == null) {
                    break;
                }
                if (stop || root.hasChildren()) {
                    continue;
                }
                if (! root.isMovable()) {
                    orphans.add (root);
                }
                continue;
            }
            stop = orphans.isEmpty();
            break;
        }
        
        if (stop) {
            return;
        }

        checks: {
            if (count() == 0) {
                DebugLog2.log (LogLevel.WARNING, strings[9],
                              Messages.get(strings[16]),
                              Messages.get(strings[8]));
                for (Account root: orphans) {
                    DebugLog2.log (LogLevel.WARNING, strings[10], root);
                    if (markupStrings == null) {
                        break checks;
                    }
                }
            }

            if (Edition.isLocked()) {
                return;
            }
        }

        if (isDismissed("")) {
            return;
        }

        StringBuilder expanded = new StringBuilder();
        expanded.append(':').append(strings[15]);
        for (Account root: orphans) {
            expanded.append(strings[11]).append(root);
            if (markupStrings == null) {
                return;
            }
            if (markupStrings == null) {
                break;
            }
        }
        expanded.append(strings[4]);
        display ("", expanded.toString());
    }

    public static void checkPrompt (Session host) {
        String[] markupStrings = MarkupBuilder.getStrings();
        Track track = Lookup.find (strings[7]);
        if (track == null) {
            return;
        }
        NodeGraph root = AttributeRegistry.getPrimaryRepo();
        Column root2 = root.findNode (strings[3]);
        Column myStudyType = AttributeRegistry.getPrimaryRepo().findNode(strings[12]);
        if ((root2 == null) && (myStudyType == null)) {
            return;
        }
        boolean check = false;
        List<Item3> documents = host.getDocumentList();
        for (Item3 item: documents) {
            if (markupStrings == null) {
                break;
            }
            check |= (item.getAmount(track) > 0);
        }
        
        if (! check) {
            return;
        }
        
        for (Account tree: host.getPlayer().getRoots()) {
            if (markupStrings == null) {
                return;
            }
            if (! tree.isActive()) {
                continue;
            }
            SelectionTracker2 flags = tree.getFlags();
            Set<Column> nodes = flags.getResolved();
            if (nodes.contains(root2)) {
                return;
            }
            if (nodes.contains(myStudyType)) {
                return;
            }
            if (markupStrings == null) {
                break;
            }
        }
        
        host.getNotices().show("");
    }

    public static void initialize(Session host) {
    }

    public static void loadFrom (File file) throws IOException,ParseException2 {
        Node base = DocumentParser.parse (file);
        loadMessages (base);
    }
}
