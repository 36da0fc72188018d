/*
 * Builds and runs the main window of a session: a menu bar, a tool bar, and a tree that mirrors
 * the session's HistoryModel as model, then groups, then accounts. A static initializer fills a
 * string table that supplies menu titles, key strokes, action keys and layout constraints. The
 * constructor creates every action with a back reference to this frame, loads the model, then
 * assembles the menus, tree and tool bar, adding many items only when the session is accessible.
 * The package-level static accessors expose the private state to those actions. Closing ends in
 * shutdown or close, which restore the tooltip delay and pass 0 or 1 to the listener.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Main application frame. Displays a window with a menu bar, a tool bar and
 * the tree of the loaded model.
 */
public class MainFrame2 implements Refreshable
{
    /**
     * Message texts looked up from table entries 8 and 18 during static initialization; getLabels
     * hands them out as a pair.
     */
    private static final String firstString;
    private static final String secondString;
    private static final String[] stringPair;
    /**
     * Session whose player supplies the model and whose accessibility gates most menus, key
     * bindings and tool bar entries.
     */
    private final Session session;
    private final HistoryModel model;
    /**
     * Computed once in the constructor as the negation of Session.isAccessible, so later changes
     * in accessibility do not update it.
     */
    private final boolean readOnly;
    private JFrame frame;
    private String title;
    private final IndexCallback listener;
    /**
     * Model of the tree view, cast from tree.getModel() after the tree is built; it stays null if
     * construction fails before that point.
     */
    private DefaultTreeModel treeModel;
    private Guard tree;
    /**
     * Starts false in the constructor; only refresh sets it to true, and isReady reports it.
     */
    private boolean active;
    private final AboutItem aboutItem;
    private final ExitItem exitItem;
    private final PreferencesItem preferencesItem;
    private final AddAction startItem;
    private final AddAction stopItem;
    private final DuplicateNodeAction resetItem;
    private final SaveAction saveItem;
    private final OpenAction openItem;
    private final ExportAction exportItem;
    private final PrintAction printItem;
    private final ZoomItem zoomInItem;
    private final ZoomItem zoomOutItem;
    private final ExpandItem expandItem;
    private final DeleteNodesAction collapseItem;
    /**
     * Starts as an empty list that getItems returns directly, so callers share and may change the
     * same instance.
     */
    private final List<Account> items;
    private final LogItem logItem;
    private final ExtractNodesAction physItem;
    private final TempestItem tempestItem;
    private StatusPanel statusPanel;
    private ModeSelector progressBar;
    private final ItemCache cache;
    /**
     * Global tooltip dismiss delay as it was before this frame raised it; shutdown and close put
     * it back.
     */
    private int dismissDelay;
    /**
     * Decoded string table of 28 entries, indexed by constants throughout the constructor.
     */
    private static final String[] strings;

    /**
     * Fills the string table once per class load, before any frame is created, so every instance
     * shares the same interned entries.
     */
    static
    {
        String[] table = new String[28];
        // Entries the decoding loop never reaches stay as empty strings rather than null.
        Arrays.fill(table, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first segment; later segment lengths are read from the data itself.
        char segmentLength = 5;
        int offset = -1;
        int seed = 120;
        boolean lastPart = false;

        while (dataLength > 0)
        {
            // The pre-increment runs before the end index is computed, so both bounds use the new
            // offset: the first pass reads from 0, and later passes start one past the length
            // character.
            char[] chars = data.substring(++offset, offset + segmentLength).toCharArray();

            for (int idx = 0; idx < chars.length; idx++)
            {
                char charKey;

                // Key selection repeats every seven characters, so position 7 of a segment uses
                // the same key as position 0.
                switch (idx % 7)
                {
                    case 0:
                        charKey = 106;
                        break;

                    case 1:
                        charKey = 42;
                        break;

                    case 2:
                        charKey = 21;
                        break;

                    case 3:
                        charKey = 6;
                        break;

                    case 4:
                        charKey = 74;
                        break;

                    case 5:
                        charKey = 60;
                        break;

                    default:
                        charKey = 83;
                        break;
                }

                // Each character is XORed with the block seed combined with its positional key;
                // applying the same XOR twice gives back the input.
                chars[idx] = (char) (chars[idx] ^ (seed ^ charKey));
            }

            table[count++] = new String(chars).intern();

            // After a segment, offset points at the character just past it; if that index is
            // inside the data, its char value becomes the next segment length. For example, a
            // 5-character first segment moves offset from 0 to 5, charAt(5) is the next length,
            // and the next pass starts at 6.
            if ((offset += segmentLength) < dataLength)
            {
                segmentLength = data.charAt(offset);
                continue;
            }

            // lastPart is set only after the second block is set up, so the loop stops once both
            // blocks are consumed.
            if (lastPart)
                break;

            // the second encoded block is decoded with another seed
            data = "";
            dataLength = data.length();
            segmentLength = 5;
            offset = -1;
            seed = 55;
            lastPart = true;
        }

        strings = table;
        // Messages.text is applied to table entries here, which makes them available to the label
        // pair before any constructor runs.
        firstString = Messages.text(table[0x8]);
        secondString = Messages.text(table[0x12]);
        stringPair = new String[]{firstString, secondString};
    }

    /**
     * Constructor.
     * 
     * @param sessionRef session
     * @param notifier listener told how the frame was closed
     * @param title window title
     * @param config graphics configuration
     */
    public MainFrame2(Session sessionRef, IndexCallback notifier, String title, GraphicsConfiguration config)
    {
        super();
        // The final fields are assigned before the try block, so they are set even if building the
        // window fails later.
        items = new ArrayList<>();
        cache = new ItemCache();
        session = sessionRef;
        model = sessionRef.getPlayer();
        listener = notifier;
        // Accessibility is checked again at each menu and tool bar step instead of reusing this
        // flag.
        readOnly = !Session.isAccessible(sessionRef);

        ConnectItem link = new ConnectItem(this);
        aboutItem = new AboutItem(this);
        exitItem = new ExitItem(this);
        preferencesItem = new PreferencesItem(this);
        stopItem = new AddAction(this, false);
        startItem = new AddAction(this, true);
        resetItem = new DuplicateNodeAction(this);
        saveItem = new SaveAction(this);
        openItem = new OpenAction(this);
        exportItem = new ExportAction(this);
        printItem = new PrintAction(this);
        zoomInItem = new ZoomItem(this, true);
        zoomOutItem = new ZoomItem(this, false);
        expandItem = new ExpandItem(this);
        collapseItem = new DeleteNodesAction(this);
        MergeAction merge = new MergeAction(this);
        logItem = new LogItem(this);
        physItem = new ExtractNodesAction(this);
        tempestItem = new TempestItem(this);
        ViewItem viewOne = new ViewItem(this, strings[0x2]);
        ViewItem viewTwo = new ViewItem(this, strings[0xd]);
        ViewItem viewThree = new ViewItem(this, strings[0x1]);
        SelectionUpdateAction updateSel = new SelectionUpdateAction(this);
        CollapseAction collapse = new CollapseAction(this);
        MoveNodesAction moveNext = new MoveNodesAction(this);
        MoveAction moveUp = new MoveAction(this);
        DuplicateAction duplicate = new DuplicateAction(this);

        try
        {
            // The model is loaded before any tree node is built from it; a failure here skips
            // building the whole window and goes to the error dialog at the end.
            model.load();
            active = false;
            this.title = title;
            frame = Messages.createFrame(this.title, config);
            // The window manager's close button does nothing by itself; closing is routed through
            // CloseWindowListener so shutdown or close can run their cleanup.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            CloseWindowListener closeListener = new CloseWindowListener(this, null);
            frame.addWindowListener(closeListener);

            Container content = frame.getContentPane();
            JMenuBar bar = new JMenuBar();
            frame.setJMenuBar(bar);

            JMenu file = new JMenu(Messages.format(strings[0xf], TextStyle.Sentence));

            try
            {
                bar.add(file);

                if (Session.isAccessible(sessionRef))
                {
                    file.add(link);
                    file.add(aboutItem);
                }
            }
            catch (Exception ex)
            {
                // wrapException returns its argument unchanged, so this throw hands the original
                // exception to the outer catch, which shows an error dialog and leaves the window
                // unfinished.
                throw wrapException(ex);
            }

            try
            {
                file.add(exitItem);

                if (Session.isAccessible(sessionRef))
                    file.add(preferencesItem);
            }
            catch (Exception ex)
            {
                throw wrapException(ex);
            }

            JMenu view = new JMenu(Messages.format(strings[0x1b], TextStyle.Sentence));
            bar.add(view);

            if (Session.isAccessible(sessionRef))
            {
                JMenu cycle = new JMenu(Messages.text(strings[0x9]));

                try
                {
                    view.add(cycle);
                    cycle.add(stopItem);
                    cycle.add(startItem);
                    cycle.add(resetItem);

                    // logItem is a final field assigned a new instance above, so in the shown code
                    // this check always passes.
                    if (logItem != null)
                        view.add(logItem);
                }
                catch (Exception ex)
                {
                    throw wrapException(ex);
                }

                view.add(physItem);
                view.add(tempestItem);
            }

            try
            {
                view.add(saveItem);
                view.add(merge);
                view.add(openItem);

                if (Session.isAccessible(sessionRef))
                {
                    view.add(exportItem);

                    // Printing is offered only when the session is accessible and the edition has
                    // full access.
                    if (Edition.hasFullAccess())
                        view.add(printItem);
                }
            }
            catch (Exception ex)
            {
                throw wrapException(ex);
            }

            if (Session.isAccessible(sessionRef))
            {
                JMenu selGroup = new JMenu(Messages.text(strings[0x4]));
                view.add(selGroup);
                selGroup.add(viewOne);
                selGroup.add(viewTwo);
                selGroup.add(viewThree);
            }

            if (Session.isAccessible(sessionRef))
            {
                // The zoom menu title comes from a format string in the table filled with two
                // message texts.
                JMenu zoomGroup = new JMenu(String.format(strings[0x15],
                    Messages.text(strings[0x0]), Messages.text(strings[0xe])));
                view.add(zoomGroup);
                zoomGroup.add(zoomInItem);
                zoomGroup.add(zoomOutItem);
            }

            if (Session.isAccessible(sessionRef))
            {
                JMenu expGroup = new JMenu(Messages.text(strings[0x16]));
                view.add(expGroup);
                expGroup.add(expandItem);
                expGroup.add(collapseItem);
            }

            JMenu help = new JMenu(Messages.format(strings[0xb], TextStyle.Sentence));
            bar.add(help);
            help.add(new OptionsItem(this));
            JMenu window = new JMenu(Messages.format(strings[0x7], TextStyle.Sentence));

            try
            {
                bar.add(window);
                // Windows 0 and 1 are always listed; window 2 is added only in the full-access
                // edition.
                window.add(new ShowAction(this, 0));
                window.add(new ShowAction(this, 1));

                if (Edition.hasFullAccess())
                    window.add(new ShowAction(this, 2));
            }
            catch (Exception ex)
            {
                throw wrapException(ex);
            }

            // The whole model tree is built before the view exists, so the view starts with a
            // complete snapshot of groups and accounts.
            DefaultMutableTreeNode root = buildModelNode(model);
            tree = new TreeView(this, sessionRef, root);
            ToolTipManager tipManager = ToolTipManager.sharedInstance();

            try
            {
                // The current global delay is saved before it is raised to 600000 ms (ten
                // minutes), so long node tooltips stay visible; ToolTipManager is shared by the
                // whole application, which is why it is restored on exit.
                dismissDelay = tipManager.getDismissDelay();
                tipManager.registerComponent(tree);
                tipManager.setDismissDelay(600000);

                if (logItem != null)
                    Keys.bindLog(tree, logItem);
            }
            catch (Exception ex)
            {
                throw wrapException(ex);
            }

            Keys.bindPhys(tree, physItem);
            Keys.bindTempest(tree, tempestItem);
            // The tree's own model is kept so the helpers and the CacheTreeListener work on the
            // same DefaultTreeModel that the view shows.
            treeModel = (DefaultTreeModel) tree.getModel();
            // Row 0 is the root node, so the frame opens with the model node selected.
            tree.addSelectionRow(0);
            tree.addMouseListener(new TreeClickListener(this));
            treeModel.addTreeModelListener(new CacheTreeListener(model));
            tree.setCellRenderer(new NodeRenderer2(sessionRef));
            tree.refresh();
            JScrollPane treeScroll = new JScrollPane(tree);
            statusPanel = new StatusPanel(treeScroll, tree, Messages.text(strings[0x18]), frame);
            // The layout constraint for the tree's scroll pane is taken from the string table.
            content.add(treeScroll, strings[0x17]);

            if (Session.isAccessible(sessionRef))
            {
                KeyStroke ks1 = KeyStroke.getKeyStroke(strings[0x14]);
                // The last argument 0 is JComponent.WHEN_FOCUSED, so these shortcuts fire only
                // while the tree has keyboard focus.
                tree.registerKeyboardAction(updateSel, strings[0x16], ks1, 0);
                KeyStroke ks2 = KeyStroke.getKeyStroke(strings[0xc]);
                tree.registerKeyboardAction(collapse, strings[0x11], ks2, 0);
                KeyStroke ks3 = KeyStroke.getKeyStroke(strings[0x3]);
                tree.registerKeyboardAction(moveNext, strings[0x13], ks3, 0);
                KeyStroke ks4 = KeyStroke.getKeyStroke(strings[0x5]);
                tree.registerKeyboardAction(moveUp, strings[0xa], ks4, 0);
                KeyStroke ks5 = KeyStroke.getKeyStroke(strings[0x10]);
                tree.registerKeyboardAction(duplicate, strings[0x1a], ks5, 0);
                // Drag and drop for moving nodes within the tree is set up only for accessible
                // sessions; both listeners share one drag context.
                TreeDragContext dragCtx = new TreeDragContext(this, tree);
                new TreeDragListener(dragCtx, DnDConstants.ACTION_MOVE);
                new TreeDropListener(sessionRef, dragCtx);
            }

            progressBar = new ModeSelector(1, 1);
            // Capping the maximum size at the preferred size keeps the selector from stretching
            // across the tool bar.
            progressBar.setMaximumSize(progressBar.getPreferredSize());
            progressBar.addListener(new SelectionSyncListener(progressBar, tree));
            JToolBar toolbar = new JToolBar();
            toolbar.setFloatable(false);
            toolbar.add(new PauseItem(this));
            toolbar.add(progressBar);
            toolbar.add(new JButton(new ReloadAction(this)));

            if (Edition.hasFullAccess())
            {
                toolbar.add(Box.createHorizontalStrut(5));
                toolbar.add(new JButton(new AdvanceAction(this)));
            }

            try
            {
                // Horizontal glue takes up the spare width, so everything added after it sits at
                // the right end of the tool bar.
                toolbar.add(Box.createHorizontalGlue());

                if (Session.isAccessible(sessionRef))
                {
                    toolbar.add(new RecordAction(this));
                    toolbar.add(Box.createHorizontalStrut(10));
                    toolbar.add(sessionRef.getLayout());
                    toolbar.add(Box.createHorizontalStrut(10));
                }
            }
            catch (Exception ex)
            {
                throw wrapException(ex);
            }

            try
            {
                toolbar.add(new HelpAction(this));
                toolbar.add(ButtonFactory.create(strings[0x19]));

                if (Session.isAccessible(sessionRef))
                    toolbar.add(new OptionsAction(this));
            }
            catch (Exception ex)
            {
                throw wrapException(ex);
            }

            content.add(toolbar, strings[0x6]);
            WindowUtil.attach(frame);
            // Showing the frame is the last step, after the menus, tree and tool bar are complete.
            WindowStack.show(sessionRef, frame);
        }
        catch (Exception ex)
        {
            // Any failure while building the window is reported with the given title instead of
            // being thrown, so the constructor still returns an object whose frame may be partly
            // built or null.
            ErrorDialogs.showError(this.title, ex);
        }
    }

    /**
     * Creates the root node holding the model itself, with one child per group in getGroups order.
     */
    private DefaultMutableTreeNode buildModelNode(HistoryModel modelRef)
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(modelRef);

        for (Group g : modelRef.getGroups())
        {
            root.add(buildChannelNode(g));
        }

        return root;
    }

    /**
     * Group node whose children are the group's top-level accounts, each expanded into its full
     * subtree.
     */
    private MutableTreeNode buildChannelNode(Group group)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);

        for (Account item : group.getNodes())
        {
            node.add(buildItemNode(item));
        }

        return node;
    }

    /**
     * Recurses depth-first through getChildren, so an account's descendants appear in the tree at
     * every depth; an account with no children becomes a leaf.
     */
    private MutableTreeNode buildItemNode(Account item)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);

        for (Account child : item.getChildren())
        {
            node.add(buildItemNode(child));
        }

        return node;
    }

    /**
     * Returns the selected tree nodes from top to bottom, or an empty list when nothing is
     * selected or the tree reports null rows.
     */
    private List<DefaultMutableTreeNode> getSelectedNodes()
    {
        List<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>();
        int[] rows = tree.getSelectionRows();

        if ((rows != null) && (rows.length != 0))
        {
            // Selection rows come back in selection order, so sorting puts the result in display
            // order: rows {4, 1} become nodes for rows 1 then 4.
            Arrays.sort(rows);

            for (int row : rows)
            {
                TreePath path = tree.getPathForRow(row);
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                result.add(node);
            }
        }

        return result;
    }

    /**
     * One of the two ways out of the frame; unlike close, it does not save the model and passes 0
     * to the listener.
     */
    private void shutdown()
    {
        try
        {
            ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
            // Restores the tooltip delay saved in the constructor before the session-specific
            // cleanup.
            statusPanel.refresh();

            if (Session.isAccessible(session))
            {
                session.refresh();

                // Each of the three entry kinds is reloaded only in the trial edition, and only if
                // the session reports it as pending.
                if (Edition.isTrial())
                {
                    if (session.isPendingFor(EntryKind.LOG))
                        session.groupFor(EntryKind.LOG).reload();
                }

                if (Edition.isTrial())
                {
                    if (session.isPendingFor(EntryKind.PHYS))
                        session.groupFor(EntryKind.PHYS).reload();
                }

                if (Edition.isTrial())
                {
                    if (session.isPendingFor(EntryKind.TEMPEST))
                        session.groupFor(EntryKind.TEMPEST).reload();
                }

                session.getLocalization().apply();

                // In the accessible branch a listener failure is shown in a dialog, so
                // WindowStack.closeTop still runs afterwards.
                try
                {
                    if (listener != null)
                        listener.accept(0);
                }
                catch (Exception ex)
                {
                    ErrorDialogs.showError(title, ex);
                }

                WindowStack.closeTop(session);
            }
            else
            {
                // Here a listener failure is not caught locally; it reaches the Throwable handler,
                // and closeTop is skipped.
                if (listener != null)
                    listener.accept(0);

                WindowStack.closeTop(session);
            }
        }
        catch (Throwable ex)
        {
            // rethrowUnchecked never returns; the throw keyword here only tells the compiler that
            // control ends at this point.
            throw rethrowUnchecked(ex);
        }
    }

    /**
     * The other way out: saves the model, then passes 1 to the listener before the top window of
     * the session's stack is closed.
     */
    private void close()
    {
        ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
        statusPanel.refresh();
        model.save();

        if (listener != null)
            listener.accept(1);

        WindowStack.closeTop(session);
    }

    /**
     * True only when the session is accessible and refresh has already run at least once while it
     * was accessible.
     */
    @Override
    public boolean isReady()
    {
        return Session.isAccessible(session) && active;
    }

    @Override
    public void refresh()
    {
        if (Session.isAccessible(session))
            active = true;
    }

    /**
     * Gathers every account beneath obj: a model yields accounts of all groups, a group yields its
     * accounts, and an account yields itself plus its descendants. A null or any other type yields
     * an empty set. The HashSet removes duplicates and keeps no order.
     */
    private Set<Account> collectNodes(Object obj)
    {
        Set<Account> result = new HashSet<>();

        if (obj instanceof HistoryModel)
        {
            addChannels(result, (HistoryModel) obj);
        }

        if (obj instanceof Group)
        {
            addItems(result, (Group) obj);
        }

        if (obj instanceof Account)
            addItemTree(result, (Account) obj);

        return result;
    }

    private static void addChannels(Set<Account> nodes, HistoryModel modelRef)
    {
        for (Group channel : modelRef.getGroups())
        {
            addItems(nodes, channel);
        }
    }

    private static void addItems(Set<Account> nodes, Group channel)
    {
        for (Account item : channel.getNodes())
        {
            addItemTree(nodes, item);
        }
    }

    /**
     * Adds the account before its children, so the whole subtree is included; hasChildren guards
     * the loop.
     */
    private static void addItemTree(Set<Account> nodes, Account item)
    {
        nodes.add(item);

        if (item.hasChildren())
        {
            for (Account child : item.getChildren())
            {
                addItemTree(nodes, child);
            }
        }
    }

    /**
     * These package-level static accessors give the action classes, which all receive this frame
     * in their constructors, access to its private state without public instance methods.
     */
    static ItemCache getCache(MainFrame2 ref)
    {
        return ref.cache;
    }

    static HistoryModel getModel(MainFrame2 ref)
    {
        return ref.model;
    }

    static Guard getTree(MainFrame2 ref)
    {
        return ref.tree;
    }

    static DefaultTreeModel getTreeModel(MainFrame2 ref)
    {
        return ref.treeModel;
    }

    static Session getSession(MainFrame2 ref)
    {
        return ref.session;
    }

    static JFrame getFrame(MainFrame2 ref)
    {
        return ref.frame;
    }

    static String getTitle(MainFrame2 ref)
    {
        return ref.title;
    }

    /**
     * Returns the shared static array itself, so a change by a caller is seen by every later
     * caller.
     */
    static String[] getLabels()
    {
        return MainFrame2.stringPair;
    }

    static boolean isReadOnly(MainFrame2 ref)
    {
        return ref.readOnly;
    }

    /**
     * Raw-typed wrapper over getSelectedNodes; its elements are DefaultMutableTreeNode instances.
     */
    static List getSelectedNodesOf(MainFrame2 ref)
    {
        return ref.getSelectedNodes();
    }

    /**
     * Raw-typed wrapper over collectNodes; its elements are Account instances.
     */
    static Set collectFrom(MainFrame2 ref, Object obj)
    {
        return ref.collectNodes(obj);
    }

    static AboutItem getAboutItem(MainFrame2 ref)
    {
        return ref.aboutItem;
    }

    static DeleteNodesAction getCollapseItem(MainFrame2 ref)
    {
        return ref.collapseItem;
    }

    static ModeSelector getProgressBar(MainFrame2 ref)
    {
        return ref.progressBar;
    }

    /**
     * Lets the close listener or an action trigger shutdown, which returns 0 to the listener, from
     * outside the class.
     */
    static void invokeShutdown(MainFrame2 ref)
    {
        ref.shutdown();
    }

    /**
     * Lets code outside the class trigger close, which saves the model and returns 1 to the
     * listener.
     */
    static void invokeClose(MainFrame2 ref)
    {
        ref.close();
    }

    static PreferencesItem getPreferencesItem(MainFrame2 ref)
    {
        return ref.preferencesItem;
    }

    static ExitItem getExitItem(MainFrame2 ref)
    {
        return ref.exitItem;
    }

    static AddAction getStartItem(MainFrame2 ref)
    {
        return ref.startItem;
    }

    static List<Account> getItems(MainFrame2 ref)
    {
        return ref.items;
    }

    static TempestItem getTempestItem(MainFrame2 ref)
    {
        return ref.tempestItem;
    }

    static DuplicateNodeAction getResetItem(MainFrame2 ref)
    {
        return ref.resetItem;
    }

    static LogItem getLogItem(MainFrame2 ref)
    {
        return ref.logItem;
    }

    static ExtractNodesAction getPhysItem(MainFrame2 ref)
    {
        return ref.physItem;
    }

    static SaveAction getSaveItem(MainFrame2 ref)
    {
        return ref.saveItem;
    }

    static OpenAction getOpenItem(MainFrame2 ref)
    {
        return ref.openItem;
    }

    static ExportAction getExportItem(MainFrame2 ref)
    {
        return ref.exportItem;
    }

    static PrintAction getPrintItem(MainFrame2 ref)
    {
        return ref.printItem;
    }

    static ZoomItem getZoomInItem(MainFrame2 ref)
    {
        return ref.zoomInItem;
    }

    static ZoomItem getZoomOutItem(MainFrame2 ref)
    {
        return ref.zoomOutItem;
    }

    static ExpandItem getExpandItem(MainFrame2 ref)
    {
        return ref.expandItem;
    }

    static AddAction getStopItem(MainFrame2 ref)
    {
        return ref.stopItem;
    }

    /**
     * Returns its argument unchanged; the constructor's throw statements therefore propagate the
     * original exception to the outer catch.
     */
    private static Exception wrapException(Exception ex)
    {
        return ex;
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to the type parameter is unchecked and is erased at runtime, so any Throwable,
        // including checked exceptions, leaves this method without being wrapped.
        throw (T) thrown;
    }

}
