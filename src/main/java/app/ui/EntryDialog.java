package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * An entry dialog lets a user create and edit an entry known to the entire document. Depending
 * on whether entry is added to a parent as well, the user may also specify the parent item
 * underneath which the entry is to be created.
 */

public class EntryDialog
{
	/**
	 * Indicates whether this dialog is read-only. This is true if the item is not editable.
	 */

    private final boolean readOnly;

    /**
     * The overall title of the dialog.
     */

    private final String title;

    /**
     * The JDialog object for this dialog.
     */

    private final JDialog dialog;

    /**
     * Indicates whether a parent is to be selected for this entry.
     */

    private final boolean addToParent;

    /**
     * A close callback to invoke when the user closes this dialog.
     */

    private final CloseCallback listener;

    /**
     * The projects/documents manager.
     */

    private final Project repository;

    /**
     * The root item of the documents.
     */

    private final Node3 rootItem;

    /**
     * The active entry that is to be edited.
     */

    private Node3 item;

    /**
     * A reference to a set of selected annotations, if item contains annotations.
     */

    private final Set<Annotation> selectedTags;

    /**
     * A text field for viewing/editing the set of selected annotations, if any.
     */

    private final JTextField selectionField;

    /**
     * A reference to the item value nodes, if the item contains values.
     */

    private Node3 value;

    /**
     * A text field used to edit the item value nodes, if the item contains values.
     */

    private final JTextField valueField;

    /**
     * A text field for editing the item name.
     */

    private final JTextField nameField;

    /**
     * A text field for editing the item summary.
     */

    private final JTextField summaryField;

    /**
     * A combo box for selecting the item type.
     */

    private final JComboBox<StringParser> typeBox;

    /**
     * A text area for editing item notes.
     */

    private final JTextArea notesArea;

    /**
     * Used to edit or select the parent entry, if present in dialog.
     */

    private JComboBox<Node3> parentBox;

    private boolean modified = false;

    /**
     * Strings used by this dialog, unpacked from masked form.
     */

    private static final String[] STRINGS = new String[15];

    static {
        java.util.Arrays.fill(STRINGS, "");
        int index = unpack("", 6, 38, 0);
        unpack("", 12, 100, index);
    }

    /**
     * Unpacks the masked strings held in the given text into {@link #STRINGS}. The first
     * string has the given length; each later one is preceded by a character giving its length.
     *
     * @param text the packed text
     * @param length the length of the first string
     * @param key the mask key of the text
     * @param index the index in {@link #STRINGS} of the first string
     * @return the index after the last string unpacked
     */

    private static int unpack(String text, int length, int key, int index)
    {
        int pos = 0;
        while (text.length() > 0) {
            char[] chars = text.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ maskAt(i);
            }
            STRINGS[index++] = new String(chars).intern();
            pos += length;
            if (pos >= text.length()) return index;
            length = text.charAt(pos);
            pos++;
        }
        return index;
    }

    /**
     * @param i the character position
     * @return the mask value for the given character position
     */

    private static int maskAt(int i)
    {
        switch (i % 7) {
            case 0:
                return 52;
            case 1:
                return 40;
            case 2:
                return 1;
            case 3:
                return 65;
            case 4:
                return 35;
            case 5:
                return 88;
            default:
                return 55;
        }
    }

    /**
     * Constructor.
     *
     * @param repository the projects/documents manager
     * @param item the item to edit
     * @param addToParent true if a parent is to be selected for this item, false otherwise
     * @param listener a close callback to be invoked, or <code>null</code>
     * @param owner the owner of the dialog
     * @param title the overall title of the dialog
     * @param config a graphics configuration for the dialog
     */

    public EntryDialog(Project repository, Node3 item, boolean addToParent, 
    	CloseCallback listener, Window owner, String title, GraphicsConfiguration config)
    {
        String[] res = AppLookup.getResources();
        this.repository = repository;
		this.listener = listener;
		this.addToParent = addToParent;
		this.readOnly = !item.isEditable();
		this.rootItem = repository.getDocuments().getRootItem();
		this.item = item;
		this.title = ErrorDialogs.joinMessage(title, Messages.get(STRINGS[9]));
		this.dialog = new JDialog(owner, this.title);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowCloseListener());
		Container pane = dialog.getContentPane();
		JPanel grid = new JPanel(new GridLayout2(2, 2));
		JScrollPane scroll = new JScrollPane(grid);
		pane.add(scroll, STRINGS[12]);
		DocumentChangeListener changeListener = new DocumentChangeListener();
		nameField = new JTextField(20);
		nameField.setEditable(!readOnly);
		String text = item.getName();
		nameField.setText(text);
		if (item == rootItem) {
			nameField.setEditable(false);
		}
		nameField.getDocument().addDocumentListener(changeListener);
		grid.add(wrapWithTitle(STRINGS[4], nameField));
		summaryField = new JTextField(30);
		text = item.getSummary();
		summaryField.setText(text);
		summaryField.setEditable(!readOnly);
		summaryField.getDocument().addDocumentListener(changeListener);
		grid.add(wrapWithTitle(STRINGS[8], summaryField));
		typeBox = new JComboBox<>(StringParser.values());
		typeBox.setEnabled(!readOnly);
		StringParser type = currentType();
		typeBox.setSelectedItem(type);
		if (Features.isEnabled(STRINGS[11])) {
			grid.add(wrapWithTitle(STRINGS[0], typeBox));
		}
		value = item.getValue();
		text = value.toString();
		valueField = new JTextField(text, 30);
		valueField.setEditable(false);
		valueField.setBackground(Color.WHITE);
		valueField.addMouseListener(new ValueClickListener(item, owner));
		grid.add(wrapWithTitle(STRINGS[13], valueField));
		selectedTags = new HashSet<>(item.getAnnotations());
		text = AnnotationMatcher.format(repository, selectedTags);
		selectionField = new JTextField(text, 30);
		selectionField.setEditable(false);
		if (!readOnly) selectionField.setBackground(Color.WHITE);
		selectionField.addMouseListener(new SelectionClickListener(repository, config));
		if (Edition.hasFullAccess()) {
			grid.add(wrapWithTitle(STRINGS[7], selectionField));
		}
		notesArea = new JTextArea(5, 70);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		if (item != null) {
			text = item.getNotes();
			notesArea.setText(text);
		}
		notesArea.setEditable(!readOnly);
		notesArea.setDragEnabled(!readOnly);
		notesArea.addMouseListener(new TextComponentPopupListener(notesArea, readOnly));
		notesArea.getDocument().addDocumentListener(changeListener);
		scroll = new JScrollPane(notesArea);
		grid.add(wrapWithTitle(STRINGS[10], scroll));
		if (addToParent && (item != rootItem)) {
			addParentRow(grid);
		}
		JToolBar buttons = new JToolBar();
		buttons.setFloatable(false);
		buttons.add(Box.createHorizontalGlue());
		buttons.add(new CancelAction());
		buttons.add(ButtonFactory.create(STRINGS[2]));
		if (!readOnly) {
			buttons.add(new SaveAction());
		}
		pane.add(buttons, STRINGS[6]);
		dialog.pack();
		WindowUtil.centerOnScreen(dialog);
		dialog.setVisible(true);
		if (res == null) {
			Messages.setResources(new String[3]);
		}
	}

    /**
     * Constructs and adds the parent selector combo box on the dialog.
     *
     * @param panel the panel to which the parent selector is to be added
     */

    private void addParentRow(JComponent panel)
    {
    	String[] res = AppLookup.getResources();
    	Node3 parent = item == null ? rootItem : item.getParent();
    	if (readOnly) {
	        JTextField valueField = new JTextField(parent.toString(), 70);
			valueField.setEditable(false);
			panel.add(wrapWithTitle(STRINGS[14], valueField));
    	} else {
    		parentBox = new JComboBox<>();
    		parentBox.setEnabled(!readOnly);
    		for (Node3 node : repository.getDocuments().getAllNodes()) {
    			if (res == null) {
    				return;
    			}
    			if (!node.isDescendantOf(item)) {
    				parentBox.addItem(node);
    			}
    			if (res == null) {
    				break;
    			}
    		}
    		parentBox.setSelectedItem(parent);
    		panel.add(wrapWithTitle(STRINGS[3], parentBox));
    	}
    }

    /**
     * Marks this dialog as modified.
     */

    private void markModified()
    {
    	this.modified = true;
    }

    /**
     * @return true if the user has modified any fields of this view
     */

    private boolean hasChanges()
    {
    	if (readOnly) return false;
    	if (modified) return true;
    	StringParser type = currentType();
    	if (typeBox.getSelectedItem() != type) return true;
        if (value != null) {
            if (!value.equals(item.getValue())) return true;
        }
    	return (!selectedTags.equals(item.getAnnotations()));
    }

    /**
     * @return the type object for the current item
     */

    private StringParser currentType()
    {
    	StringParser type = null;
    	if (item != null) type = item.getType();
    	if (type != null) return type;
    	return repository.getSession().getMode().getDefaultType();
    }

    /**
     * @return the currently selected parent entry
     */

    private Node3 selectedParent()
    {
    	if (parentBox == null) return null;
    	return (Node3) parentBox.getSelectedItem();
    }

    /**
     * Executes the save action on the dialog and closes it.
     */

    private void save()
    {
        String[] res = AppLookup.getResources();
        if (readOnly) {
            dialog.dispose();
            if (listener != null) {
                listener.close(1);
            }
            return;
        }
        String name = nameField.getText().trim();
        if (name.isEmpty()) {
            ErrorDialogs.showErrorMessage(title, repository.getSession(), Messages.get(STRINGS[1]));
            return;
        }
        Node3 dupItem = repository.getDocuments().getEntry(name);
        if ((dupItem != null) && (dupItem != item)) {
            String text = Messages.format(STRINGS[5], name);
            ErrorDialogs.showErrorMessage(title, repository.getSession(), text);
            return;
        }
        String summary = summaryField.getText().trim();
        if (item == null) {
            item = repository.getDocuments().getScopedEntry(name, summary);
            if (res == null) {
                item.setName(name);
                item.setSummary(summary);
            }
        } else {
            item.setName(name);
            item.setSummary(summary);
        }
        item.setType((StringParser) typeBox.getSelectedItem());
        item.setNotes(notesArea.getText().trim());
        if (addToParent && (item != rootItem)) {
            repository.getDocuments().attachChild(selectedParent(), item);
        }
		item.setValue(value);
		item.commit();
		item.setTags(selectedTags);
		dialog.dispose();
		if (listener != null) {
			listener.close(0);
		}
	}

	/**
	 * Cancels the action.
	 */

	private void cancel()
	{
		dialog.dispose();
		if (listener != null) {
			listener.close(1);
		}
	}

	/**
	 * Wraps the given component with a titled border into a JPanel.
	 *
	 * @param key the border key from which to obtain the title
	 * @param c the component to wrap
	 * @return the described JPanel
	 */

	private JComponent wrapWithTitle(String key, JComponent c)
	{
		JPanel panel = new JPanel();
		panel.add(c);
		panel.setBorder(new TitledBorder(Messages.get(key)));
		panel.setMaximumSize(panel.getPreferredSize());
		panel.setAlignmentX(0f);
		return panel;
	}

	/**
	 * Marks the dialog as modified on any change to an edited text document.
	 */

	private class DocumentChangeListener
		implements javax.swing.event.DocumentListener
    {
        @Override
        public void insertUpdate(javax.swing.event.DocumentEvent e)
        {
            markModified();
        }

        @Override
        public void removeUpdate(javax.swing.event.DocumentEvent e)
        {
            markModified();
        }

        @Override
        public void changedUpdate(javax.swing.event.DocumentEvent e)
        {
            markModified();
        }
    }

    /**
     * Invoked when the user clicks on the item value field.
     */

    private class ValueClickListener
    	extends MouseAdapter
    {
    	/**
    	 * The item whose value is edited.
    	 */

    	private final Node3 item;

    	/**
    	 * The owner window of the value editor.
    	 */

    	private final Window owner;

    	/**
    	 * Constructor.
    	 *
    	 * @param item the item whose value is edited
    	 * @param owner the owner window of the value editor
    	 */

    	ValueClickListener(Node3 item, Window owner)
    	{
    		this.item = item;
    		this.owner = owner;
    	}

        @Override
		public void mouseClicked(MouseEvent e)
		{
			Node3 node = value;
			if (node == null) {
				node = item.getValue();
			}
			FormulaEditor dialog =
				new FormulaEditor(repository, node, owner);
			node = dialog.getResult();
			if (node != null) {
			    value = node;
				markModified();
				String text = node.toString();
				valueField.setText(text);
			}
        }
    }

    /**
     * Invoked when the user clicks on the item tag selection field.
     */

	private class SelectionClickListener
		extends MouseAdapter
	{
		/**
		 * The document repository.
		 */

		private final Project repository;

		/**
		 * The graphics configuration of the owner window.
		 */

		private final GraphicsConfiguration config;

		/**
		 * Constructor.
		 *
		 * @param repository the document repository
		 * @param config a graphics configuration for the dialog
		 */

		public SelectionClickListener
		(
			Project repository,
			GraphicsConfiguration config)
		{
			this.repository = repository;
			this.config = config;
		}

		@Override
		public void mouseClicked(MouseEvent e)
		{
			Project repository = this.repository;
			if (!Edition.hasFullAccess()) {
			    return;
		    }
			Header document = repository.getDocuments();
			Collection<Annotation> tags = document.getAllTags();
			if (tags.isEmpty()) {
				return;
			}
			TagSelectDialog selectDialog = new TagSelectDialog(tags,
				selectedTags, dialog, title, repository, config, EntryDialog.this);
			tags = selectDialog.getSelection();
			if ((tags != null) && (tags != selectedTags)) {
				selectedTags.clear();
				selectedTags.addAll(tags);
				markModified();
				String text = AnnotationMatcher.format(repository, selectedTags);
				selectionField.setText(text);
			}
        }
    }

    private class CancelAction
    	extends AbstractAction
    {
        public CancelAction()
        {
			String key = Externals.CANCEL_ACTION_KEY;
			putValue(NAME, Messages.get(key + Externals.NAME_SUFFIX));
			int i = Messages.getCharacter(key + Externals.MNEMONIC_SUFFIX);
			if (i > 0) {
				putValue(MNEMONIC_KEY, new Integer(i));
			}
			key = key + Externals.ACCELERATOR_SUFFIX;
			KeyStroke ks = SystemUtil.getKeyStroke(Messages.get(key));
			putValue(ACCELERATOR_KEY, ks);
		}

		@Override
        public void actionPerformed(ActionEvent event)
        {
			if (hasChanges()) {
				int i = ErrorDialogs.showYesNoMessage(title, repository.getSession(),
                    Messages.get(Externals.ITEM_CHANGED_QUESTION), false);
				if (i != 0) {
					cancel();
					return;
				}
			}
			save();
        }
    }

    private class SaveAction
    	extends AbstractAction
    {
        public SaveAction()
        {
			String key = Externals.SAVE_ACTION_KEY;
			putValue(NAME, Messages.get(key + Externals.NAME_SUFFIX));
			int i = Messages.getCharacter(key + Externals.MNEMONIC_SUFFIX);
			if (i > 0) {
				putValue(MNEMONIC_KEY, new Integer(i));
			}
			key = key + Externals.ACCELERATOR_SUFFIX;
			KeyStroke ks = SystemUtil.getKeyStroke(Messages.get(key));
			putValue(ACCELERATOR_KEY, ks);
		}

		@Override
        public void actionPerformed(ActionEvent event)
        {
			save();
        }
    }
    
    private class WindowCloseListener
    	extends WindowAdapter
    {
    	@Override
		public void windowClosing(WindowEvent event)
		{
			if (hasChanges()) {
				int i = ErrorDialogs.showYesNoMessage(title, repository.getSession(),
                    Messages.get(Externals.ITEM_CHANGED_QUESTION), false);
				if (i != 0) {
					cancel();
					return;
				}
			}
			save();
		}
    }
}
