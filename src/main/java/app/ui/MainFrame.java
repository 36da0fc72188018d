/*
 * Base class for the application's main windows: it owns the JFrame, the session, its undo history
 * and a map of panels that subclasses fill. The constructor sets up the session's localization,
 * clears the history, builds the menu bar and toolbar from actions given this frame, and gathers
 * shared actions in a ToolState for subclasses to pass to their panels. Subclasses supply the
 * current panel and split handling, which the menu lambdas and the mode slider look up at event
 * time. Static helpers let package classes check for unsaved changes and end the session by saving
 * or discarding.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public abstract class MainFrame {
	private LeftToolItem leftToolItem;
	private RightToolItem rightToolItem;
	private JButton secondaryButton;
	private final JButton primaryButton;
	private final AutoSaveToggle autoSaveToggle;
	/**
	 * Read once from the session; it hides the save and exit items and the editing tool items, and
	 * makes isModified report false.
	 */
	private final boolean readOnly;

	protected final Session context;

	protected final String title;
	protected final JFrame frame;
	protected FrameExtension extension;
	protected ToolState toolState;
	/**
	 * Keys are the items whose panels subclasses register; getCurrentPanel chooses among them.
	 */
	protected final Map<Object, AbstractPanel> panels;
	protected final UndoHistory history;

	private final IndexCallback listener;
	private PanelHandle current;

	abstract void splitWith(int division, JPanel panel);
	abstract void unsplit(int division);

	public abstract AbstractPanel getCurrentPanel();

	MainFrame(Session context, JFrame frame, IndexCallback listener, String title) {
		String[] cached = AbstractPanel.getCachedStrings();
		panels = new HashMap<>();
		this.context = context;
		this.frame = frame;
		this.listener = listener;
		this.readOnly = context.isReadOnly();
		// Localization is initialised before its undo history is read below, and the history is
		// cleared so a new frame starts with none.
		context.getLocalization().init();
		context.onStart();
		this.history = context.getLocalization().getUndoHistory();
		history.clear();
		this.title = title;

		frame.setTitle(this.title);
		// Closing the window does nothing by itself; FrameCloseListener, given this frame, handles
		// the request.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new FrameCloseListener(this));

		ViewAction viewAction = new ViewAction(this);
		SaveAction saveAction = new SaveAction(this);
		GuardedAction exitAction = new GuardedAction(this);
		HelpAction helpAction = new HelpAction(this);

		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);
		JMenu menu = new JMenu(Messages.translate(labels[1], TextStyle.Sentence));
		menuBar.add(menu);
		if (!readOnly) {
			menu.add(saveAction);
			menu.add(exitAction);
		}
		menu.add(helpAction);

		menu = new JMenu(Messages.translate(labels[7], TextStyle.Sentence));
		menuBar.add(menu);
		menu.add(new NewAction(this));
		menu.add(new OpenAction(this));
		menu.add(new CloseAction(this));
		menu.add(new PrintAction(this));
		menu.add(new ExportAction(this));
		menu.add(new SettingsAction(this));
		JMenu subMenu = new JMenu(Messages.translateRaw(labels[6]));
		menu.add(subMenu);
		// Each lambda calls getCurrentPanel when fired rather than capturing a panel, since no
		// panel exists yet while this constructor runs and the current one changes later.
		new MainMenuBuilder(frame, context, subMenu, number -> getCurrentPanel().setLevel(number), selectionStatus -> getCurrentPanel().setSelection(selectionStatus), selectionStatus1 -> getCurrentPanel().applySelection(selectionStatus1)).refresh();

		menu = new JMenu(Messages.translate(labels[3], TextStyle.Sentence));
		menuBar.add(menu);
		if (!Edition.isStandard()) {
			menu.add(new UpgradeAction(this));
			menu.addSeparator();
		}
		// The busy callback also resolves the current panel when it is called.
		autoSaveToggle = new AutoSaveToggle(context, busy -> getCurrentPanel().setBusy(busy));
		autoSaveToggle.attach(menu, false);

		menu = new JMenu(Messages.translate(labels[4], TextStyle.Sentence));
		menuBar.add(menu);
		menu.add(new ArrangeAction(this));
		menu.add(new ZoomAction(this, true));
		menu.add(new ZoomAction(this, false));
		menu.add(new SelectAllAction(this));
		menu.add(new FindAction(this));
		menu.add(new ReplaceAction(this));
		menu.add(new GotoAction(this));
		menu.add(new CopyAction(this));
		menu.add(new PasteAction(this));
		menu.add(new DeleteAction(this));

		menu = new JMenu(Messages.translate(labels[0], TextStyle.Sentence));
		menuBar.add(menu);
		menu.add(new AboutAction(frame));
		menu.add(new ManualAction(this));
		if (StringUtil.hasDefaultLanguage())
			menu.add(new LanguageAction(this, 0, true));
		if (StringUtil.hasSecondLanguage())
			menu.add(new LanguageAction(this, 1, true));
		menu.add(new LicenseAction(this));

		menu = new JMenu(Messages.translate(labels[10], TextStyle.Sentence));
		menuBar.add(menu);
		menu.add(new ToolsAction(this, 1));
		// The extra graphics menu only appears when the setting named by labels[2] is present.
		if (StringUtil.hasSetting(labels[2])) {
			menu = new JMenu(labels[8]);
			menuBar.add(menu);
			menu.add(new GraphicsAction(frame.getGraphicsConfiguration()));
		}
		// Built after the actions so it can hold them; subclasses read toolState once this
		// constructor returns.
		toolState = new ToolState(context);
		toolState.frame = frame;
		toolState.viewAction = viewAction;
		toolState.saveAction = saveAction;
		toolState.exitAction = exitAction;
		toolState.helpAction = helpAction;

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		ModeSelector modeSelector = new ModeSelector(1, 1);
		modeSelector.setMaximumSize(modeSelector.getPreferredSize());
		modeSelector.addChangeListener(new SliderListener(this, modeSelector));
		toolBar.add(modeSelector);

		if (Edition.hasFullAccess())
			toolBar.add(new ToolbarAction(this));
		
		// In read-only frames the left, right and secondary tool items are never created, so those
		// fields stay null.
		if (!readOnly) {
			toolBar.add(Box.createHorizontalGlue());
			leftToolItem = new LeftToolItem(this);
			rightToolItem = new RightToolItem(this);
			toolBar.add(leftToolItem);
			toolBar.add(rightToolItem);
		}
		
		if (!readOnly) {
			toolBar.add(Box.createHorizontalGlue());
			secondaryButton = new JButton(new SecondaryAction(this));
			toolBar.add(secondaryButton);
			toolBar.add(new SecondaryItem(this));
		}
		
		toolBar.add(Box.createHorizontalGlue());
		primaryButton = new JButton(new PrimaryAction(this));
		toolBar.add(primaryButton);
		toolBar.add(new ClosePanelAction(this));

		toolBar.add(Box.createHorizontalStrut(20));
		toolBar.add(context.getLayout());
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(new ThemeAction(this));
		toolBar.add(ButtonFactory.create(labels[5], labels[11]));
		toolBar.add(new StatusAction(this));
		
		frame.getContentPane().add(toolBar, labels[9]);
		if (autoSaveToggle != null)
			frame.addComponentListener(new ResizeListener(this));
		if (cached != null)
			Messages.setCachedStrings(new String[3]);
	}

	/**
	 * A null handler is ignored; otherwise it goes to whichever panel is current.
	 */
	public void show(Node3 handler) {
		if (handler == null)
			return;
		AbstractPanel panel = getCurrentPanel();
		panel.setHandler(handler);
	}

	/**
	 * Discards the session: clears the history, stops the session, resets its timer, reports 0 to
	 * the listener if one was given, and closes the top window.
	 */
	private void close() {
		history.clear();
		context.onStop();
		context.getTimer().reset();
		if (listener != null)
			listener.accept(0);
		WindowStack.closeTop(context);
	}

	/**
	 * Keeps the session: clears the history, flushes localization, resumes the session, reports 1
	 * to the listener, then closes the top window.
	 */
	private void save() {
		history.clear();
		context.getLocalization().flush();
		context.onResume();
		if (listener != null)
			listener.accept(1);
		WindowStack.closeTop(context);
	}

	private boolean isModified() {
		String[] cached = AbstractPanel.getCachedStrings();
		// Read-only frames report no changes without asking any panel.
		if (readOnly)
			return false;
		for (AbstractPanel panel : panels.values()) {
			boolean flag = panel.hasChanges();
			if (cached != null)
				return flag;
			if (flag)
				return true;
		}
		return false;
	}

	private static final String[] labels;

	// Decodes the two length-prefixed string tables
	static {
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] tables = { "", "" };
		int[] keys = { 86, 115 };
		int[] firstLengths = { 6, 5 };
		int[] mask = { 117, 70, 79, 96, 59, 70, 63 };
		for (int table = 0; table < tables.length; table++) {
			String data = tables[table];
			// An empty table is skipped, because the loop below reads one entry before it checks
			// for the end of the data.
			if (data.isEmpty())
				continue;
			int length = firstLengths[table];
			int start = 0;
			while (true) {
				char[] chars = data.substring(start, start + length).toCharArray();
				for (int k = 0; k < chars.length; k++)
					chars[k] = (char) (chars[k] ^ (keys[table] ^ mask[k % 7]));
				decoded[count++] = new String(chars).intern();
				start += length;
				if (start >= data.length())
					break;
				length = data.charAt(start);
				start++;
			}
		}
		labels = decoded;
	}

	/**
	 * These static entry points let other package classes reach the private isModified, save and
	 * close.
	 */
	static boolean hasChanges(MainFrame frame) {
		return frame.isModified();
	}

	static void saveAndClose(MainFrame frame) {
		frame.save();
	}

	static void closeWithoutSave(MainFrame frame) {
		frame.close();
	}
}
