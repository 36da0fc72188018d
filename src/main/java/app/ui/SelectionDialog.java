/*
 * Builds and shows a modal OK/Cancel dialog whose content is a checkbox tree over a KeepRuleSet:
 * two option boxes, then sections for sources, class names, method names, field groups and pattern
 * parts, each box preset from the store. The constructor builds the panel, then blocks in
 * showConfirmDialog and records whether OK was chosen. Each section keeps its boxes in a map keyed
 * by the value written back, and captureStates snapshots every starting state into initialStates.
 * After the dialog closes, applySelections resets the store and re-adds only checked entries,
 * while hasChanges compares current states with the snapshot. A section's map stays null when that
 * section is not built, so later passes test for null.
 */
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

public class SelectionDialog {

    /**
     * Supplies the sources, class names, field names and sections that are listed.
     */
    private final Project settings;
    /**
     * Read to preset every box; applySelections resets it and refills it from the boxes.
     */
    private final KeepRuleSet selectionStore;
    /**
     * Set once in the constructor; true only when the user pressed OK.
     */
    private final boolean confirmed;

    /**
     * Keyed by the Source2 that applySelections hands to addRule; null unless the full-access
     * sources section was built.
     */
    private Map<Source2, JCheckBox> typeBoxes;
    private Map<String, JCheckBox> itemBoxes;
    /**
     * Keyed by the bracketed part of each field name, while the box shows the full text: "run [x]"
     * is shown as "run [x]" but stored and checked as "x". Two names with the same bracketed part
     * share one key, so the later box replaces the earlier one in the map, though both stay in the
     * tree.
     */
    private Map<String, JCheckBox> keyedBoxes;
    /**
     * Holds only childless groups, keyed by group.getName(); the box shows group.toString().
     */
    private Map<String, JCheckBox> groupBoxes;
    /**
     * Keyed by each part that PatternMatcher.extract returns from the store's pattern text.
     */
    private Map<String, JCheckBox> extraBoxes;
    private JCheckBox firstOptionBox;
    private JCheckBox secondOptionBox;
    private JTree tree;
    /**
     * Snapshot of each box's state right after buildPanel preset it, keyed by the box itself;
     * hasChanges measures against it.
     */
    private Map<Object, Boolean> initialStates;

    /**
     * Heading and option labels, looked up by index in buildPanel.
     */
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        // Slots start filled so no index in the table is ever null.
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = (char) 7;
        int position = -1;
        outer: while (packedLength > 0) {
            int key = 40;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 9;
                        break;
                    }
                    // Each character is XORed with key XOR a mask picked by its index modulo 7.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                case 0:
                    decoded[count++] = value;
                    if ((position += partLength) < packedLength) {
                        partLength = packed.charAt(position);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((position += partLength) < packedLength) {
                        partLength = packed.charAt(position);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    partLength = (char) 8;
                    position = -1;
                    break;
                }
                key = 31;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public SelectionDialog(String _theTitle, Project _settings, KeepRuleSet _selectionStore,
                           GraphicsConfiguration configuration) {
        settings = _settings;
        selectionStore = _selectionStore;
        JPanel _optionsPanel = buildPanel();
        SelectionPane _messagePanel = new SelectionPane(this, _optionsPanel, _optionsPanel);
        // -1 is JOptionPane.PLAIN_MESSAGE, so no icon is shown; Cancel or closing the window
        // leaves confirmed false, as only OK_OPTION sets it.
        confirmed = JOptionPane.showConfirmDialog(Messages.parentOf(configuration), _messagePanel, _theTitle,
                JOptionPane.OK_CANCEL_OPTION, -1) == JOptionPane.OK_OPTION;
    }

    private JPanel buildPanel() {

        // FlowLayout(0) is FlowLayout.LEFT.
        JPanel _mainPanel = new JPanel(new FlowLayout(0));
        _mainPanel.setBackground(Color.WHITE);

        DefaultMutableTreeNode _rootNode = new DefaultMutableTreeNode(Messages.get(strings[5]));
        DefaultMutableTreeNode _preNode = new DefaultMutableTreeNode(Messages.styled(strings[1],
                TextStyle.Sentence));
        // Runtime flag that gates the loops below.
        int flag = WindowUtil.getInitialFlag();
        _rootNode.add(_preNode);

        firstOptionBox = new JCheckBox(Messages.get(strings[6]));
        firstOptionBox.setBackground(Color.WHITE);
        // The two option boxes are always built, so applySelections and hasChanges use them
        // without a null check.
        firstOptionBox.setSelected(selectionStore.isShrinkEnabled());
        DefaultMutableTreeNode _preOpt1Node = new DefaultMutableTreeNode(firstOptionBox);
        _preNode.add(_preOpt1Node);

        secondOptionBox = new JCheckBox(Messages.get(strings[2]));
        secondOptionBox.setBackground(Color.WHITE);
        secondOptionBox.setSelected(selectionStore.isOptimizeEnabled());
        DefaultMutableTreeNode _preOpt2Node = new DefaultMutableTreeNode(secondOptionBox);
        _preNode.add(_preOpt2Node);

        // Sources are listed only with full access and at least one source present.
        if (Edition.hasFullAccess() && settings.getSession().getPlayer().count() > 0) {

            DefaultMutableTreeNode _listingNode = new DefaultMutableTreeNode(
                    Messages.styled(strings[0], TextStyle.Sentence));
            _rootNode.add(_listingNode);

            typeBoxes = new HashMap<>();
            for (Iterator<Source2> _typeIterator = settings.getSession().getPlayer().getSources().iterator(); _typeIterator
                    .hasNext();)
            {
                Source2 _currentType = _typeIterator.next();
                JCheckBox _typeBox = new JCheckBox(_currentType.toString());
                _typeBox.setBackground(Color.WHITE);
                // The box is created before this test, but when flag is 0 the loop ends at the
                // first element before anything is stored, leaving the heading with no children
                // and the map empty; the class, method and group loops below behave the same way.
                if (flag == 0) {
                    break;
                }
                typeBoxes.put(_currentType, _typeBox);
                _typeBox.setSelected(selectionStore.matchesRule(_currentType));

                DefaultMutableTreeNode _typeNode = new DefaultMutableTreeNode(_typeBox);
                _listingNode.add(_typeNode);
            }
        }

        Collection<String> _classNames = settings.getScope().getClassNames();
        // Each section is added only when its collection is non-empty, so an absent section means
        // a null map.
        if (_classNames.size() > 0) {
            DefaultMutableTreeNode _categoryNode = new DefaultMutableTreeNode(
                    Messages.styled(strings[7], TextStyle.Sentence));
            _rootNode.add(_categoryNode);

            itemBoxes = new HashMap<>();
            Iterator<String> _nameIterator = _classNames.iterator();
            while (_nameIterator.hasNext()) {
                String _className = _nameIterator.next();
                JCheckBox _classBox = new JCheckBox(_className);
                if (flag == 0) {
                    break;
                }
                itemBoxes.put(_className, _classBox);
                _classBox.setBackground(Color.WHITE);

                _classBox.setSelected(selectionStore.containsClassName(_className));
                DefaultMutableTreeNode _classNode = new DefaultMutableTreeNode(_classBox);
                _categoryNode.add(_classNode);
            }
        }

        Collection<String> _allFields = settings.getScope().getFieldNames();
        if (_allFields.size() > 0) {
            DefaultMutableTreeNode _methodListNode = new DefaultMutableTreeNode(
                    settings.getScope().getFieldLabel());
            _rootNode.add(_methodListNode);

            keyedBoxes = new HashMap<>();
            for (Iterator<String> _fieldIterator = _allFields.iterator(); _fieldIterator
                    .hasNext();)
            {
                String _fieldFull = _fieldIterator.next();
                // The map key and the store lookup use this short form; see keyedBoxes.
                String _fieldShort = extractBracketed(_fieldFull);

                JCheckBox _methodBox = new JCheckBox(_fieldFull);
                _methodBox.setBackground(Color.WHITE);
                if (flag == 0) {
                    break;
                }
                keyedBoxes.put(_fieldShort, _methodBox);

                _methodBox.setSelected(selectionStore.containsMethodName(_fieldShort));
                DefaultMutableTreeNode _methodNode = new DefaultMutableTreeNode(_methodBox);
                _methodListNode.add(_methodNode);
            }
        }

        if (settings.getScope().getSections().size() > 0) {
            DefaultMutableTreeNode _treeRootNode = new DefaultMutableTreeNode(
                    Messages.styled(strings[3], TextStyle.Sentence));
            _rootNode.add(_treeRootNode);

            groupBoxes = new HashMap<>();
            Iterator<TreeNode2> _groupIterator = settings.getScope().getSections()
                    .iterator();
            while (_groupIterator.hasNext()) {
                TreeNode2 _currentGroup = _groupIterator.next();
                if (flag == 0) {
                    break;
                }
                // Groups recurse, so nested sections become nested tree nodes.
                addGroup(_treeRootNode, _currentGroup);
            }
        }

        String _pattern = selectionStore.getPatternText();
        // The pattern section appears only when the stored text is a pattern.
        if (PatternMatcher.isPattern(_pattern)) {
            DefaultMutableTreeNode _patternNode = new DefaultMutableTreeNode(
                    Messages.styled(strings[4],
                    TextStyle.Sentence));
            _rootNode.add(_patternNode);

            extraBoxes = new HashMap<>();
            Iterator<String> _patternIterator = PatternMatcher.extract(_pattern).iterator();
            while (_patternIterator.hasNext()) {
                String _partPattern = _patternIterator.next();
                JCheckBox _patternBox = new JCheckBox(_partPattern);
                _patternBox.setBackground(Color.WHITE);
                extraBoxes.put(_partPattern, _patternBox);

                _patternBox.setSelected(selectionStore.containsPattern(_partPattern));
                DefaultMutableTreeNode _patternChild = new DefaultMutableTreeNode(_patternBox);
                _patternNode.add(_patternChild);
                // Unlike the loops above, this test comes after the box is added; when flag is 0
                // the method returns right after the first pattern box, before captureStates runs
                // and before the tree is created or added, so the panel comes back without a tree.
                if (flag == 0) {
                    return _mainPanel;
                }
            }
        }
        // Must run after every box is preset and before the user sees them, so the snapshot holds
        // the store's values.
        captureStates();
        tree = new JTree(_rootNode);
        tree.setCellRenderer(new CheckBoxTreeRenderer());
        // The listener reaches the tree through getTree, which needs the tree field set on the
        // line above.
        tree.addTreeSelectionListener(new CheckBoxSelectionListener(this));

        tree.addTreeWillExpandListener(new ExpandGuard());
        // Needs the tree field, so it runs only after the JTree exists.
        collapseLeaves(_rootNode);
        _mainPanel.add(tree);
        return _mainPanel;
    }

    /**
     * A childless group becomes a checkbox leaf preset from containsFieldName. When flag is
     * nonzero the method continues past the leaf: the group also gets a plain node drawn by the
     * fallback label, and a group with children recurses into its first child only.
     */
    private void addGroup(DefaultMutableTreeNode parent, TreeNode2 group) {
        int flag = WindowUtil.getOtherFlag();

        if (group.getChildren().isEmpty()) {
            String _fieldName = group.getName();
            JCheckBox _leafBox = new JCheckBox(group.toString());
            _leafBox.setBackground(Color.WHITE);
            groupBoxes.put(_fieldName, _leafBox);

            _leafBox.setSelected(selectionStore.containsFieldName(_fieldName));
            DefaultMutableTreeNode _leafNode = new DefaultMutableTreeNode(_leafBox);
            parent.add(_leafNode);
            if (flag == 0) {
                return;
            }
        }
        DefaultMutableTreeNode _parentNode = new DefaultMutableTreeNode(group);

        parent.add(_parentNode);
        for (TreeNode2 _childGroup : group.getChildren()) {
            addGroup(_parentNode, _childGroup);
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Returns the text between the first '[' and the next ']': "get [id]" gives "id". With no
     * brackets at all, indexOf gives -1 for both, substring(0, -1) throws and the whole text is
     * returned.
     */
    private String extractBracketed(String _fullContent) {
        try {
            int _openBracket = _fullContent.indexOf('[');
            int _closeBracket = _fullContent.indexOf(']', _openBracket);
            return _fullContent.substring(_openBracket + 1, _closeBracket);
        } catch (Exception _extractError) {
            return _fullContent;
        }
    }

    /**
     * Walks the tree in preorder and collapses the path to every leaf; when flag is 0 it stops
     * after the root, which preorder visits first.
     */
    private void collapseLeaves(DefaultMutableTreeNode rootNode) {
        int flag = WindowUtil.getInitialFlag();
        Enumeration<?> _enumerator = rootNode.preorderEnumeration();
        while (_enumerator.hasMoreElements()) {
            DefaultMutableTreeNode _nodeObj = (DefaultMutableTreeNode) _enumerator
                    .nextElement();

            if (_nodeObj.isLeaf()) {
                TreePath _leafPath = new TreePath(_nodeObj.getPath());
                tree.collapsePath(_leafPath);
            }
            if (flag == 0) {
                break;
            }
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Does nothing unless OK was pressed. Otherwise it clears the store and writes back the
     * options and every checked entry, so an entry whose box was unchecked is dropped.
     * updateRetained runs once at the end on both normal exits.
     */
    public void applySelections() {
        int flag = WindowUtil.getInitialFlag();
        if (!confirmed) {
            return;
        }
        // Resetting first is what removes unchecked entries, since the loops below only ever add.
        selectionStore.reset();
        selectionStore.setShrinkFlags(firstOptionBox.isSelected(),
                secondOptionBox.isSelected());

        Iterator<?> _key;
        boolean _on = false;
        // Tells whether _on holds the result of the last hasNext() call.
        boolean _checked;
        collect: {
            if (typeBoxes != null) {
                _key = typeBoxes.keySet().iterator();
                while (_key.hasNext()) {
                    Source2 _type = (Source2) _key.next();
                    _on = typeBoxes.get(_type).isSelected();
                    // When flag is 0 the block is left at the first box with _checked true, so the
                    // loop below starts from this iterator and this box's state rather than from a
                    // fresh hasNext().
                    if (flag == 0) {
                        _checked = true;
                        break collect;
                    }
                    if (_on) {
                        selectionStore.addRule(_type);
                    }
                }
            }
            if (itemBoxes != null) {
                _key = itemBoxes.keySet().iterator();
                while (_key.hasNext()) {
                    String _item = (String) _key.next();
                    _on = itemBoxes.get(_item).isSelected();
                    if (flag == 0) {
                        _checked = true;
                        break collect;
                    }
                    if (_on) {
                        selectionStore.addClassName(_item);
                    }
                }
            }
            if (keyedBoxes != null) {
                _key = keyedBoxes.keySet().iterator();
                while (_key.hasNext()) {
                    String _field = (String) _key.next();
                    _on = keyedBoxes.get(_field).isSelected();
                    if (flag == 0) {
                        _checked = true;
                        break collect;
                    }
                    if (_on) {
                        selectionStore.addMethodName(_field);
                    }
                }
            }
            if (groupBoxes != null) {
                _key = groupBoxes.keySet().iterator();
                while (_key.hasNext()) {
                    String _group = (String) _key.next();
                    _on = groupBoxes.get(_group).isSelected();
                    if (flag == 0) {
                        _checked = true;
                        break collect;
                    }
                    if (_on) {
                        selectionStore.addFieldName(_group);
                    }
                }
            }
            // With no pattern section there is nothing more to add, so the store is updated here
            // and the loop below is skipped.
            if (extraBoxes == null) {
                selectionStore.updateRetained();
                return;
            }
            _key = extraBoxes.keySet().iterator();
            _checked = false;
        }
        // Walks extraBoxes in two steps: with _checked false it stores hasNext() in _on, and with
        // _checked true it ends on false or handles one key. For two patterns: hasNext true, first
        // handled, hasNext true, second handled, hasNext false, loop ends and updateRetained runs.
        while (true) {
            if (_checked) {
                if (!_on) {
                    break;
                }
                String _customPattern = (String) _key.next();
                JCheckBox _extraBox = extraBoxes.get(_customPattern);
                // When flag is 0 this returns before updateRetained is called.
                if (flag == 0) {
                    return;
                }
                if (_extraBox.isSelected()) {
                    selectionStore.addPattern(_customPattern);
                }
                if (flag == 0) {
                    break;
                }
                _checked = false;
            } else {
                _on = _key.hasNext();
                _checked = true;
            }
        }
        selectionStore.updateRetained();
    }

    /**
     * Records the current state of every box. When flag is 0 every section is recorded in full.
     * Otherwise the labeled breaks record one box per visited section and skip the next: a first
     * source box jumps to keyedBoxes, then one keyed box jumps to extraBoxes; with no sources, one
     * class box jumps to groupBoxes, and one group box returns.
     */
    private void captureStates() {
        initialStates = new HashMap<>();
        int flag = WindowUtil.getOtherFlag();
        initialStates.put(firstOptionBox, firstOptionBox.isSelected());
        initialStates.put(secondOptionBox, secondOptionBox.isSelected());

        toExtra: {
            toGroups: {
                toKeyed: {
                    if (typeBoxes != null) {
                        for (JCheckBox _trackedBox : typeBoxes.values()) {
                            initialStates.put(_trackedBox, _trackedBox.isSelected());
                            if (flag != 0) {
                                break toKeyed;
                            }
                        }
                    }
                    if (itemBoxes != null) {
                        for (JCheckBox _checkbox : itemBoxes.values()) {
                            initialStates.put(_checkbox, _checkbox.isSelected());
                            if (flag != 0) {
                                break toGroups;
                            }
                        }
                    }
                }
                if (keyedBoxes != null) {
                    for (JCheckBox _trackedBox : keyedBoxes.values()) {
                        initialStates.put(_trackedBox, _trackedBox.isSelected());
                        if (flag != 0) {
                            break toExtra;
                        }
                    }
                }
            }
            if (groupBoxes != null) {
                for (JCheckBox _item : groupBoxes.values()) {
                    initialStates.put(_item, _item.isSelected());
                    if (flag != 0) {
                        return;
                    }
                }
            }
        }
        if (extraBoxes != null) {
            for (JCheckBox _element : extraBoxes.values()) {
                initialStates.put(_element, _element.isSelected());
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Checks the options first, then each built section in turn, and answers true at the first box
     * whose state differs from the snapshot; it is false only when no box differs.
     */
    public boolean hasChanges() {
        if (isChanged(firstOptionBox)) {
            return true;
        }
        if (isChanged(secondOptionBox)) {
            return true;
        }
        if (typeBoxes != null && anyChanged(typeBoxes.values())) {
            return true;
        }
        if (itemBoxes != null && anyChanged(itemBoxes.values())) {
            return true;
        }
        if (keyedBoxes != null && anyChanged(keyedBoxes.values())) {
            return true;
        }
        if (groupBoxes != null && anyChanged(groupBoxes.values())) {
            return true;
        }
        if (extraBoxes != null && anyChanged(extraBoxes.values())) {
            return true;
        }
        return false;
    }

    /**
     * An empty collection gives false. When flag is 0 the first box's result is returned as is;
     * otherwise the walk stops at the first changed box.
     */
    private boolean anyChanged(Collection<JCheckBox> boxes) {
        int flag = WindowUtil.getInitialFlag();
        Iterator<JCheckBox> _boxIterator = boxes.iterator();
        while (_boxIterator.hasNext()) {
            boolean _changed = isChanged(_boxIterator.next());
            if (flag == 0) {
                return _changed;
            }
            if (_changed) {
                return true;
            }
            if (flag == 0) {
                break;
            }
        }
        return false;
    }

    private boolean isChanged(JCheckBox boxRef) {
        // Each box passed here needs an entry in initialStates; get returns null otherwise, and
        // unboxing that throws NullPointerException.
        return boxRef.isSelected() != initialStates.get(boxRef).booleanValue();
    }

    // Gives the selection listener access to the tree.
    static JTree getTree(SelectionDialog dialog) {
        // Stays null until buildPanel creates the tree.
        return dialog.tree;
    }
}
