package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Dialog that edits filter settings through a tree of check boxes.
 */
public class SelectionDialog2 {
    private final ConfigModel model;
    private final ConfigurableFilter settings;
    private final boolean confirmed;

    private Map<Source2, JCheckBox> boxesByItem;
    private Map<String, JCheckBox> boxesByName;
    private JCheckBox recursiveBox;
    private JCheckBox expandBox;
    private JTree tree;
    private Map<Object, Boolean> initialStates;

    public SelectionDialog2(String title, ConfigModel model, ConfigurableFilter settings, GraphicsConfiguration configuration) {
        this.model = model;
        this.settings = settings;

        JPanel panel = buildPanel();
        OptionsPane optionsPane = new OptionsPane(this, panel, panel);
        confirmed = JOptionPane.showConfirmDialog(Messages.windowFor(configuration), optionsPane, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    private JPanel buildPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBackground(Color.WHITE);

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                Messages.text(LABELS[0])
        );
        DefaultMutableTreeNode display = new DefaultMutableTreeNode(Messages.text(LABELS[1]));
        root.add(display);
        recursiveBox = new JCheckBox(Messages.text(LABELS[3]));
        int flag = WindowUtil.flag();
        recursiveBox.setBackground(Color.WHITE);
        recursiveBox.setSelected(settings.isShowGroups());
        display.add(new DefaultMutableTreeNode(recursiveBox));

        expandBox = new JCheckBox(Messages.text(LABELS[4]));
        expandBox.setBackground(Color.WHITE);
        expandBox.setSelected(settings.isShowItems());
        display.add(new DefaultMutableTreeNode(expandBox));

        HistoryModel info = model.getSession().getHistory();
        if (Edition.hasFullAccess() && info.count() > 0) {
            DefaultMutableTreeNode withPosts = new DefaultMutableTreeNode(Messages.text(LABELS[5]));
            root.add(withPosts);
            boxesByItem = new HashMap<>();
            for (Source2 source : info.getSources()) {
                JCheckBox box = new JCheckBox(source.toString());
                boxesByItem.put(source, box);
                box.setBackground(Color.WHITE);
                box.setSelected(settings.matchesKind(source));
                withPosts.add(new DefaultMutableTreeNode(box));
                if (flag != 0) {
                    break;
                }
            }
        }

        Collection names = AttributeRegistry.getDefaultItems().getNames();
        if (names.size() > 0) {
            DefaultMutableTreeNode page = new DefaultMutableTreeNode(Messages.text(LABELS[2]));
            root.add(page);
            boxesByName = new HashMap<>();
            for (Object nameObj : names) {
                String name = (String) nameObj;
                JCheckBox box = new JCheckBox(name);
                boxesByName.put(name, box);
                box.setBackground(Color.WHITE);
                box.setSelected(settings.hasKeyword(name));
                page.add(new DefaultMutableTreeNode(box));
                if (flag != 0) {
                    return panel;
                }
            }
        }

        captureInitialStates();
        tree = new JTree(root);
        tree.setCellRenderer(new CheckBoxTreeRenderer2());
        tree.addTreeSelectionListener(new TreeSelectionToggler(this, null));
        tree.addTreeWillExpandListener(new ExpandGuard());
        collapseLeaves(root);

        panel.add(tree);
        return panel;
    }

    private void collapseLeaves(DefaultMutableTreeNode node) {
        int flag = WindowUtil.flag();
        Enumeration enumeration = node.preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
            if (child.isLeaf()) {
                TreePath path = new TreePath(child.getPath());
                tree.collapsePath(path);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void applySelections() {
        int flag = WindowUtil.flag();
        if (!confirmed) {
            return;
        }

        settings.run();
        settings.setShowFlags(recursiveBox.isSelected(), expandBox.isSelected());

        if (boxesByItem != null) {
            Iterator iterator = boxesByItem.keySet().iterator();
            while (iterator.hasNext()) {
                Source2 source = (Source2) iterator.next();
                boolean selected = boxesByItem.get(source).isSelected();
                if (flag != 0) {
                    if (selected) {
                        // continues on the item iterator as if it held names
                        String name = (String) iterator.next();
                        boxesByName.get(name);
                        return;
                    }
                    settings.recompute();
                    return;
                }
                if (selected) {
                    settings.addKind(source);
                }
                if (flag != 0) {
                    break;
                }
            }
        }

        if (boxesByName != null) {
            for (String name : boxesByName.keySet()) {
                JCheckBox box = boxesByName.get(name);
                if (flag != 0) {
                    return;
                }
                if (box.isSelected()) {
                    settings.addKeyword(name);
                }
                if (flag != 0) {
                    break;
                }
            }
        }

        settings.recompute();
    }

    private void captureInitialStates() {
        int flag = WindowUtil.flag();
        initialStates = new HashMap<>();
        initialStates.put(recursiveBox, recursiveBox.isSelected());
        initialStates.put(expandBox, expandBox.isSelected());

        if (boxesByItem != null) {
            for (JCheckBox box : boxesByItem.values()) {
                initialStates.put(box, box.isSelected());
                if (flag != 0) {
                    return;
                }
            }
        }

        if (boxesByName != null) {
            for (JCheckBox box : boxesByName.values()) {
                initialStates.put(box, box.isSelected());
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    public boolean hasChanges() {
        if (isChanged(recursiveBox)) {
            return true;
        }
        if (isChanged(expandBox)) {
            return true;
        }
        if (boxesByItem != null && anyChanged(boxesByItem.values())) {
            return true;
        }
        if (boxesByName != null && anyChanged(boxesByName.values())) {
            return true;
        }
        return false;
    }

    private boolean anyChanged(Collection<JCheckBox> collection) {
        int flag = WindowUtil.flag();
        Iterator<JCheckBox> it = collection.iterator();
        while (it.hasNext()) {
            JCheckBox box = it.next();
            if (isChanged(box)) {
                return true;
            }
            if (flag != 0) {
                break;
            }
        }
        return false;
    }

    private boolean isChanged(JCheckBox box) {
        return box.isSelected() != initialStates.get(box);
    }

    static JTree getTree(SelectionDialog2 dialog) {
        return dialog.tree;
    }

    private static final String[] LABELS;

    // Decodes the label table from two encoded blocks with different keys
    static {
        String[] table = new String[6];
        java.util.Arrays.fill(table, "");
        int tableIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0007';
        int pos = -1;
        int seed = 119;
        boolean lastBlock = false;

        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 88;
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
            chunkLength = '\f';
            pos = -1;
            seed = 71;
            lastBlock = true;
        }

        LABELS = table;
    }
}
