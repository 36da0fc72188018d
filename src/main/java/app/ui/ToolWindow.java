package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class ToolWindow implements IndexCallback {

	private final boolean isReadOnly;

	private final boolean singleView;

	private final IndexCallback parent;
	private final List<Row> items;
	private final Session context;
	private JTabbedPane tabs;
	private final String title;
	private final ViewFilter model;
	private final ModeToggle primaryToggle;
	private final ModeToggle secondaryToggle;
	private final ModeToggle tertiaryToggle;
	private final ModeToggle quaternaryToggle;
	private JButton newTabButton;
	private MappingMerger tabController;
	private JFrame frame;
	private final Container contentPane;

	public ToolWindow(Session context, int mode, IndexCallback parentListener,
		List<Row> entries, String title, GraphicsConfiguration gc) {
		this.context = context;
		this.singleView = mode == 0;
		this.parent = parentListener;
		this.items = entries;
		this.isReadOnly = context.isReadOnly();
		this.title = title;

		// Create window
		this.frame = Messages.createFrame(this.title, gc);
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.frame.addWindowListener(new WindowCloser(this));

		contentPane = frame.getContentPane();

		this.model = new ViewFilter(context);

		// Init toggles
		this.primaryToggle = new ModeToggle(this, model, 1, false);
		this.secondaryToggle = new ModeToggle(this, model, 2, false);
		this.tertiaryToggle = new ModeToggle(this, model, 3, false);
		this.quaternaryToggle = new ModeToggle(this, model, 4, false);

		JMenuBar menuBar = new JMenuBar();
		this.frame.setJMenuBar(menuBar);
		JMenu fileMenu = new JMenu(Messages.styled(strings[7], TextStyle.Sentence));
		menuBar.add(fileMenu);

		fileMenu.add(new NewAction(this));
		fileMenu.add(new OpenAction(this));

		if (Features.isEnabled(strings[0])) {
			fileMenu.add(new ImportAction(this));
		}

		fileMenu.add(new SaveAction(this));

		if (Features.isDebugBuild())
			fileMenu.add(new DebugAction(this));

		fileMenu.add(new QuitAction(this));

		JToolBar right = new JToolBar();
		right.setFloatable(false);

		right.add(new UndoAction(this));
		right.add(this.primaryToggle);

		right.add(Box.createHorizontalStrut(5));

		right.add(new RedoAction(this));
		right.add(this.secondaryToggle);

		right.add(Box.createHorizontalStrut(5));

		right.add(new ToolWindowClearAction(this));
		right.add(this.tertiaryToggle);

		right.add(Box.createHorizontalStrut(5));

		right.add(new PrintAction(this));
		right.add(this.quaternaryToggle);

		right.add(Box.createHorizontalGlue());

		if (!singleView) {
			this.newTabButton = new JButton(new ResetAction(this));
			right.add(this.newTabButton);

			right.add(Box.createHorizontalGlue());
		}

		if (this.context.isSingleMode()) {
			right.add(new RiskWarning(this.frame));
			right.add(Box.createHorizontalGlue());
		}

		right.add(new HelpAction(this));
		right.add(app.ui.ButtonFactory.create(strings[3], strings[9]));
		this.contentPane.add(right, strings[1]);

		if (!singleView) {
			this.tabs = new JTabbedPane();
			this.contentPane.add(this.tabs, strings[2]);
		}

		this.rebuildTabs();
		WindowUtil.register(this.frame);
		WindowStack.show(this.context, this.frame);
	}

	private void notifyClosed() {
		if (this.parent != null) {
			this.parent.accept(0);
		}

		WindowStack.closeTop(this.context);
	}

	@Override
	public void accept(int callbackEvent) {
	}

	private void rebuildTabs() {
		List<TreeNode4> rootGroup = this.context.getLibrary().getRootItems();
		Row[] source = items != null ? items.toArray(new Row[0]) : this.context.getResolver().getResults();

		ItemFilter3 session = new ItemFilter3(context, source, this.model);
		tabController = new MappingMerger(context, this, session);

		if (singleView) {
			int mode = this.contentPane.getComponentCount();

			for (int loopCounter = 0; loopCounter < mode; loopCounter++) {
				Component c = this.contentPane.getComponent(loopCounter);
				if (c instanceof TablePanel2) {
					this.contentPane.remove(loopCounter);
				}
			}

			this.contentPane.add(new TablePanel2(this.tabController, null), strings[8]);
		} else {
			this.tabs.removeAll();
			this.tabs.addTab(Messages.text(strings[6]), new TablePanel2(this.tabController, null));

			for (TreeNode4 i : rootGroup) {
				this.tabs.addTab(i.getName(),
					new TablePanel2(this.tabController, i));
			}

			this.tabs.addTab(Messages.text(strings[4]),
				new SelectableTablePanel(this.tabController));
			this.tabs.addTab(Messages.text(strings[5]),
				new FilteredTablePanel(this.tabController));

			this.tabs.setSelectedIndex(this.tabs.getTabCount() - 1);

			this.tabs.addChangeListener(e -> ((TablePanel2) this.tabs.getSelectedComponent()).refresh());
		}
	}

	private TablePanel2 getCurrentPanel() {
		TablePanel2 result = null;

		if (singleView) {
			int count = this.contentPane.getComponentCount();

			for (int loopCounter = 0; loopCounter < count; loopCounter++) {
				Component c = this.contentPane.getComponent(loopCounter);

				if (c instanceof TablePanel2) {
					result = (TablePanel2) c;
					break;
				}
			}
		} else {
			Component active = this.tabs.getSelectedComponent();

			if (active instanceof TablePanel2) {
				result = (TablePanel2) active;
			}
		}

		return result;
	}

	private void removeSelected() {
		try {
			TablePanel2 panel = (TablePanel2) this.tabs.getSelectedComponent();
			TreeNode4 item = panel.getSettings();

			this.tabController.mergeAll().removeItem(item);

			panel.refresh();
		} catch (Exception e) {
			DebugLog.passThrough(e);
		}
	}

	private void printSelected(PrintWriter out) {
		if (singleView) {
			int count = this.contentPane.getComponentCount();

			for (int loopCounter = 0; loopCounter < count; loopCounter++) {
				Component c = this.contentPane.getComponent(loopCounter);
				if (c instanceof TablePanel2) {
					((TablePanel2) c).writeTo(out);
				}
			}
		} else {
			Component active = this.tabs.getSelectedComponent();
			if (active instanceof TablePanel2) {
				((TablePanel2) active).writeTo(out);
			}
		}
	}

	private void writeSelectedTo(CompactXmlWriter out) {
		TablePanel2 panel = this.getCurrentPanel();

		if (panel != null) {
			List<Row> entries = panel.getAllRows();
			LayoutExporter.writeColumns(out, context, (Iterable<Row>) entries, null);
		}
	}

	public String getTitle() {
		return title;
	}

	static Session getContext(ToolWindow window) {
		return window.context;
	}

	static JFrame getFrame(ToolWindow window) {
		return window.frame;
	}

	static void rebuildTabs(ToolWindow window) {
		window.rebuildTabs();
	}

	static void refreshCurrent(ToolWindow window) {
		TablePanel2 panel = window.getCurrentPanel();
		if (panel != null) {
			panel.refresh();
		}
	}

	static void removeSelected(ToolWindow window) {
		window.removeSelected();
	}

	static void printSelected(ToolWindow window, PrintWriter out) {
		window.printSelected(out);
	}

	static void writeSelectedTo(ToolWindow window, CompactXmlWriter out) {
		window.writeSelectedTo(out);
	}

	static void notifyClosed(ToolWindow window) {
		window.notifyClosed();
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = unpack("", '\t', 115, decoded, 0);
		unpack("", '\u0006', 23, decoded, count);
		strings = decoded;
	}

	// Splits a packed block into length-prefixed chunks and XOR-decodes each chunk
	private static int unpack(String packed, int length, int key, String[] target, int count) {
		int[] masks = {35, 59, 121, 9, 43, 24, 112};
		int pos = 0;
		if (packed.isEmpty()) return count;

		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				chars[n] = (char) (chars[n] ^ (key ^ masks[n % 7]));
			}
			target[count++] = new String(chars).intern();

			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

}
