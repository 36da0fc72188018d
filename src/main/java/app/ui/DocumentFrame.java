/*
 * Builds a document frame on top of MainFrame, with a header strip and one DocumentPanel per shown
 * item, kept in the inherited panels map. The three constructors differ only in the Candidates
 * handed to setupContent: empty, built from the given rows, or the resolver's results plus the
 * given document. setupContent chooses the first item, builds and registers its panel, and shows
 * the frame. showDocument later swaps the visible panel, creating panels on first use. splitWith
 * and unsplit swap the current panel for a vertical JSplitPane and back.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DocumentFrame extends MainFrame {
	/**
	 * Key into the panels map for the panel on screen; setupContent and showDocument both store a
	 * panel under an item before making it current, so getCurrentPanel finds it.
	 */
	private Item3 currentItem;
	/**
	 * Shared by both VisibilityFilter.create calls, so every panel this frame builds is filtered
	 * with the same default attribute items.
	 */
	private final Header pageSettings;

	/**
	 * infoField is only created when Edition.hasFullAccess() holds during setupContent, so other
	 * code must null-check it.
	 */
	private JTextField pathField, infoField;

	public DocumentFrame(Session context, IndexCallback listener, String title, GraphicsConfiguration config) {
		super(context, Messages.createFrame(config), listener, title);
		pageSettings = AttributeRegistry.getDefaultItems();
		setupContent(Candidates.EMPTY);
	}

	public DocumentFrame(Session context, Collection<Row> trie, IndexCallback listener, String title, GraphicsConfiguration config) {
		super(context, Messages.createFrame(config), listener, title);
		pageSettings = AttributeRegistry.getDefaultItems();
		Candidates candidates = new Candidates(trie);
		setupContent(candidates);
	}

	public DocumentFrame(Session context, Item3 document, IndexCallback listener, String title, GraphicsConfiguration config) {
		super(context, Messages.createFrame(config), listener, title);
		pageSettings = AttributeRegistry.getDefaultItems();
		Resolver resolver = context.getResolver();
		Candidates candidates = new Candidates(java.util.Arrays.asList(resolver.getResults()));
		candidates.addItem(document);
		// The resolver's results with the given document added are wrapped in another Candidates
		// before setup.
		setupContent(new Candidates(candidates));
	}

	private void setupContent(Candidates candidates) {
		String[] cached = AbstractPanel.getCachedStrings();
		Container container = frame.getContentPane();
		JPanel headerPanel = new JPanel(new GridLayout(1, 0));
		container.add(headerPanel, labels[2]);
		// toolState already exists because the MainFrame constructor, run by the super call,
		// creates it.
		toolState.candidates = candidates;
		Collection<Item3> used = null;
		// With no candidates, the session's full document list becomes the allowed set, so
		// chooseInitial can pick its first entry.
		if (candidates == null || candidates.isEmpty()) {
			used = context.getDocumentList();
			if (cached != null)
				used = collectFiles(candidates);
		} else {
			used = collectFiles(candidates);
		}
		// chooseInitial needs the allowed set computed above; the path field text and the first
		// panel both depend on its result.
		currentItem = chooseInitial(used);
		pathField = new JTextField(currentItem.toString(), 50);
		pathField.setEditable(false);
		pathField.setBackground(StatusMerge.accentColor);
		pathField.setForeground(Color.WHITE);
		// The click listener, given the allowed items, is only attached when there is more than
		// one item to choose from.
		if (used.size() > 1)
			pathField.addMouseListener(new PathClickListener(this, used));
		headerPanel.add(pathField);
		if (Edition.hasFullAccess()) {
			infoField = new JTextField(Messages.translateRaw(labels[1]), 50);
			infoField.setEditable(false);
			infoField.setBackground(Color.WHITE);
			infoField.setForeground(Color.BLUE);
			infoField.addMouseListener(new InfoClickListener(this));
			headerPanel.add(infoField);
		}
		VisibilityFilter filter = VisibilityFilter.create(currentItem, pageSettings);
		DocumentPanel panel = new DocumentPanel(this, 0, filter, this.toolState);
		// Registering under currentItem is what lets getCurrentPanel return this panel.
		panels.put(currentItem, panel);
		container.add(panel, labels[3]);
		WindowUtil.apply(frame);
		WindowStack.show(context, frame);
	}

	/**
	 * Maps rows to the scope of their node; the HashSet collapses rows from the same document, so
	 * three rows in two documents yield two items.
	 */
	private Collection<Item3> collectFiles(Candidates trie) {
		String[] cached = AbstractPanel.getCachedStrings();
		Set<Item3> candidates = new HashSet<>();
		for (Row row : trie) {
			if (cached != null)
				return candidates;
			Item3 document = row.getNode().getScope();
			candidates.add(document);
			if (cached != null)
				break;
		}
		return candidates;
	}

	/**
	 * Walks the session's document list in order and returns the first entry found in allowed; for
	 * list [A, B, C] and allowed {C, B} the result is B. With no match it falls back to the root
	 * item of the session's documents.
	 */
	private Item3 chooseInitial(Collection<Item3> allowed) {
		String[] cached = AbstractPanel.getCachedStrings();
		for (Item3 document : context.getDocumentList()) {
			if (cached != null)
				return document;
			if (allowed.contains(document))
				return document;
			if (cached != null)
				break;
		}
		return context.getDocuments().getRootItem();
	}

	@Override
	public DocumentPanel getCurrentPanel() {
		// The panels this class stores are all DocumentPanel instances, which the cast relies on.
		return (DocumentPanel) panels.get(currentItem);
	}

	@Override
	public void splitWith(int division, JPanel panel) {
		Container container = frame.getContentPane();
		// Only DocumentPanel children are removed, so the header panel stays in place.
		Component[] components = container.getComponents();
		String[] cached = AbstractPanel.getCachedStrings();
		Component[] array;
		int j = (array = components).length;
		int i = 0;
		for (; i < j; i++) {
			Component component = array[i];
			if (component instanceof DocumentPanel)
				container.remove(component);
			if (cached != null)
				break;
		}
		DocumentPanel upper = getCurrentPanel();
		// Orientation 0 is JSplitPane.VERTICAL_SPLIT, putting the current panel above the given
		// one.
		JSplitPane divider = new JSplitPane(0, upper, panel);
		// A weight of 0.67 gives the upper panel about two thirds of any extra space when the
		// frame is resized.
		divider.setResizeWeight(0.67D);
		container.add(divider, labels[3]);
		// validate recomputes the layout after children were removed and added; without it the
		// change may not appear.
		container.validate();
	}

	@Override
	public void unsplit(int division) {
		Container container = frame.getContentPane();
		String[] cached = AbstractPanel.getCachedStrings();
		Component[] components = container.getComponents();
		Component[] array;
		int j = (array = components).length;
		int i = 0;
		for (; i < j; i++) {
			Component component = array[i];
			if (component instanceof JSplitPane)
				container.remove(component);
			if (cached != null)
				break;
		}
		// Adding the current panel back to the content pane also takes it out of the split pane it
		// sat in, as AWT gives a component one parent.
		container.add(getCurrentPanel(), labels[3]);
		container.validate();
	}

	/**
	 * Reuses the cached panel for the document or creates and caches one, sets its primary and
	 * secondary nodes, replaces whatever view is showing, refreshes the header fields and rebuilds
	 * the panel.
	 */
	public void showDocument(Item3 document, OutlineNode upper, OutlineNode lower) {
		DocumentPanel panel = (DocumentPanel) panels.get(document);
		if (panel == null) {
			VisibilityFilter filter = VisibilityFilter.create(document, pageSettings);
			panel = new DocumentPanel(this, 0, filter, toolState);
			panels.put(document, panel);
		}
		panel.setPrimaryNode(upper);
		panel.setSecondaryNode(lower);
		Container container = frame.getContentPane();
		// Clears both a single panel and a split pane, so switching documents also leaves any
		// split view.
		clearViews(container);
		currentItem = document;
		pathField.setText(currentItem.toString());
		// The info text is derived from the kinds in the new panel's preferences, so it follows
		// the shown document.
		Set<Source2> locals = panel.getPreferences().getKinds();
		if (infoField != null)
			infoField.setText(HistoryModel.describe(context, locals));
		container.add(panel, labels[4]);
		panel.rebuild();
		container.validate();
	}

	/**
	 * Reads the selection from the current panel's controller, so it follows whichever document
	 * showDocument last displayed.
	 */
	public NodeSelection getSelection() {
		DocumentPanel panel = getCurrentPanel();
		OutlineController controller = panel.getController();
		return controller.getSelection();
	}

	private void clearViews(Container container) {
		Component[] components = container.getComponents();
		String[] cached = AbstractPanel.getCachedStrings();
		Component[] array;
		int j = (array = components).length;
		int i = 0;
		while (i < j) {
			Component component;
			component = array[i];
			if (component instanceof DocumentPanel) {
				container.remove(component);
			}
			if (component instanceof JSplitPane)
				container.remove(component);
			i++;
			if (cached != null) return;
		}
	}

	static String getTitleLabel() {
		// Returns the label translated once when the class was initialised.
		return translatedLabel;
	}

	private static final String translatedLabel;
	private static final String[] labels;

	// Decodes the two length-prefixed string tables
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] tables = { "", "" };
		int[] keys = { 98, 85 };
		int[] firstLengths = { 7, 6 };
		int[] mask = { 15, 76, 106, 50, 55, 81, 45 };
		for (int table = 0; table < tables.length; table++) {
			String data = tables[table];
			int length = firstLengths[table];
			int start = 0;
			while (data.length() > 0) {
				char[] chars = data.substring(start, start + length).toCharArray();
				for (int k = 0; k < chars.length; k++)
					chars[k] = (char) (chars[k] ^ (keys[table] ^ mask[k % 7]));
				decoded[count++] = new String(chars).intern();
				start += length;
				if (start >= data.length())
					break;
				// After the first entry, whose length comes from firstLengths, each entry's length
				// is the char stored just before it.
				length = data.charAt(start);
				start++;
			}
		}
		labels = decoded;
		// Must follow the labels assignment, since it reads labels[0].
		translatedLabel = Messages.translate(labels[0], TextStyle.Sentence);
	}

}
