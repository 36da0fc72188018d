package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

class MainWindow3 {

    private final JFrame frame;
    private final Topic context;
    private final Session session;
    private final UndoHistory updater;
    private final String title;
    private final List<TreeNode4> items;
    private final Set<Item3> selectedItems = new HashSet<Item3>();
    private final IndexCallback indexListener;
    private final JTextField pathField;
    private final JButton actionButton;
    private JLabel statusLabel;
    private final RightPanel rightPanel;
    private final LeftPanel leftPanel;
    private final ModeSelector zoomSlider;
    private final Map<TreeNode4, TableView> viewsByItem;
    private final MenuBinder binder;
    private final NodeFilter nodeFilter;
    private TreeNode4 currentItem;
    private boolean refreshPending;
    private final boolean readOnly;
    private static final String[] strings;
    static{
        String[] table = new String[17];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            if (encodedLength == 0) { strings = table; break; }
            int key = 111;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chunkChars = chunk.toCharArray();
                int chunkIndex = 0;
                do {
                    int mask;
                    switch (chunkIndex % 7) {
                        case 0:
                            mask = 64;
                            break;
                        case 1:
                            mask = 86;
                            break;
                        case 2:
                            mask = 79;
                            break;
                        case 3:
                            mask = 50;
                            break;
                        case 4:
                            mask = 110;
                            break;
                        case 5:
                            mask = 98;
                            break;
                        default:
                            mask = 10;
                            break;
                    }
                    chunkChars[chunkIndex] = (char)(chunkChars[chunkIndex] ^ (key ^ mask));
                    chunkIndex++;
                } while (chunkIndex < chunkChars.length);
                String decoded = new String(chunkChars).intern();
                switch (stage) {
                    case 0:
                        table[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0015';
                        position = -1;
                        break;
                }
                // the second encoded block is decoded with another key
                key = 68;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    MainWindow3(Session session, Topic topic, IndexCallback indexListener, String title, GraphicsConfiguration gc) {
        this.viewsByItem = new HashMap<TreeNode4, TableView>();
        this.context = topic;
        this.indexListener = indexListener;
        this.title = title;
        this.session = session;
        this.items = new ArrayList<TreeNode4>(this.session.getLibrary().getItems());
        this.items.remove(this.session.getLibrary().getRoot());
        this.readOnly = Edition.isRestricted();
        this.updater = this.session.getLocalization().getUpdater();
        this.updater.clear();
        this.refreshPending = false;
        this.selectedItems.addAll(this.session.getDocumentList());
        ExportAction showExport = new ExportAction(this);
        this.frame = Messages.create(title, gc);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new SessionWindowListener(this, session));
        Container layerRoot = this.frame.getContentPane();

        final ToggleAction toggleAction1 = new ToggleAction(this);
        final ReloadAction reloadAction = new ReloadAction(this);
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        String[] strings = MainWindow3.strings;
        JMenu menu_1 = new JMenu(Messages.styled(strings[8], TextStyle.Sentence));
        menuBar.add(menu_1);
        final JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(Messages.plain(strings[1]));
        checkBoxMenuItem.setSelected(this.session.getRecords().isEnabled(topic));
        checkBoxMenuItem.addItemListener(event -> MainWindow3.this.session.getRecords().setEnabled(topic, checkBoxMenuItem.getState()));
        menu_1.add(checkBoxMenuItem);
        menu_1.add(toggleAction1);
        String marker = Element.describe();
        menu_1.add(reloadAction);

        JMenu actionMenu = new JMenu(Messages.styled(strings[16], TextStyle.Sentence));
        menuBar.add(actionMenu);
        actionMenu.add(new IndexAction(this, 1));
        actionMenu.add(new ExpandAction(this));
        actionMenu.add(new CollapseAction(this));
        actionMenu.add(new IndexAction(this, 2));
        actionMenu.add(new IndexAction(this, 3));
        actionMenu.add(new FilterAction(this));
        JMenu entryMenu = new JMenu(Messages.plain(strings[10]));
        new EntryMenu(this.frame, topic, entryMenu,
                entry -> MainWindow3.this.currentView().includeEntry(entry),
                entry -> MainWindow3.this.currentView().excludeEntry(entry)).build();

        ComplianceLevel level = this.session.getMode().getComplianceLevel();
        if (level == ComplianceLevel.COMPLIANCE && !ExportFormat2.isCompatible(topic)) {
            level = ComplianceLevel.MATURITY;
        }

        JMenu plantMenu = new JMenu(Messages.styled(strings[9], TextStyle.Sentence));
        menuBar.add(plantMenu);
        JLabel levelHeader = new JLabel(Messages.plain(strings[5]));
        plantMenu.add(levelHeader);
        final ButtonGroup group = new ButtonGroup();
        for (final ComplianceLevel candidate : ComplianceLevel.all()) {
            final JRadioButtonMenuItem radioItem = new JRadioButtonMenuItem(new ComplianceAction(this, candidate));
            group.add(radioItem);
            plantMenu.add(radioItem);
            if (marker == null) {
                break;
            }
            if (candidate == level) {
                radioItem.setSelected(true);
            }
        }
        plantMenu.addSeparator();

        this.binder = new MenuBinder(session, topic,
                value -> MainWindow3.this.currentView().setSelected(value));
        this.binder.bind(plantMenu, false);

        JMenu fileMenu = new JMenu(Messages.styled(strings[0], TextStyle.Sentence));
        menuBar.add(fileMenu);
        final OpenAction openAction = new OpenAction(this);
        fileMenu.add(openAction);
        final NewAction newAction = new NewAction(this);
        fileMenu.add(newAction);
        final CloseAction closeAction = new CloseAction(this);
        fileMenu.add(closeAction);
        final PrintAction printAction = new PrintAction(this);
        fileMenu.add(printAction);
        fileMenu.add(new SettingsAction(this));

        JMenu viewMenu = new JMenu(Messages.styled(strings[11], TextStyle.Sentence));
        menuBar.add(viewMenu);
        viewMenu.add(new ZoomInAction(this));
        viewMenu.add(new ZoomOutAction(this));
        if (Features.isEnabled()) {
            viewMenu.add(new ExportFormatAction(this, 0));
        }
        if (Features.isPreview()) {
            viewMenu.add(new ExportFormatAction(this, 1));
        }
        viewMenu.add(new ResetAction(this));

        JMenu growMenu = new JMenu(Messages.styled(MainWindow3.strings[6], TextStyle.Sentence));
        menuBar.add(growMenu);
        for (int n = 0; n < 4; n++) {
            growMenu.add(new ShiftAction(this, n));
            if (marker == null) {
                break;
            }
        }

        growMenu.add(new HelpAction(this));
        growMenu.add(new AboutAction(this.frame));
        JMenu exportMenu = new JMenu(Messages.styled(MainWindow3.strings[14], TextStyle.Sentence));
        menuBar.add(exportMenu);
        exportMenu.add(showExport);

        if (Features.isEnabled(MainWindow3.strings[2])) {
            JMenu diagMenuAdmin = new JMenu(MainWindow3.strings[12]);
            menuBar.add(diagMenuAdmin);
            DiagnosticsItem diagItem = new DiagnosticsItem(frame.getGraphicsConfiguration());
            diagMenuAdmin.add(diagItem);
        }

        final Lifecycle schemeSelector = this.session.getRegistry();
        if (schemeSelector.size() > 1) {
            menuBar.add(Box.createHorizontalGlue());
            ChartStyle profile = schemeSelector.current();
            this.statusLabel = new JLabel(profile.getName());
            this.statusLabel.setOpaque(true);
            this.statusLabel.setBackground(ChartStyle.HIGHLIGHT_COLOR);
            if (!profile.getDescription().isEmpty()) {
                this.statusLabel.setToolTipText(profile.toString());
            }
            menuBar.add(this.statusLabel);
            menuBar.add(Box.createHorizontalStrut(5));
        }

        this.currentItem = this.items.isEmpty() ? null : this.items.get(0);

        JPanel path = new JPanel(new GridLayout(1, 0));
        layerRoot.add(path, MainWindow3.strings[3]);
        this.pathField = new JTextField(this.currentItem == null ? "" : this.currentItem.toString(), 50);

        this.pathField.setEditable(false);
        final Color accent = StatusMerge.accentColor;
        this.pathField.setBackground(accent);
        this.pathField.setForeground(Color.WHITE);
        if (this.items.size() > 1) {
            this.pathField.addMouseListener(new PathClickListener(this, null));
        }
        path.add(this.pathField);

        TableView view = new TableView(session, topic, this.currentItem, this.selectedItems, this.frame, null);
        view.applyLevel(level);
        this.viewsByItem.put(this.currentItem, view);
        layerRoot.add(view, MainWindow3.strings[7]);

        this.nodeFilter = new FolderItemFilterAlt(this);
        this.zoomSlider = new ModeSelector(1, 1);
        this.zoomSlider.setMaximumSize(this.zoomSlider.getPreferredSize());
        this.zoomSlider.addListener(new ZoomListener(this, null));
        this.actionButton = new JButton(new ActionButtonAction(this));

        Component endSpacer = null;
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(this.zoomSlider);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(this.actionButton);

        if (endSpacer != null) {
            toolbar.add(Box.createHorizontalGlue());
            toolbar.add(endSpacer);
        }
        toolbar.add(Box.createHorizontalGlue());
        this.leftPanel = new LeftPanel(this);
        this.rightPanel = new RightPanel(this);
        if (!this.readOnly) {
            toolbar.add(this.leftPanel);
            toolbar.add(this.rightPanel);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new ToolbarAction(this));

        toolbar.add(ButtonFactory.create(MainWindow3.strings[13], MainWindow3.strings[15]));
        layerRoot.add(toolbar, MainWindow3.strings[4]);
        this.frame.addComponentListener(new ComponentShownListener(this, session, topic));
        WindowUtil.track(frame);
    }

    TableView currentView() {
        return this.viewsByItem.get(this.currentItem);
    }

    private ResultTable findView(ViewKey identifier) {
        return this.currentView().resolve(this.title, identifier);
    }

    private void onClose() {
        this.updater.clear();
        if (this.indexListener != null) {
            this.indexListener.accept(0);
        }
        WindowStack.closeTop(this.session);
    }

    private void applyMode(ComplianceLevel level) {
        String marker = Element.describe();
        this.session.getMode().setLevel(level);
        for (TableView table : this.viewsByItem.values()) {
            table.applyLevel(level);
            if (marker == null) {
                break;
            }
        }
    }

    public void showWindow() {
        WindowStack.show(this.session, this.frame);
    }

    public void updateStatus() {
        String marker = Element.describe();
        if (this.statusLabel == null) {
            return;
        }
        ChartStyle themeInfo = this.session.getRegistry().current();
        this.statusLabel.setText(themeInfo.getName());
        if (themeInfo.getDescription().length() > 0) {
            this.statusLabel.setToolTipText(themeInfo.toString());
            if (marker != null) {
                return;
            }
        }
        this.statusLabel.setToolTipText(null);
    }

    private void refreshSelection() {
        String marker = Element.describe();
        TableView view = this.currentView();
        if (view == null) {
            return;
        }
        int chunkSize = this.zoomSlider.getSelectedValue();
        NodeFilter filter = null;
        if (this.refreshPending) {
            view.setRange(chunkSize, filter);
            if (marker != null) {
                return;
            }
        }
        filter = this.nodeFilter;
        view.setRange(chunkSize, filter);
    }

    static LeftPanel getLeftPanel(MainWindow3 layout) {
        return layout.leftPanel;
    }

    static RightPanel getRightPanel(MainWindow3 layout) {
        return layout.rightPanel;
    }

    static UndoHistory getUpdater(MainWindow3 layout) {
        return layout.updater;
    }

    static MenuBinder getBinder(MainWindow3 layout) {
        return layout.binder;
    }

    static boolean setRefreshPending(MainWindow3 layout, boolean status) {
        layout.refreshPending = status;
        return status;
    }

    static boolean isRefreshPending(MainWindow3 layout) {
        return layout.refreshPending;
    }

    static JButton getActionButton(MainWindow3 layout) {
        return layout.actionButton;
    }

    static void refreshSelection(MainWindow3 layout) {
        layout.refreshSelection();
    }

    static boolean isReadOnly(MainWindow3 layout) {
        return layout.readOnly;
    }

    static Session getSession(MainWindow3 layout) {
        return layout.session;
    }

    static Topic getContext(MainWindow3 layout) {
        return layout.context;
    }

    static JFrame getFrame(MainWindow3 layout) {
        return layout.frame;
    }

    static String getTitle(MainWindow3 layout) {
        return layout.title;
    }

    static Map getViewsByItem(MainWindow3 layout) {
        return layout.viewsByItem;
    }

    static ResultTable findView(MainWindow3 layout, ViewKey identifier) {
        return layout.findView(identifier);
    }

    static Set getSelectedItems(MainWindow3 layout) {
        return layout.selectedItems;
    }

    static void invokeOnClose(MainWindow3 layout) {
        layout.onClose();
    }

    static List getItems(MainWindow3 layout) {
        return layout.items;
    }

    static TreeNode4 getCurrentItem(MainWindow3 layout) {
        return layout.currentItem;
    }

    static TreeNode4 setCurrentItem(MainWindow3 layout, TreeNode4 item) {
        layout.currentItem = item;
        return item;
    }

    static JTextField getPathField(MainWindow3 layout) {
        return layout.pathField;
    }

    static void applyMode(MainWindow3 layout, ComplianceLevel mode) {
        layout.applyMode(mode);
    }
}
