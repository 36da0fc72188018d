/*
 * Builds and shows the main editing window for a session: a frame with File, Edit and a third
 * menu, an optional feature-gated menu, a toolbar and a DataTablePanel as the main content. The
 * session's writability decides whether undo and redo buttons exist, and these are linked to an
 * UndoHistory shared with the table panel. Closing is left to a MainWindowListener, while save and
 * discard notify the optional callback with 0 or 1 and then close the top window of the session.
 * Package-level static accessors expose the private state and the save and discard steps to other
 * classes.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class MainWindow4 {
    private final Session session;
    private final IndexCallback callback;
    private final String title;
    private final JFrame frame;
    private final boolean readOnly;
    /**
     * Shared by the undo and redo actions and the DataTablePanel, so edits made in the table are
     * what the toolbar buttons undo and redo.
     */
    private final UndoHistory group;
    /**
     * Stays null when the window is read-only, so getLeftPanel and getRightPanel return null in
     * that case.
     */
    private UndoAction leftPanel;
    private RedoAction rightPanel;
    /**
     * Only changes through setDirty and is only read through checkDirty; the window itself never
     * sets it.
     */
    private boolean dirty;
    private final DataTablePanel mainPanel;
    /**
     * Menu titles, a feature key, a button key and layout constraints, filled once by the static
     * block and read by index in the constructor.
     */
    private static final String[] strings;

    static {
        final String[] decoded = new String[8];
        // Slots start as empty strings rather than null, so an index the loop never fills still
        // reads as a non-null string.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Each source holds masked chunks; after a chunk comes the next chunk's length as a char
        String source = "";
        int seed = 101;
        int length = 4;
        int pos = 0;
        boolean secondSource = false;
        // Each char is XORed with seed ^ mask, with the mask cycling through seven fixed values by
        // position in the chunk. Results fill the array in order. When the first source runs out,
        // the loop switches once to the second source, using seed 98 and a first chunk length of
        // 6; after that source it stops.
        while (source.length() > 0) {
            final char[] chars = source.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += length;
            if (pos < source.length()) {
                length = source.charAt(pos);
                pos++;
            } else if (!secondSource) {
                secondSource = true;
                source = "";
                seed = 98;
                length = 6;
                pos = 0;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public MainWindow4(final Session model, final IndexCallback callback, final EntryKind category, final String title, final GraphicsConfiguration graphicsConfiguration) {
        Component2.getFlags();
        this.group = new UndoHistory();
        this.session = model;
        this.callback = callback;
        // Read-only is the negation of the session's writability; it controls whether undo and
        // redo are built below.
        this.readOnly = (Session.isWritable(model) ^ true);
        this.title = title;
        this.frame = Messages.createFrame(this.title, graphicsConfiguration);
        // Value 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the close button does nothing by
        // itself and the MainWindowListener added next decides what happens.
        this.frame.setDefaultCloseOperation(0);
        this.frame.addWindowListener(new MainWindowListener(this, null));
        final Container contentPane = this.frame.getContentPane();
        new MainWindowHook(this);
        final FileMenuAction app = new FileMenuAction(this);
        final JMenuBar jMenuBar = new JMenuBar();
        this.frame.setJMenuBar(jMenuBar);
        final String[] strings = MainWindow4.strings;
        final JMenu menu = new JMenu(Messages.localize(strings[4], TextStyle.Sentence));
        jMenuBar.add(menu);
        menu.add(app);
        final JMenu menu2 = new JMenu(Messages.localize(strings[7], TextStyle.Sentence));
        jMenuBar.add(menu2);
        menu2.add(new EditMenuAction(this));
        jMenuBar.add(new JMenu(Messages.localize(strings[2], TextStyle.Sentence)));
        // This menu's title is used as-is without Messages.localize, unlike the three menus above,
        // and it appears only when the feature is enabled.
        if (Features.isEnabled(strings[5])) {
            final JMenu menu3 = new JMenu(strings[0]);
            jMenuBar.add(menu3);
            menu3.add(new GraphicsConfigAction(this.frame.getGraphicsConfiguration()));
        }
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        final ModeSelector modeSelector = new ModeSelector(1, 1);
        modeSelector.setMaximumSize(modeSelector.getPreferredSize());
        modeSelector.setListener(new SelectionSyncListener2(this, modeSelector));
        toolBar.add(modeSelector);
        // Undo and redo are registered with the history before being added to the toolbar, so the
        // history can drive their enabled state from the first edit.
        if (!this.readOnly) {
            toolBar.add(Box.createHorizontalGlue());
            this.leftPanel = new UndoAction(this);
            this.rightPanel = new RedoAction(this);
            this.group.setActions(this.leftPanel, this.rightPanel);
            toolBar.add(this.leftPanel);
            toolBar.add(this.rightPanel);
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(model.getLayout());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new ToolbarAction(this));
        toolBar.add(ButtonFactory.create(strings[1]));
        toolBar.add(new TrailingToolbarAction(this));
        // The toolbar and the panel are placed with the layout constraints in strings[3] and
        // strings[6], so the content pane's layout manager decides where each goes.
        contentPane.add(toolBar, strings[3]);
        // The frame is passed into the panel so it can parent its own dialogs; mainPanel is
        // assigned inside the add call.
        contentPane.add(this.mainPanel = new DataTablePanel(model, this, this.group, category, this.frame), strings[6]);
        WindowUtil.configure(this.frame);
        // The frame is shown through WindowStack, which lets save and discard later close it with
        // WindowStack.closeTop on the same session.
        WindowStack.show(model, this.frame);
        if (Messages.getDefaults() == null) {
            Component2.setFlags(new int[1]);
        }
    }

    private boolean isDirty() {
        return this.dirty;
    }

    /**
     * Tells the callback 0 for a save, clears the session caches, then closes the window; discard
     * differs only in sending 1 and keeping the caches.
     */
    private void save() {
        if (this.callback != null) {
            this.callback.accept(0);
        }
        this.session.clearCaches();
        WindowStack.closeTop(this.session);
    }

    private void discard() {
        if (this.callback != null) {
            this.callback.accept(1);
        }
        WindowStack.closeTop(this.session);
    }

    /**
     * Each static helper below reads a private field or calls a private method of the given
     * window, so classes in the package can use them without access to the members.
     */
    static boolean isReadOnly(final MainWindow4 mainWindow4) {
        return mainWindow4.readOnly;
    }

    static DataTablePanel getMainPanel(final MainWindow4 mainWindow4) {
        return mainWindow4.mainPanel;
    }

    static void callSave(final MainWindow4 mainWindow4) {
        mainWindow4.save();
    }

    static boolean checkDirty(final MainWindow4 originalWindow) {
        return originalWindow.isDirty();
    }

    static JFrame getFrame(final MainWindow4 mainWindow4) {
        return mainWindow4.frame;
    }

    static String getTitle(final MainWindow4 mainWindow4) {
        return mainWindow4.title;
    }

    static void callDiscard(final MainWindow4 mainWindow4) {
        mainWindow4.discard();
    }

    static Session getModel(final MainWindow4 mainWindow4) {
        return mainWindow4.session;
    }

    static UndoAction getLeftPanel(final MainWindow4 mainWindow4) {
        return mainWindow4.leftPanel;
    }

    static RedoAction getRightPanel(final MainWindow4 mainWindow4) {
        return mainWindow4.rightPanel;
    }

    static UndoHistory getGroup(final MainWindow4 mainWindow4) {
        return mainWindow4.group;
    }

    static void setDirty(final MainWindow4 mainWindow4, final boolean dirty) {
        mainWindow4.dirty = dirty;
    }
}
