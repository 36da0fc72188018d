/*
 * Builds a window that pairs a tree of account and category assignments with a JTable whose model
 * reads the same tree. The constructor wires menus, toolbar and key bindings. buildTable then
 * creates the tree, table and scroll pane. reexpandTree rebuilds them while keeping the expanded
 * paths, and handleNodeAction removes one assignment before triggering that rebuild. The static
 * bundle array gates the node-building and column loops, and a static initializer fills the labels
 * array used for titles and layout positions. Package-level static accessors give helper classes
 * such as TableCellAccessor access to the window's state, and the closed flag makes saving or
 * cancelling take effect once.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows the tree table window that integrates account and category assignment
 * with tabular viewing.
 *
 */
public class TreeTableWindow implements Refreshable
{
	private final boolean readOnly;
	private final Session session;
	private final TreeDataStore dataModel;
	private final String title;
	private final JFrame frame;
	/**
	 * closed guards both close paths against a second call. modified is set by refresh() and read
	 * by isReady().
	 */
	private boolean closed, modified;
	private final IndexCallback callback;
	private ItemTree2 tree;
	private JTable table;
	private TableDataModel tableModel;
	private final EditAction editAction;
	private final DeleteAction2 deleteAction;
	private final InsertAction insertAction;
	private JScrollPane scrollPane;
	/**
	 * Created once in the constructor, so every caller of getCellAccessor shares the same
	 * instance.
	 */
	private final CellAccessor cellAccessor;
	/**
	 * Shared by all windows. The static initializer sets it to a five-element array before any
	 * constructor runs.
	 */
	private static String[] bundle;

	public TreeTableWindow(Session session, IndexCallback callback,
		String title, GraphicsConfiguration configuration)
	{
		String[] bundle = getBundle();
		closed = false;
		modified = false;
		String[] bundleCopy = bundle;
		this.session = session;
		this.callback = callback;
		// Editing is allowed only when the session reports itself editable, and every edit-related
		// menu, toolbar button and key binding below depends on this flag.
		readOnly = !Session.isEditable(session);
		// The player is started before the data store is built; cancelAndClose later rolls it back
		// to discard changes.
		session.getPlayer().start();
		dataModel = new TreeDataStore(session);
		this.title = title;
		frame = Messages.createFrame(this.title, configuration);
		// Closing through the window decoration does nothing by itself, leaving the registered
		// listener to choose how the window is closed.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowCloseListener(this, null));
		Container contentPane = frame.getContentPane();
		// With no accounts an error is shown, but the window is still built and shown with an
		// empty account branch.
		if (dataModel.getAccounts().size() == 0)
		{
			Column root = AttributeRegistry.getPrimaryRepo().getRootNode();
			ErrorDialogs.showErrorMessage(this.title, session, String
					.format(labels[1], root.getName()));
		}
		// The accessor keeps a reference to this partly constructed window. Table lookups work
		// only once buildTable has set tableModel.
		cellAccessor = new TableCellAccessor(this, null);
		editAction = new EditAction(this);
		deleteAction = new DeleteAction2(this);
		insertAction = new InsertAction(this);
		if (!readOnly)
		{
			JMenuBar bar = new JMenuBar();
			frame.setJMenuBar(bar);
			JMenu menu = new JMenu(Messages.style(labels[4],
				TextStyle.Sentence));
			bar.add(menu);
			menu.add(editAction);
			menu.add(deleteAction);
			menu = new JMenu(Messages.style(labels[2], TextStyle.Sentence));
			bar.add(menu);
			menu.add(new ImportAction(this));
			menu.add(new ExportAction2(this));
			menu = new JMenu(Messages.style(labels[6], TextStyle.Sentence));
			bar.add(menu);
			menu.add(new HelpAction(this));
		}
		// Must run before the toolbar is added, because buildTable puts the scroll pane into the
		// content pane under labels[3].
		buildTable();
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		if (!readOnly)
		{
			bar.add(Box.createHorizontalGlue());
			bar.add(new UndoAction(this));
			bar.add(new RedoAction(this));
		}
		bar.add(Box.createHorizontalGlue());
		bar.add(session.getLayout());
		bar.add(Box.createHorizontalStrut(10));
		bar.add(new RefreshAction3(this));
		bar.add(ButtonFactory.createButton(labels[7], labels[0]));
		bar.add(new CloseAction2(this));
		contentPane.add(bar, labels[5]);
		WindowUtil.pack(frame);
		WindowUtil.restoreBounds(frame);
		WindowStack.show(session, frame);
		if (Messages.getCurrentBundle() == null) setBundle(new String[3]);
	}

	/**
	 * Creates a fresh tree and table each time it is called. Any earlier scroll pane is removed
	 * from the content pane before the new one is added.
	 */
	private void buildTable()
	{
		String[] bundle = getBundle();
		tree = new ItemTree2(session, createRootNode());
		tree.setDepth(2);
		tree.setCellRenderer(new NodeRenderer2(session));
		tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tableModel = new TableDataModel(dataModel, tree);
		table = new JTable(tableModel);
		// Tree and table share one row height, so each tree row lines up with its table row.
		int height = Layout.getRowHeight();
		table.setRowHeight(height);
		tree.setRowHeight(height);
		table.setGridColor(Color.LIGHT_GRAY);
		TableColumnModel columnModel = table.getColumnModel();
		JTableHeader header = new ReorderableTableHeader(columnModel,
				tableModel.columns);
		header.setReorderingAllowed(false);
		table.setTableHeader(header);
		// Cells of the JTree column type are painted by the tree itself, which lets the first
		// column show the hierarchy.
		table.setDefaultRenderer(JTree.class, tree);
		String[] bundleCopy = bundle;
		table.setDefaultRenderer(Amount.class, new AlignedRenderer(0));
		table.setCellSelectionEnabled(true);
		table.addMouseListener(new TableMouseListener(this, null));
		// The arrow-key listener is attached only in single mode.
		if (session.isSingleMode()) table.addKeyListener(
			new RowArrowKeyListener(this, null));
		if (!readOnly)
		{
			Keys.bindInsert(table, insertAction);
			Keys.bindEdit(table, editAction);
			Keys.bindDelete(table, deleteAction);
		}
		Container view;
		TableColumn column;
		int columns = columnModel.getColumnCount();
		int j = 0;
		// Visits each view column in turn. A view column that maps to model column 0 gets a
		// preferred width of 500 and every other column gets 50. When the loop finishes, the view
		// becomes the content pane. For example, with three columns where view 0 is model 0, the
		// widths become 500, 50 and 50.
		while (true)
		{
			if (j < columns)
			{
				column = columnModel.getColumn(j);
				view = table;
				if (bundleCopy == null) break;
				if (((JTable) view).convertColumnIndexToModel(j) == 0)
				{
					column.setPreferredWidth(500);
					if (bundleCopy == null) column.setPreferredWidth(50);
				}
				else column.setPreferredWidth(50);
				j++ ; if(bundleCopy!=null) continue;
			}
			view = frame.getContentPane();
			break;
		}
		Container container = view;
		if (scrollPane != null) container.remove(scrollPane);
		scrollPane = new JScrollPane(table);
		container.add(scrollPane, labels[3]);
		container.validate();
	}

	/** Creates a root node for the tree. */
	private DefaultMutableTreeNode createRootNode()
	{
		DefaultMutableTreeNode node = new ValuesNode(0, session);
		node.add(createTypeNodes());
		node.add(createSecondaryNode());
		return node;
	}

	/** Creates the node that lists all accounts. */
	private MutableTreeNode createTypeNodes()
	{
		String[] bundle = getBundle();
		NodeGraph repo = AttributeRegistry.getPrimaryRepo();
		String[] bundleCopy = bundle;
		DefaultMutableTreeNode node = new ValuesNode(1, repo
				.getRootNode());
		DefaultMutableTreeNode result;
		// One kind-2 child per account. The loop returns the node early if the shared bundle is
		// null.
		for (Account account : dataModel.getAccounts())
		{
			result = node;
			if (bundleCopy == null) return result;
			result.add(createParentNode(account));
			if (bundleCopy == null) break;
		}
		result = node;
		return result;
	}

	/** Creates the node of an account with its categories. */
	private DefaultMutableTreeNode createParentNode(Account account)
	{
		String[] bundle = getBundle();
		DefaultMutableTreeNode node = new ValuesNode(2, account);
		String[] bundleCopy = bundle;
		DefaultMutableTreeNode result;
		// Each category assigned to the account becomes a kind-3 leaf that stores both the
		// category and the account.
		for (Item3 category : dataModel.getCategoriesOf(account))
		{
			result = node;
			if (bundleCopy == null) return result;
			result.add(new ValuesNode(3, category, account));
			if (bundleCopy == null) break;
		}
		result = node;
		return result;
	}

	/** Creates the node that lists all categories. */
	private MutableTreeNode createSecondaryNode()
	{
		String[] bundle = getBundle();
		ItemTree3 documents = session.getDocuments();
		DefaultMutableTreeNode node = new ValuesNode(4, documents);
		String[] bundleCopy = bundle;
		DefaultMutableTreeNode result;
		for (Item3 category : dataModel.getCategories())
		{
			result = node;
			if (bundleCopy == null) return result;
			result.add(createChildNode(category));
			if (bundleCopy == null) break;
		}
		result = node;
		return result;
	}

	/** Creates the node of a category with its accounts. */
	private DefaultMutableTreeNode createChildNode(Item3 category)
	{
		String[] bundle = getBundle();
		DefaultMutableTreeNode node = new ValuesNode(5, category);
		String[] bundleCopy = bundle;
		DefaultMutableTreeNode result;
		// Each account assigned to the category becomes a kind-6 leaf, the mirror image of a
		// kind-3 leaf.
		for (Account account : dataModel.getAccountsOf(category))
		{
			result = node;
			if (bundleCopy == null) return result;
			result.add(new ValuesNode(6, account, category));
			if (bundleCopy == null) break;
		}
		result = node;
		return result;
	}

	/** Saves all assignments and closes the table. */
	private void saveAndClose()
	{
		if (closed) return;
		if (!readOnly)
		{
			dataModel.saveAll();
			session.refresh();
		}
		session.getSchedule().flush();
		if (callback != null) callback.accept(0);
		WindowStack.closeTop(session);
		closed = true;
	}

	/** Rolls back all changes and closes the table. */
	private void cancelAndClose()
	{
		if (closed) return;
		session.getPlayer().rollback();
		session.getSchedule().flush();
		if (callback != null) callback.accept(1);
		WindowStack.closeTop(session);
		closed = true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isReady()
	{
		// Reports ready only for an editable window that has been refreshed at least once.
		return !readOnly && modified;
	}

	/** {@inheritDoc} */
	@Override
	public void refresh()
	{
		tableModel.fireTableDataChanged();
		modified = true;
	}

	/** Rebuilds the table and expands the previously expanded nodes again. */
	private void reexpandTree()
	{
		String[] bundle = getBundle();
		List<TreePath> list = new ArrayList<TreePath>();
		String[] bundleCopy = bundle;
		Enumeration<TreePath> enumeration = tree
				.getExpandedDescendants(tree.getPathForRow(0));
		while (true)
		{
			if (enumeration.hasMoreElements())
			{
				list.add(enumeration.nextElement());
				if (bundleCopy == null) break;
				if (bundleCopy != null) continue;
			}
			buildTable();
			break;
		}
		for (TreePath path : list)
		{
			tree.expandPath(path);
			if (bundleCopy == null) break;
		}
	}

	/** Handles a removal action on a tree node. */
	private void handleNodeAction(ValuesNode node)
	{
		String[] bundle = getBundle();
		// Kind 3 stores the account as value 1 and the category as primary. Kind 6 stores them the
		// other way round. Any other kind is ignored.
		switch (node.getKind())
		{
		case 3:
		{
			Account account = (Account) node.getValue(1);
			Item3 category = (Item3) node.getPrimary();
			dataModel.unassign(account, category);
			if (bundle == null) break;
			reexpandTree();
			return;
		}
		case 6:
			break;
		default:
			return;
		}
		// Reached only for kind 6, which falls through the switch after its case breaks.
		Account account = (Account) node.getPrimary();
		Item3 category = (Item3) node.getValue(1);
		dataModel.unassign(account, category);
		if (bundle == null) return;
		reexpandTree();
	}

	/** Returns the flag for read-only mode. */
	static boolean isReadOnlyOf(TreeTableWindow window)
	{
		return window.readOnly;
	}

	/** Returns the tree. */
	static ItemTree2 getTree(TreeTableWindow window)
	{
		return window.tree;
	}

	/** Returns the data model. */
	static TreeDataStore getDataModel(TreeTableWindow window)
	{
		return window.dataModel;
	}

	/** Rebuilds the tree with its expanded nodes again. */
	static void reexpandTree(TreeTableWindow window)
	{
		window.reexpandTree();
	}

	/** Handles a removal action on a tree node. */
	static void handleAction(TreeTableWindow window, ValuesNode node)
	{
		window.handleNodeAction(node);
	}

	/** Returns the table. */
	static JTable getTable(TreeTableWindow window)
	{
		return window.table;
	}

	/** Returns the cell accessor. */
	static CellAccessor getCellAccessor(TreeTableWindow window)
	{
		return window.cellAccessor;
	}

	/** Returns the table model. */
	static TableDataModel getTableModel(TreeTableWindow window)
	{
		return window.tableModel;
	}

	/** Returns the session. */
	static Session getSession(TreeTableWindow window)
	{
		return window.session;
	}

	/** Returns the frame. */
	static JFrame getFrame(TreeTableWindow window)
	{
		return window.frame;
	}

	/** Returns the title. */
	static String getTitle(TreeTableWindow window)
	{
		return window.title;
	}

	/** Saves and closes the given window. */
	static void saveAndCloseOf(TreeTableWindow window)
	{
		window.saveAndClose();
	}

	/** Cancels and closes the given window. */
	static void cancelAndCloseOf(TreeTableWindow window)
	{
		window.cancelAndClose();
	}

	public static void setBundle(String[] bundle)
	{
		TreeTableWindow.bundle = bundle;
	}

	public static String[] getBundle()
	{
		return bundle;
	}

	private static final String[] labels;

	// Decodes the encoded label strings.
	static
	{
		String[] decoded = new String[8];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = data.length();
		char size = 30;
		int cursor = -1;
		// Sets the shared bundle to a non-null array. The node-building loops test this array
		// before adding children.
		setBundle(new String[5]);
		// Each pass takes a segment whose length is given by the character before it. Every
		// character is XORed with the current key and with one of seven masks that cycle by
		// position. The result is stored in the next slot of decoded.
		separator: while (length > 0)
		{
			int key = 85;
			cursor++;
			String part = data.substring(cursor, cursor + size);
			int pass = -1;
			while (true)
			{
				char[] chars = part.toCharArray();
				int index = 0;
				do
				{
					int mask;
					switch (index % 7)
					{
					case 0:
						mask = 91;
						break;
					case 1:
						mask = 58;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 42;
						break;
					case 5:
						mask = 66;
						break;
					default:
						mask = 114;
						break;
					}
					chars[index] ^= key ^ mask;
					index++;
				}
				while (index < chars.length);
				String text = new String(chars).intern();
				switch (pass)
				{
				case 0:
					decoded[count++] = text;
					if ((cursor += size) < length)
					{
						size = data.charAt(cursor);
						break;
					}
					break separator;
				default:
					decoded[count++] = text;
					if ((cursor += size) < length)
					{
						size = data.charAt(cursor);
						continue separator;
					}
					data = "";
					length = data.length();
					size = 6;
					cursor = -1;
					break;
				}
				// After the first segment of a pass, the key changes from 85 to 105 for the
				// segments that follow.
				key = 105;
				cursor++;
				part = data.substring(cursor, cursor + size);
				pass = 0;
			}
		}
		labels = decoded;
	}
}
