package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Session {

    private final HostLink host;
    private final Amount empty = new EmptyNode(this);
    private SessionHolder sessionHolder;
    private SessionHolder2 sessionHolder2;
    private FileChooser fileChooser;
    private final Autosave autosave;
    private String name;
    private String path;
    private String id;
    private String cachedString;
    private ItemList2 theme;
    private final ExecutionFlags executionFlags;
    private HistoryModel historyModel;
    private final ItemList itemList;
    private final ModifierRegistry modifierRegistry;
    private final ProfileStore profileStore;
    private SessionCache sessionCache;
    private SessionIndex sessionIndex;
    private final HistoryModel projectInfo;
    private final Lifecycle lifecycle;
    private final StepChain stepChain;
    private final ItemTree3 itemTree;
    private final EntryGroup logGroup;
    private final EntryGroup physGroup;
    private final EntryGroup tempestGroup;
    private final FeatureFlags featureFlags;
    private final NoticeManager noticeManager;
    private final EasingCurve easingCurve;
    private Preferences2 preferences;
    private final SuppressionFilter suppressionFilter;
    private boolean previewEnabled;
    private boolean readOnly;
    private Boolean accessible;
    private String report;
    private Flags3 flags3;
    private final Watchdog watchdog;
    private final Inventory inventory;
    private Manifest manifest;
    private final EntryRegistry entryRegistry;
    private final SelectionTracker2 selectionTracker = new SelectionTracker2();
    private boolean open;
    private ItemGroup itemGroup;
    private final FeedCollection feedCollection = new FeedCollection(this);
    private final RecordStore recordStore = new RecordStore(this);
    private ActivityCounter activityCounter;
    private final EventBus eventBus = new EventBus();
    private Snapshot snapshot;
    private Poller poller;
    private AuditLog auditLog;
    private boolean ready;
    private Policy policy;
    private final Map<Item3, Evaluator> evaluators = new HashMap<>();
    private final Map<Topic, Map<Item3, RuleView>> ruleViews = new HashMap<>();
    private RecordStore2 recordStore2;
    private final Map<EntryKind, Sheet> sheets = new HashMap<>();
    private final ItemDirectory itemDirectory = new ItemDirectory(this);
    private boolean modified = false;
    private final Map<EntryKind, LinkRuleSet> linkRules = new HashMap<>();
    private final PolicyStore policyStore = new PolicyStore(this);
    private final TaskGraph tasks = new TaskGraph();
    private final Map<String, Topic> topics = new HashMap<>();
    private final Set<String> seen = new HashSet<>();
    private TrackStore trackStore;
    private ReportStore reportStore;

    public Session() {
        this.path = "";
        this.setOpen(true);
        this.autosave = new Autosave(this);
        this.projectInfo = new HistoryModel(this);
        this.lifecycle = new Lifecycle(this);
        this.fileChooser = new FileChooser();
        this.theme = new ItemList2(ConfigLoader2.getRegistry());
        this.executionFlags = new ExecutionFlags(this);
        this.easingCurve = new EasingCurve(this);
        this.suppressionFilter = new SuppressionFilter();
        this.inventory = new Inventory();
        this.host = new HostLink(this);
        this.historyModel = new HistoryModel(this);
        this.itemList = new ItemList();
        this.modifierRegistry = new ModifierRegistry(this);
        this.profileStore = new ProfileStore(this);
        this.logGroup = new EntryGroup(EntryKind.LOG, this);
        this.physGroup = new EntryGroup(EntryKind.PHYS, this);
        this.tempestGroup = new EntryGroup(EntryKind.TEMPEST, this);
        this.stepChain = new StepChain(this);
        this.itemTree = new ItemTree3(this);
        this.featureFlags = new FeatureFlags(this);
        this.noticeManager = new NoticeManager(this);
        this.watchdog = new Watchdog(this);
        this.entryRegistry = new EntryRegistry(this);
        this.getMode().initialize();
        this.setOpen(false);
    }

    public Session(DataSource source, boolean wizard, GraphicsConfiguration gc) throws SessionLoadException {
        this();
        this.fileChooser = RecentFiles.touch(source);

        if (!source.load(this, wizard, gc)) {
            throw new SessionLoadException();
        }
        this.historyModel.restore();

        Collection badPlugins = this.executionFlags.getItems();
        LogLevel level = LogLevel.INFO;
        StringBuilder sb = new StringBuilder();
        String[] text = Session.strings;

        String text0 = text[4];
        String text2 = text[11];
        sb.append(Messages.text(text0)).append(text2).append(badPlugins);
        String s_1 = sb.toString();
        DebugLog2.logMessage(level, s_1);
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public void setName(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        String diff = this.name;
        if (diff != null && !diff.equals(name)) {
            AuditLog audit = this.getChangeLog();
            audit.logModelCreate(this.name, name);
        }
        this.name = name;
        this.cachedString = null;
    }

    public void setPath(String path) {
        String prev = this.path;
        if (path == null) {
            return;
        }
        if (prev != null && !prev.equals(path)) {
            String oldName = this.name;
            AuditLog changes = this.getChangeLog();
            changes.logModelDelete(oldName, path);
        }
        this.path = path;
        this.cachedString = null;
    }

    public HistoryModel getPlayer() {
        return this.historyModel;
    }

    public ItemList getCache() {
        return this.itemList;
    }

    public ModifierRegistry getCatalog() {
        return this.modifierRegistry;
    }

    public ProfileStore getSettings() {
        return this.profileStore;
    }

    public HistoryModel getHistory() {
        return this.projectInfo;
    }

    public Lifecycle getRegistry() {
        return this.lifecycle;
    }

    public StepChain getLibrary() {
        return this.stepChain;
    }

    public ItemTree3 getDocuments() {
        return this.itemTree;
    }

    @Override
    public String toString() {
        if (this.cachedString == null) {
            this.cachedString = String.format(Session.strings[44], this.name, this.path);
        }
        return this.cachedString;
    }

    public void showReport(JFrame parent) {
        String message = this.report;
        if (message == null || message.isEmpty()) {
            return;
        }
        String editionName = Edition.getEditionName();
        String[] text = Session.strings;
        String format = text[14];
        String osName = DeviceInfo.getOsName();
        String title = String.format(format, editionName, osName);
        Icon icon = Edition.getIcon();
        JOptionPane.showMessageDialog(parent, message, title, 1, icon);
    }

    public boolean canClose(GraphicsConfiguration gc) {
        if (!Session.isAccessible(this)) {
            return true;
        }
        if (this.readOnly) {
            return false;
        }
        if (Edition.isTrial() || Edition.isOffline()) {
            this.profileStore.refresh();
        }

        DataSource source = this.fileChooser.getSource();
        if (source instanceof NamedSource) {
            NamedSource nameSrc = (NamedSource) source;
            if (!this.name.equals(nameSrc.getSourceName())) {
                boolean saved = this.openWith(1, gc);
                if (saved) {
                    nameSrc.detach(gc);
                }
                return saved;
            }
        }
        if (source != null) {
            boolean saved = source.save(this, gc);
            if (saved) {
                this.ready = false;
                this.fileChooser = RecentFiles.touch(source);
                this.reloadWith(gc);
            }
            return saved;
        }

        if (Features.isPrimaryAvailable() && Features.isSecondaryAvailable()) {
            String[] text = Session.strings;
            Object[] options = new Object[]{Messages.text(text[5]), Messages.text(text[28]), Messages.text(text[39])};
            int flag = JOptionPane.showOptionDialog(Messages.dialogParent(gc), this.cachedString, Messages.text(text[29]), 1, 3, null, options, options[2]);
            if (flag == 0) {
                return this.openWith(0, gc);
            } else if (flag == 1) {
                return this.openWith(1, gc);
            }
            return false;
        }
        if (Features.isSecondaryAvailable()) {
            return this.openWith(1, gc);
        } else {
            return this.openWith(0, gc);
        }
    }

    public boolean openWith(int option, GraphicsConfiguration gc) {

        try {
            DataSource source = this.fileChooser.loadNamed(option, this.name, gc);
            if (source == null) {
                return false;
            }
            if (Edition.isTrial() || Edition.isOffline()) {
                this.profileStore.refresh();
            }
            if (source instanceof FileSource) {
                FileSource source1 = (FileSource) source;
                if (source1.getFile().getName().endsWith(Session.strings[16])) {
                    source1.saveTo(this);
                    return false;
                }
            }

            if (source.choose(Session.strings[15], gc) == 0) {
                return false;
            }
            this.readOnly = false;
            boolean saved = source.save(this, gc);
            if (!saved) {
                return false;
            }
            this.ready = false;
            this.fileChooser = RecentFiles.touch(source);
            this.reloadWith(gc);
            return true;
        } catch (IOException ex) {
            ErrorDialogs.showError(this, Session.strings[45], ex);
            return false;
        } catch (SessionLoadException ignored) {
            return false;
        }
    }

    public FileChooser getStateBase() {
        return this.fileChooser;
    }

    public DataSource getStateSource() {
        return this.fileChooser.getSource();
    }

    public ItemList2 getTheme() {
        return this.theme;
    }

    public void setTheme(ItemList2 theme) {
        this.theme = theme;
    }

    public Resolver getResolver() {
        if (this.sessionHolder == null) {
            this.sessionHolder = new SessionHolder(this);
        }
        return this.sessionHolder.getSession();
    }

    /** All report rows of the session. */
    public RowTable getTable() {
        return new RowTable(this, null);
    }

    /** The report rows whose key is selected in the item tree. */
    public RowTable getSelectedRows() {
        return new RowTable(this, this.getItemSelection());
    }

    public Flags2 getFlags() {
        if (this.sessionHolder == null) {
            this.sessionHolder = new SessionHolder(this);
        }
        Flags2 engine = this.sessionHolder.getEngine();
        engine.refresh();
        return engine;
    }

    public Analysis getAnalysis() {
        if (this.sessionHolder2 == null) {
            this.sessionHolder2 = new SessionHolder2(this);
        }
        return this.sessionHolder2.getAnalysis();
    }

    public Index2 getIndex() {
        if (this.sessionHolder2 == null) {
            this.sessionHolder2 = new SessionHolder2(this);
        }
        Index2 interpreter = this.sessionHolder2.getIndex();
        interpreter.refresh();
        return interpreter;
    }

    public Index2 getBatchResolver() {
        return getIndex();
    }

    public Autosave getLayout() {
        return this.autosave;
    }

    public ExecutionFlags getLocalization() {
        return this.executionFlags;
    }

    public void setPolicy(Policy policy) {
        if (!Session.isAccessible(this)) {
            return;
        }
        this.policy = policy;
        if (policy != null) {
            DebugLog2.log(LogLevel.INFO, Session.strings[1], this.getName(), policy.toString());
        }
    }

    public Policy getErrorHandler() {
        return this.policy;
    }

    /**
     * Get policy in effect for this session.
     * If none is specified, returns the default.
     */
    public Policy getLocale() {
        if (this.policy == null) {
            return AttributeRegistry.getDefaultPolicy();
        }
        return this.policy;
    }

    public FeatureFlags getTimer() {
        return this.featureFlags;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
        if (StringUtil.isBlank(id)) {
            this.id = null;
        }
    }

    /** Set enabled state for a track. */
    public void setTypeEnabled(Track t, boolean enabled) {
        this.suppressionFilter.setTrackEnabled(t, enabled);
    }

    public boolean isTypeEnabled(Track t) {
        return this.suppressionFilter.isTrackEnabled(t);
    }

    public boolean isTypeAllowed(Track t) {
        return this.suppressionFilter.isTrackAllowed(t);
    }

    public List<Track> getTags() {
        return this.suppressionFilter.getTracks();
    }

    public BitSet getTagMask() {
        return this.suppressionFilter.getTrackMask();
    }

    public void setCheckEnabled(Column column, boolean enabled) {
        this.suppressionFilter.setColumnEnabled(column, enabled);
    }

    public boolean isCheckEnabled(Column column) {
        return this.suppressionFilter.isColumnEnabled(column);
    }

    public boolean isCheckAllowed(Column t) {
        return this.suppressionFilter.isColumnAllowed(t);
    }

    public void setTemplateEnabled(Key v, boolean enabled) {
        this.suppressionFilter.setKeyEnabled(v, enabled);
    }

    public boolean isTemplateEnabled(Key templ) {
        return this.suppressionFilter.isKeyEnabled(templ);
    }

    public boolean isTemplateAllowed(Key templ) {
        boolean debug = TreeNode3.isDebug();

        if (templ == null) {
            return true;
        }
        if (this.isTemplateEnabled(templ)) {
            return true;
        }

        for (Key iter1 : templ.getChildren()) {
            boolean found = this.isTemplateAllowed(iter1);
            if (!debug) {
                return found;
            }
            if (found) {
                return true;
            }
            if (!debug) {
                break;
            }
        }
        return false;
    }

    public List<Key> getActions() {
        return this.suppressionFilter.getKeys();
    }

    public BitSet getActionMask() {
        return this.suppressionFilter.getKeyMask();
    }

    public void setKeyEnabled(OptionItem i, boolean enabled) {
        this.suppressionFilter.setTypeNodeEnabled(i, enabled);
    }

    public boolean isKeyEnabled(OptionItem i) {
        return this.suppressionFilter.isTypeNodeEnabled(i);
    }

    public boolean isKeyAllowed(OptionItem i) {
        return this.suppressionFilter.isTypeNodeAllowed(i);
    }

    void writeTo(CompactXmlWriter writer) {
        this.suppressionFilter.write(writer);
    }

    void load(Node node) {
        this.suppressionFilter.read(node);
    }

    public HostLink getCommands() {
        return this.host;
    }

    public Preferences2 getMode() {
        if (this.preferences == null) {
            this.preferences = new Preferences2(this);
        }
        return this.preferences;
    }

    public EasingCurve getProfile() {
        return this.easingCurve;
    }

    public boolean isReady() {
        return this.ready;
    }

    public SessionCache getCodec() {
        if (this.sessionCache == null) {
            this.sessionCache = new SessionCache(this);
        }
        return this.sessionCache;
    }

    public SessionIndex getCodecSettings() {
        if (this.sessionIndex == null) {
            this.sessionIndex = new SessionIndex(this);
        }
        return this.sessionIndex;
    }

    public void reloadWith(GraphicsConfiguration gc) {
        if (!Session.isAccessible(this)) {
            return;
        }
        DataSource src = this.fileChooser.getSource();
        if (src != null) {
            src.reload(gc);
        }
    }

    public void deleteWith(GraphicsConfiguration gc) {
        if (!Session.isAccessible(this)) {
            return;
        }
        DataSource src = this.fileChooser.getSource();
        if (src != null) {
            src.discard(gc);
        }
    }

    public Flags3 getExport() {
        if (this.flags3 == null) {
            this.flags3 = new Flags3(this);
        }
        return this.flags3;
    }

    /** Builds the report text shown by {@link #showReport(JFrame)}. */
    public void describe(String name, String summary, String coverage, String appName, String appVer, String useVer) {

        StringBuilder sb = new StringBuilder();
        String[] text = Session.strings;
        sb.append(text[2]);
        sb.append(text[35]);
        sb.append(text[12]);
        sb.append(String.format(text[8], PreferenceStore.getIntSetting(), PreferenceStore.getStringSetting()));
        sb.append(text[20]);

        boolean debug = TreeNode3.isDebug();
        sb.append(text[9]);
        sb.append(text[36]);
        sb.append(text[17]);
        sb.append(String.format(text[41], this.name, this.path));
        if (coverage != null) {
            sb.append(String.format(text[30], Long.parseLong(coverage)));
        }
        sb.append(text[7]);
        int version = Messages.getVersionCode();
        sb.append(String.format(text[25], version / 100, version % 100)).append(text[22]);
        if (name != null) {
            sb.append(String.format(text[38], Messages.text(text[0])));
            sb.append(text[13]);
            details: {
                if (StringUtil.isBlank(summary)) {
                    sb.append(String.format(text[31], name));
                    if (debug) {
                        break details;
                    }
                }
                sb.append(String.format(text[43], AttributeRegistry.getTitle()));
                sb.append(String.format(text[43], summary));
                String baseName = AttributeRegistry.getBaseName();
                if (baseName != null && !summary.equalsIgnoreCase(baseName)) {
                    sb.append(String.format(text[21], Messages.text(text[37]), baseName));
                }
            }
            sb.append(text[33]);
            sb.append(text[22]);
            sb.append(text[22]);
        }

        String ver = appVer;
        if (StringUtil.isBlank(ver)) {
            ver = DeviceInfo.getOsName();
        }
        sb.append(String.format(text[42], Messages.text(text[26])));
        sb.append(text[34]);
        String product = appName;
        if (product == null) {
            product = Edition.getEditionName();
        }
        if (ver == null) {
            ver = DeviceInfo.getOsName();
        }
        if (product.equals(Edition.getEditionName()) && ver.equalsIgnoreCase(DeviceInfo.getOsName())) {
            sb.append(String.format(text[6], product, ver));
            if (!debug) {
                sb.append(String.format(text[43], String.format(text[23], product, ver)));
                sb.append(String.format(text[24], Messages.text(text[10]), String.format(text[14], Edition.getEditionName(), DeviceInfo.getOsName())));
            }
        } else {
            sb.append(String.format(text[43], String.format(text[23], product, ver)));
            sb.append(String.format(text[24], Messages.text(text[10]), String.format(text[14], Edition.getEditionName(), DeviceInfo.getOsName())));
        }
        sb.append(text[27]);
        sb.append(text[22]);
        sb.append(text[22]);

        String current = Messages.getVersionLabel();
        String audit = useVer;
        if (StringUtil.isBlank(audit)) {
            audit = current;
        }
        sb.append(String.format(text[42], Messages.text(text[46])));
        sb.append(text[34]);
        if (audit.equals(current)) {
            sb.append(String.format(text[43], audit));
            if (!debug) {
                sb.append(String.format(text[43], audit));
                sb.append(String.format(text[24], Messages.text(text[10]), current));
            }
        } else {
            sb.append(String.format(text[43], audit));
            sb.append(String.format(text[24], Messages.text(text[10]), current));
        }
        sb.append(text[27]);
        sb.append(text[22]);
        sb.append(text[22]);
        sb.append(String.format(text[42], Messages.text(text[19])));
        sb.append(text[34]);
        Policy active = AttributeRegistry.getDefaultPolicy();
        if (this.manifest == null || !active.isChanged(this.manifest)) {
            sb.append(String.format(text[43], active));
            if (!debug) {
                sb.append(String.format(text[43], this.manifest));
                sb.append(String.format(text[24], Messages.text(text[10]), active));
            }
        } else {
            sb.append(String.format(text[43], this.manifest));
            sb.append(String.format(text[24], Messages.text(text[10]), active));
        }
        sb.append(text[27]);
        sb.append(text[22]);
        sb.append(text[32]);
        this.report = sb.toString();
        if (Messages.getInstance() == null) {
            TreeNode3.update(!debug);
        }
    }

    public Watchdog getWatchdog() {
        return this.watchdog;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public NoticeManager getNotices() {
        return this.noticeManager;
    }

    public void setManifest(Manifest manifest) {
        this.manifest = manifest;
    }

    public EntryRegistry getEntryRegistry() {
        return this.entryRegistry;
    }

    public EntryGroup groupFor(EntryKind category2) {
        switch (category2) {
            case LOG:
                return this.logGroup;
            case PHYS:
                return this.physGroup;
            case TEMPEST:
                return this.tempestGroup;
            default:
                return null;
        }
    }

    public boolean isPendingFor(EntryKind category2) {
        Column item = AttributeRegistry.findItemForKind(category2);
        if (item == null) {
            return false;
        }
        SelectionTracker2 queue = this.getSelectionTracker();
        return queue.isResolved(item);
    }

    public void flushQueue() {
        try {
            SelectionTracker2 queue = this.selectionTracker;
            queue.clear();
        } catch (Exception ignored) {
        }
    }

    public SelectionTracker2 getSelectionTracker() {

        boolean debug = TreeNode3.isVerbose();

        if (this.selectionTracker.isEmpty()) {
            ItemTree3 docs = this.getDocuments();
            if (docs == null) {
                return this.selectionTracker;
            }
            for (Item3 doc : this.getDocuments().getItems()) {
                Iterator iter2 = doc.getInheritedColumns().iterator();

                while (iter2.hasNext()) {
                    Column item = (Column) iter2.next();
                    SelectionTracker2 queue = this.selectionTracker;
                    queue.add(item);
                    if (debug) {
                        break;
                    }
                }
                if (debug) {
                    break;
                }
            }
        }
        return this.selectionTracker;
    }

    public ItemSelection getItemSelection() {
        return this.itemTree.getSelection();
    }

    public boolean isOpen() {
        return this.open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public static boolean isAccessible(Session session) {

        if (session == null) {
            return true;
        }
        if (session.isOpen()) {
            return true;
        }
        Boolean acc = session.accessible;
        if (acc == null) {
            session.accessible = !Edition.isUnlicensed() && !session.isReadOnly() && !session.isPreviewEnabled();
        }
        return session.accessible;
    }

    public ItemGroup getPreview() {
        if (this.itemGroup == null) {
            this.itemGroup = new ItemGroup(this);
        }
        return this.itemGroup;
    }

    public FeedCollection getFeedCollection() {
        return this.feedCollection;
    }

    public RecordStore getRecordStore() {
        return this.recordStore;
    }

    public Scale2 resolveScale(Account model, Key item, TreeNode4 column) {
        if (this.activityCounter == null) {
            RecordStore timechart = this.recordStore;
            if (timechart.isEmpty()) {
                return null;
            }
        }
        if (this.activityCounter == null) {
            this.activityCounter = new ActivityCounter(this);
        }
        return this.activityCounter.lookup(model, item, column);
    }

    public RuleView getView(Topic q, Item3 id) {
        Map<Item3, RuleView> show = this.ruleViews.get(q);
        if (show == null) {
            show = new HashMap<>();
            this.ruleViews.put(q, show);
        }
        RuleView view = show.get(id);
        if (view == null) {
            ChangeSet delta = ChangeSet.of(id, q);
            view = new RuleView(delta);
            show.put(id, view);
        }
        return view;
    }

    public RuleView createView(Topic q, Item3 id) {
        return this.getView(q, id);
    }

    public Snapshot getSnapshot() {
        if (this.snapshot == null) {
            this.snapshot = new Snapshot(this);
        }
        return this.snapshot;
    }

    public void resetHistoryView() {
        this.snapshot = null;
    }

    public Amount getEmptyAmount() {
        return this.empty;
    }

    public boolean isSingleMode() {
        return this.getMode().getLevel() == 1;
    }

    public boolean isDoubleMode() {
        return this.getMode().getLevel() == 2;
    }

    public EventBus getClock() {
        return this.eventBus;
    }

    public void onStart() {
        SessionListeners.started(this);
        SessionHooks.started(this);
        this.featureFlags.started();
        this.lifecycle.started();
    }

    public void onStop() {
        SessionListeners.stopped(this);
        SessionHooks.stopped(this);
        this.featureFlags.stopped();
        this.lifecycle.stopped();
    }

    public void onResume() {
        SessionListeners.resumed(this);
        SessionHooks.resumed(this);
        this.featureFlags.resumed();
        this.lifecycle.resumed();
    }

    public void onPause() {
        if (!WindowStack.hasWindows(this)) {
            return;
        }
        if (this.poller == null) {
            this.poller = new Poller(null);
            this.poller.start();
        }
        Window window = WindowStack.getTop(this);
        this.poller.setWindow(window);
        Poller job = this.poller;
        job.refresh();
    }

    public void markDirty() {
        this.ready = true;
    }

    public void refresh() {
        this.markDirty();
        this.releaseAll();
        this.resetItems();
        this.clearHistory();
        this.clearState();
    }

    private void releaseAll() {
        Watchdog watch = this.watchdog;
        if (watch != null) {
            watch.reset();
        }
        for (Account model : this.historyModel.getEntries()) {
            model.resetCaches();
        }
        this.clearState();
    }

    public void resetItems() {
        ItemTree3 docs = this.itemTree;
        if (docs == null) {
            return;
        }
        for (Item3 doc : this.itemTree.getItems()) {
            doc.restoreState();
        }
    }

    public void clearHistory() {
        this.historyModel.clear();
    }

    public void clearState() {
        this.profileStore.clear();
        this.release();
    }

    public void release() {
        if (this.sessionHolder != null || this.sessionHolder2 != null) {
            LogLevel level = LogLevel.INFO;
            String[] text = Session.strings;
            String text0 = text[18];
            String text2 = text[47];
            DebugLog2.log(level, text0, Messages.text(text2));
        }
        this.sessionHolder = null;
        this.sessionHolder2 = null;
        this.reset();
    }

    public void reset() {
        ItemTree3 docs = this.getDocuments();
        if (docs == null) {
            return;
        }
        for (Item3 doc : this.getDocuments().getItems()) {
            doc.reset();
        }
    }

    public void close() {
        this.release();
    }

    public void clearCaches() {
        if (!this.evaluators.isEmpty()) {
            LogLevel level = LogLevel.INFO;
            String[] text = Session.strings;
            String text0 = text[40];
            String text2 = text[3];
            DebugLog2.log(level, text0, Messages.text(text2));
        }

        this.evaluators.clear();
        this.ruleViews.clear();
        if (this.sessionHolder != null) {
            this.sessionHolder.reset();
        }
        if (this.sessionHolder2 != null) {
            this.sessionHolder2.reset();
        }
    }

    public RecordStore2 getRepository() {
        if (this.recordStore2 == null) {
            this.recordStore2 = new RecordStore2(this);
        }
        return this.recordStore2;
    }

    public Sheet getGroup(EntryKind category) {
        Sheet query = this.sheets.get(category);
        if (query == null) {
            query = new Sheet(this, category);
            this.sheets.put(category, query);
        }
        return query;
    }

    public boolean containsItem(Item3 item) {
        if (item == null) {
            return false;
        }
        if (!item.isDetached()) {
            return this.itemTree.containsItem(item);
        } else {
            return this.itemDirectory.contains(item);
        }
    }

    public boolean containsEntry(Account model) {
        if (model == null) {
            return false;
        }
        return this.historyModel.contains(model);
    }

    public Item3 findDocument(String name) {
        Item3 present = this.itemTree.findItem(name);
        if (present != null) {
            return present;
        }
        Diagnostic existing = this.findEntry(name);
        return existing;
    }

    public void addEntry(Diagnostic entry) {
        this.itemDirectory.add(entry);
    }

    public Diagnostic getEntry(Account model) {
        return this.itemDirectory.get(model);
    }

    public Diagnostic getEntryOrNull(Account model) {
        return this.itemDirectory.peek(model);
    }

    public void setEntry(Account model, Diagnostic doc) {
        this.itemDirectory.put(model, doc);
    }

    public Diagnostic findEntry(String name) {
        return this.itemDirectory.find(name);
    }

    public Collection<? extends Item3> getExtraDocuments() {
        return this.itemDirectory.getAll();
    }

    public void setReadOnly(boolean readOnly) {
        this.previewEnabled = readOnly;
        this.autosave.update();
        this.setReadOnlyInternal(readOnly);
    }

    public void setReadOnlyInternal(boolean readOnly) {
        this.readOnly = readOnly;
        Autosave sync = this.autosave;
        sync.update();
    }

    public boolean isPreviewEnabled() {
        return this.previewEnabled;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public LinkRuleSet getHolder(EntryKind category) {
        LinkRuleSet helper = this.linkRules.get(category);
        if (helper == null) {
            helper = new LinkRuleSet(this, category);
            this.linkRules.put(category, helper);
        }
        return helper;
    }

    /** Whether accounts are scored in pairs: any mode but the single one. */
    public boolean isPairMode() {
        return !this.isSingleMode();
    }

    /** The links between the accounts of this session. */
    public TaskGraph getTasks() {
        return this.tasks;
    }

    public PolicyStore getPolicyStore() {
        return this.policyStore;
    }

    public Collection<Topic> getAllDocuments() {

        boolean debug = TreeNode3.isVerbose();

        for (Topic q : Topic.getAllTopics()) {
            if (debug) {
                break;
            }
            this.register(q);
        }
        return this.topics.values();
    }

    public Collection<Topic> getActiveDocuments() {

        boolean debug = TreeNode3.isVerbose();
        List<Topic> active = new ArrayList<>();
        for (Topic q : this.getAllDocuments()) {
            boolean enabled = this.policyStore.isActive(q);
            if (enabled) {
                active.add(q);
            }
            if (debug) {
                break;
            }
        }
        return active;
    }

    public Topic resolveTopic(Topic q) {

        boolean debug = TreeNode3.isDebug();

        if (q == null) {
            return null;
        }
        String name = q.getName();
        Topic existing = this.lookupPage(name);
        if (existing == null) {
            boolean isRoot = q.isRoot();
            existing = q;
            if (isRoot) {
                Topic clone = new Topic(this, q);
                existing = clone;
                if (!debug) {
                    existing = q;
                }
            }
            this.topics.put(q.getName(), existing);
        }
        return existing;
    }

    public Topic lookupPage(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Topic q = this.topics.get(name);
        this.rememberSeen(name, q);
        if (q != null) {
            return q;
        }
        Topic found = Topic.findTopic(name);
        q = found;
        if (found == null) {
            Topic root = RootContext.create(this, name);
            q = root;
        }
        this.register(q);
        return this.topics.get(name);
    }

    private void rememberSeen(String canonical, Topic q) {
        if (q == null) {
            return;
        }
        if (!(q instanceof RootContext)) {
            return;
        }
        String target = q.getName();
        if (!this.seen.add(target)) {
            return;
        }
    }

    public void register(Topic q) {

        boolean debug = TreeNode3.isVerbose();

        if (q == null) {
            return;
        }
        String name = q.getName();
        if (!this.topics.containsKey(name)) {
            if (q instanceof RootContext) {
                this.topics.put(name, q);
                if (!debug) {
                    return;
                }
            }
            this.topics.put(name, new Topic(this, q));
        }
    }

    public boolean isRegistered(Topic q) {
        return this.policyStore.isActive(q);
    }

    public AuditLog getChangeLog() {
        if (this.auditLog == null) {
            this.auditLog = new AuditLog(this);
        }
        return this.auditLog;
    }

    public Node2 getNode(Item3 doc, Topic page) {
        Resolver resolver = this.getResolver();
        return resolver.getOrCreate(doc, page);
    }

    public List<Item3> getDocumentList() {
        return this.itemTree.getItems();
    }

    public List<Item3> getAllDocumentsList() {
        List<Item3> combined = new ArrayList<>(this.itemTree.getItems());
        combined.addAll(this.getExtraDocuments());
        return combined;
    }

    public TrackStore getDisplay() {
        if (this.trackStore == null) {
            this.trackStore = new TrackStore(this);
        }
        return this.trackStore;
    }

    public TrackStore getTrackStore() {
        return this.getDisplay();
    }

    public ReportStore getDisplayMode() {
        if (this.reportStore == null) {
            this.reportStore = new ReportStore(this);
        }
        return this.reportStore;
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] temp = new String[48];
        java.util.Arrays.fill(temp, "");
        int count = 0;
        String buf = "";
        int bufLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            if (bufLength == 0) { strings = temp; break; }
            int seed = 78;
            offset++;
            String chunk = buf.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] base = chars;
                int key = seed;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= index) {
                            String word = new String(base).intern();
                            switch (mode) {
                                case 0:
                                    temp[count++] = word;
                                    if ((offset += chunkLength) < bufLength) {
                                        chunkLength = buf.charAt(offset);
                                        break;
                                    }
                                    strings = temp;
                                    break outer;
                                default:
                                    temp[count++] = word;
                                    if ((offset += chunkLength) < bufLength) {
                                        chunkLength = buf.charAt(offset);
                                        continue outer;
                                    }
                                    buf = "";
                                    bufLength = "".length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            seed = 22;
                            offset++;
                            chunk = buf.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int keyValue = key;
                    int at = index;
                    while (true) {
                        char current = base[at];
                        int w;
                        switch (index % 7) {
                            case 0:
                                w = 91;
                                break;
                            case 1:
                                w = 76;
                                break;
                            case 2:
                                w = 51;
                                break;
                            case 3:
                                w = 80;
                                break;
                            case 4:
                                w = 14;
                                break;
                            case 5:
                                w = 72;
                                break;
                            default:
                                w = 115;
                                break;
                        }
                        base[at] = (char) (current ^ (keyValue ^ w));
                        index++;
                        if (key != 0) {
                            checkEnd = 1;
                            break;
                        }
                        keyValue = key;
                        at = key;
                    }
                }
            }
        }
    }


    private final Scheduler schedule = new Scheduler();

    /** The work this session puts off until its data settles. */
    public Scheduler getSchedule() {
        return schedule;
    }


    private SelectorSet selectorSet;

    /** The selectors (marks) applied to this session's documents. */
    public SelectorSet getMarks() {
        if (this.selectorSet == null) {
            this.selectorSet = new SelectorSet(this);
        }
        return this.selectorSet;
    }

    private final CopyOptions copyOptions = new CopyOptions();
    private ContextRef contextRef = new ContextRef();
    private CacheSource cacheSource = new CacheSource();

    public static boolean canEdit(Session session) {
        return Session.isAccessible(session);
    }

    public static boolean canModify(Session session) {
        return Session.isAccessible(session);
    }

    public static boolean canUse(Session session) {
        return Session.isAccessible(session);
    }

    public static boolean isActive(Session session) {
        return Session.isAccessible(session);
    }

    public static boolean isAvailable(Session session) {
        return Session.isAccessible(session);
    }

    public static boolean isEditable(Session session) {
        return Session.isAccessible(session);
    }

    public static boolean isUsable(Session session) {
        return Session.isAccessible(session);
    }

    public static boolean isWritable(Session session) {
        return Session.isAccessible(session);
    }

    public String getShortName() {
        return this.name;
    }

    public boolean accept(Item3 item) {
        return this.containsItem(item);
    }

    public boolean acceptItem(Account model) {
        return this.containsEntry(model);
    }

    public boolean acceptsTrack(Track t) {
        return this.isTypeAllowed(t);
    }

    public boolean acceptsKey(Key templ) {
        return this.isTemplateAllowed(templ);
    }

    public boolean isEnabled(Track t) {
        return this.isTypeEnabled(t);
    }

    public boolean containsTopic(Topic q) {
        return this.isRegistered(q);
    }

    public RuleView evaluate(Topic q, Item3 id) {
        return this.getView(q, id);
    }

    public RuleView ruleFor(Topic q, Item3 id) {
        return this.getView(q, id);
    }

    public Topic resolvePage(Topic q) {
        return this.resolveTopic(q);
    }

    public Policy getDefaultPolicy() {
        return this.getLocale();
    }

    public void setFileIndex(Policy policy) {
        this.setPolicy(policy);
    }

    public void setSelection(Policy policy) {
        this.setPolicy(policy);
    }

    public EntryRegistry getQueue() {
        return this.entryRegistry;
    }

    public PolicyStore getRecords() {
        return this.policyStore;
    }

    public Collection<Topic> getTopics() {
        return this.getAllDocuments();
    }

    public ItemTree3 getItemCatalog() {
        return this.itemTree;
    }

    public Flags2 getEvaluator() {
        return this.getFlags();
    }

    public HistoryModel getInfo() {
        return this.projectInfo;
    }

    public CopyOptions getFilters() {
        return this.copyOptions;
    }

    public ContextRef getContextRef() {
        return this.contextRef;
    }

    public CacheSource getCacheSource() {
        return this.cacheSource;
    }

    /** Drops the cached views and evaluators; cached results are recomputed on next use. */
    public void rebuildCaches() {
        this.clearCaches();
        this.contextRef = new ContextRef();
        this.cacheSource = new CacheSource();
    }

    /** After the layout's columns changed: the cached results no longer hold. */
    public void refreshLayout() {
        this.rebuildCaches();
    }

    /** Saves the session to the source it was read from. */
    public boolean store() {
        DataSource source = this.getStateSource();
        return source != null && source.save(this, null);
    }

    public RuleView topicContext(Topic q, Item3 id) {
        return this.getView(q, id);
    }

    public RuleView resolveCategory(Topic q, Item3 id) {
        return this.getView(q, id);
    }


    /** Whether energy models keep per-item weights (read by EnergyModel, which reads its weights on this). */
    public boolean isWeighted() {
        return true;
    }

    /** The entry group of a kind (Resolver's name for groupFor). */
    public EntryGroup getEntryGroup(EntryKind kind) {
        return this.groupFor(kind);
    }

    /** Whether values of the key (a column of the analysis) are shown: see isTemplateAllowed. */
    public boolean supports(Key key) {
        return this.isTemplateAllowed(key);
    }

    /** Whether values are level indexes rather than numbers: so in single mode. */
    public boolean useIndexValues() {
        return this.isSingleMode();
    }
}
