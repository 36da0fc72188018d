/*
 * Shows a tree model as a window: a JTree of entries on the left of a split pane, and an HTML page
 * panel built for each page name, with a toolbar along one edge. Values from the caller's settings
 * map are copied into a NoteStore when the viewer is built. On close they are written back into
 * that same map, keeping non-empty values only, and the callback receives 0. On cancel the
 * callback receives 1 and nothing is written. Static package accessors expose private state to the
 * handler objects that are given this instance.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Window showing a tree of the model's entries beside one page panel per entry,
 * with a toolbar. Values from the settings map are held in a {@link NoteStore}
 * and written back when the window is closed.
 *
 * <p>
 * The {@link IndexCallback} receives 0 when the window is closed and 1 when it
 * is cancelled or cannot be shown.
 * </p>
 */
public class DocumentViewer {
	public static final Color GRAY_BACKGROUND = new Color(0xdd,0xdd,0xdd);

	public static final Color HIGHLIGHT_GREEN = new Color(0x99,0xff,0x66);
	private static final Color PANEL_BLUE = new Color(0xf0,0xf0,0xff);

	private final String description;
	private final boolean locked;
	private final TreeModel model;
	/**
	 * Working copy of the settings; notes stored here replace the model's values when pages are
	 * rendered.
	 */
	private final NoteStore valueStore = new NoteStore(null);
	/**
	 * The caller's own map, kept by reference; saveSettings clears it and refills it.
	 */
	private final Map<String,String> settings;
	private JFrame frame;
	/** Title displayed on the viewer window. */
	private String title;
	private JSplitPane splitPane;
	private Map<String,JPanel> panels;
	private IndexCallback callback;

	/**
	 * TreeModel.parse runs first, so a file that fails to load throws LoadException2 before any
	 * field that depends on it is set. The viewer is locked when the session does not allow
	 * changes.
	 */
	public DocumentViewer(Session workspace, String description, String filename, Map<String,String> settings) throws LoadException2 {
		this.model = TreeModel.parse(filename);
		this.settings = settings;
		this.description = description;
		this.locked = !Session.canModify(workspace);
		loadSettings(settings);
	}

	/**
	 * Same as the session constructor, except that the lock comes from the account's permission.
	 */
	public DocumentViewer(Account account, String description, String filename, Map<String,String> settings) throws LoadException2 {
		this.model = TreeModel.parse(filename);
		this.description = description;
		this.settings = settings;
		this.locked = !account.canModify();
		loadSettings(settings);
	}

	/**
	 * Copies every entry, empty values included; saveSettings drops the empty ones later.
	 */
	private void loadSettings(Map<String,String> settings) {
		for(String key : settings.keySet()) {
			valueStore.put(key, settings.get(key));
		}
	}

	/**
	 * A null or empty model produces no window and reports 1 at once. DO_NOTHING_ON_CLOSE leaves
	 * the close button to WindowCloseHandler. The right side of the split starts as a blank
	 * JPanel, and every page panel is built up front into the panels map.
	 */
	public void show(String rootName, IndexCallback callback, GraphicsConfiguration gc) {
		if(model==null || model.isEmpty()) {
			if(callback!=null) callback.accept(1);
			return;
		}

		this.callback = callback;
		this.title = ErrorDialogs.joinMessage(rootName, model.getRootName());
		frame = Messages.createFrame(title, gc);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowCloseHandler(this,null));

		Container pane = frame.getContentPane();

		/* Build panels */
		panels = new HashMap<>();

		for(String name : model.getPageNames()) {
			/* Panel to display this page */
			panels.put(name, buildPage(name));
		}

		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(buildTree()), new JPanel());
		pane.add(splitPane);

		JToolBar buttons = new JToolBar();
		buttons.setFloatable(false);
		buttons.add(Box.createHorizontalGlue());

		buttons.add(new ToolbarButton(this));
		buttons.add(ButtonFactory.create(strings[6]));

		// The edit button appears only when the viewer is not locked.
		if(!locked) {
			buttons.add(new EditButton(this));
		}

		pane.add(buttons, strings[17]);

		WindowUtil.centerFrame(frame);
		WindowUtil.trackFrame(frame);
		frame.setVisible(true);
		// A proportional divider location only takes effect once the split pane has a size, so it
		// must come after setVisible.
		splitPane.setDividerLocation(0.33);
	}

	private JComponent buildTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(model.getRootName());
		for(String parent : model.getRootChildren()) {
			root.add(buildNode(parent));
		}

		JTree tree = new JTree(root);

		// Folder icons are cleared, so nodes show their text only.
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);

		tree.addMouseListener(new TreeMouseHandler(this, tree));
		return tree;
	}

	/**
	 * Adds only those members that have children of their own. A member with no children is left
	 * out of the tree and appears only as an entry in its parent's HTML page.
	 */
	private DefaultMutableTreeNode buildNode(String identifer) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TreeItem(identifer, model.getLabel(identifer)));
		for(String member : model.getChildren(identifer)) {
			int subs = model.getChildCount(member);

			if(subs>0) {
				node.add(buildNode(member));
			}
		}

		return node;
	}

	/**
	 * Resetting the caret to 0 after the text is loaded keeps the scroll pane at the top of the
	 * page. Links respond only when the viewer is not locked.
	 */
	private JPanel buildPage(String pageId) {
		JPanel panel = new JPanel(new BorderLayout());

		JTextArea label = new JTextArea(description);
		label.setLineWrap(true);
		label.setWrapStyleWord(true);
		label.setEditable(false);
		label.setBackground(ViewSettings.BACKGROUND);

		panel.add(label, strings[16]);

		JEditorPane textPane = new JEditorPane(strings[12], buildHtml(pageId));
		textPane.setEditable(false);

		panel.add(new JScrollPane(textPane), strings[25]);
		textPane.setCaretPosition(0);

		if(!locked) {
			textPane.addHyperlinkListener(new HyperlinkHandler(this, textPane, pageId));
		}

		return panel;
	}

	/**
	 * The page size and font name come from PreferenceStore. The second size value is doubled: a
	 * setting of 12 passes 24 into that format. The optional summary comes first, then one entry
	 * for each child in model order.
	 */
	private String buildHtml(String pageId) {
		int size = PreferenceStore.getIntSetting();
		String fontName = PreferenceStore.getStringSetting();

		StringBuilder html = new StringBuilder();

		html.append(strings[33]);
		html.append(strings[35]);
		html.append(String.format(strings[27], model.getRootName()));

		html.append(strings[20]);

		html.append(String.format(strings[30], size, fontName));

		html.append(String.format(strings[10],(2*size)));

		html.append(strings[23]);

		html.append(strings[31]);
		html.append(strings[13]);

		html.append(strings[2]);
		html.append(strings[0]);
		html.append(strings[24]);

		html.append(strings[34]);

		String label = model.getSummary(pageId);
		if(label!=null) {
			html.append(strings[32]).append(label).append(strings[28]);
		}

		for(String name : model.getChildren(pageId)) {
			boolean detailed = model.hasDetail(name);
			appendEntry(html,name,detailed,model.getPage(name));
		}

		html.append(strings[8]);
		html.append(strings[4]);

		return html.toString();
	}

	/**
	 * Picks one of four renderers. Detailed with no page gives a heading; detailed with a page
	 * gives a detail block; plain with no page gives a title; plain with a page gives a key/value
	 * pair.
	 */
	private void appendEntry(StringBuilder html, String key, boolean detailed, String link) {
		if(detailed) {
			if(link==null) {
				appendHeading(html,key);
				return;
			}

			appendDetail(html,key);
			return;
		}

		if(link==null) {
			appendTitle(html,key);
			return;
		}

		appendValue(html,key);
	}

	private void appendTitle(StringBuilder html, String key) {
		String runsOn = model.getLabel(key);
		html.append(strings[32]).append(runsOn).append(strings[28]);
	}

	/**
	 * With a stored note, the second prefix is added only when ViewSettings.isActive is true.
	 * Without a note, only that second prefix is used. The link target is the key with a table
	 * prefix.
	 */
	private void appendHeading(StringBuilder html, String key) {
		String label = model.getLabel(key);

		StringBuilder sb = new StringBuilder();

		if(valueStore.hasNote(key)) {
			sb.append(strings[26]);
			if(ViewSettings.isActive()) {
				sb.append(strings[21]);
			}
		} else {
			sb.append(strings[21]);
		}

		sb.append(label);
		String header = formatLine(strings[29]+key,sb.toString());
		html.append(strings[9]).append(header).append(strings[15]);
	}

	private void appendValue(StringBuilder html, String key) {
		String display = model.getLabel(key);
		String value = model.getPage(key);

		String text = formatLine(key,display);

		html.append(strings[32]).append(text).append(strings[28]);

		/* stored note, if any, replaces the model's value */
		String note = valueStore.getNote(key);
		// A null or empty note falls back to the model's page value, shown with the block format
		// instead of the line format.
		if(note==null || note.isEmpty()) {
			String initial = formatBlock(key,value);
			html.append(strings[3]).append(initial).append(strings[19]);
			return;
		}

		text = formatLine(key,note);
		html.append(strings[3]).append(text).append(strings[19]);
	}

	/**
	 * Mirrors appendHeading, but with a note stored the second prefix is added only when
	 * ViewSettings.isEnabled is false.
	 */
	private void appendDetail(StringBuilder html, String key) {
		String label = model.getLabel(key);

		StringBuilder sb = new StringBuilder();

		if(valueStore.hasNote(key)) {
			sb.append(strings[7]);
			if(!ViewSettings.isEnabled()) {
				sb.append(strings[36]);
			}
		} else {
			sb.append(strings[36]);
		}

		sb.append(label);
		String text = formatLine(strings[11]+key, sb.toString());
		html.append(strings[5]).append(text).append(strings[22]);

		String internal = model.getPage(key);

		/* stored note, if any, replaces the model's value */
		String note = valueStore.getNote(key);
		if(note==null || note.isEmpty()) {
			String initial = formatBlock(key, internal);
			html.append(strings[3]).append(initial).append(strings[19]);
			return;
		}

		text = formatLine(key,note);
		html.append(strings[3]).append(text).append(strings[19]);
	}

	/** Whether the value stored under {@code name} counts as switched on. */
	public static boolean isFlagSet(Map<String,String> data, String name) {
		// A missing or empty value counts as off. After the prefix check, Boolean.parseBoolean is
		// true only for "true" in any case, so "TRUE" is on and "yes" is off unless it matches the
		// prefix.
		String text = data.get(name);
		if(text==null || text.isEmpty()) {
			return false;
		}

		if(text.toLowerCase().startsWith(strings[1])) {
			return true;
		}

		return Boolean.parseBoolean(text);
	}

	private String formatLine(String key, String value) {
		return String.format(strings[18], key, value);
	}

	private String formatBlock(String key, String value) {
		return String.format(strings[14], key, value);
	}

	private boolean canClose() {
		return false;
	}

	/**
	 * Settings are saved before the callback runs, so the callback already sees the updated map;
	 * the frame is disposed last.
	 */
	private void closeWindow() {
		saveSettings();
		if(callback!=null) callback.accept(0);
		frame.dispose();
	}

	/** Writes the non-empty stored values back to the settings map. */
	public void saveSettings() {
		// Clearing first removes keys whose stored value is now empty. A key set to "" is dropped
		// rather than kept empty.
		settings.clear();
		for(String key : valueStore.keys()) {
			String value = valueStore.getValue(key);
			if(value!=null && value.length()>0) {
				settings.put(key,value);
			}
		}
	}

	/**
	 * Reports 1 without saving, so the caller's map keeps its values from before the window
	 * opened.
	 */
	private void cancel() {
		if(callback!=null) callback.accept(1);
		frame.dispose();
	}

	public static boolean allValuesEmpty(Map<String,String> data) {
		/* null or empty is empty */
		if(data==null || data.isEmpty()) {
			return true;
		}

		/* any non-empty value makes it non-empty */
		for(String value : data.values()) {
			if(value!=null && value.length()>0) {
				return false;
			}
		}

		return true;
	}

	/* -- package accessors -- */

	static JSplitPane getSplitPane(DocumentViewer o) {
		return o.splitPane;
	}

	/**
	 * Returns the raw map keyed by page name.
	 */
	static Map getPanels(DocumentViewer o) {
		return o.panels;
	}

	static void closeFromOutside(DocumentViewer o) {
		o.closeWindow();
	}

	static boolean checkCanClose(DocumentViewer o) {
		return o.canClose();
	}

	static JFrame getFrame(DocumentViewer o) {
		return o.frame;
	}

	static String getTitle(DocumentViewer o) {
		return o.title;
	}

	static void cancelFromOutside(DocumentViewer o) {
		o.cancel();
	}

	static TreeModel getModel(DocumentViewer o) {
		return o.model;
	}

	static NoteStore getValueStore(DocumentViewer o) {
		return o.valueStore;
	}

	static String renderHtml(DocumentViewer o, String x) {
		return o.buildHtml(x);
	}

	static String getDescription(DocumentViewer o) {
		return o.description;
	}

	static Color getPanelBlue() {
		return PANEL_BLUE;
	}

	static boolean isLocked(DocumentViewer o) {
		return o.locked;
	}

	private static final String strings[];

	/* Decodes the string table from two encoded parts. */
	static {
		// Builds the 37-entry string table used throughout this class. Every slot starts as "" so
		// entries that are never decoded are not null. Each chunk is XORed with the current key
		// combined with a mask that cycles on the character index mod 7. The character after a
		// chunk gives the next chunk's length. When the first part runs out, the loop restarts
		// once on the second part with key 20 and an initial chunk length of 6.
		String decoded[] = new String[37];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int xorKey = 45;
		boolean secondPart = false;
		int position = -1;
		while(dataLength > 0) {
			position++;
			char chars[] = data.substring(position, position + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch(pos % 7) {
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 37;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 115;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 10;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
				pos++;
			} while(pos < chars.length);
			decoded[count++] = new String(chars).intern();

			if((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
			} else if(!secondPart) {
				data = "";
				dataLength = data.length();
				chunkLength = 6;
				position = -1;
				xorKey = 20;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

}
