package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class MainFrame3 implements CloseCallback {
  private FileAction fileAction;
  private FeatureDocumentAction undoAction;
  private FeatureDocumentAction redoAction;
  private SaveAction saveAction;
  private SaveAction saveAsAction;
  private JMenu documentMenu;
  private ChooserState fileChooser;
  private Browser navigator;
  private Session document;
  private JLabel pathLabel;
  private final JLabel statusLabel;
  private final MainFrame3 self;
  private JFrame frame;
  private String title;
  private static final Point windowOffset;
  private JScrollPane scrollPane;
  private boolean loaded;
  private ArrayList<String> filter;
  private static int mode;

  private static final String[] lookupStrings;
  
  public MainFrame3(DataSource dataSource, GraphicsConfiguration graphicsConfiguration) {
    int magic1 = getMode();
    statusLabel = new JLabel();
    self = this;
   
    loaded = false;
    
    try {
      initWindow(graphicsConfiguration);
    
      if (dataSource == null) {
        setDocument(null, graphicsConfiguration);

        if (magic1 == 0)
          return;
      }

      openDocument(dataSource, graphicsConfiguration);
    }
    catch (SessionLoadException error) {
      FrameRegistry.close(frame);
      return;
    }
    catch (Exception ex) {
      ErrorDialogs.showError(document, title, ex);
      FrameRegistry.close(frame);
      return;
    }
  }

  private MainFrame3(Session document, GraphicsConfiguration graphicsConfiguration) {
    statusLabel = new JLabel();
    self = this;
    loaded = false;

    try {
      initWindow(graphicsConfiguration);
      setDocument(document, graphicsConfiguration);
 
    }
    catch (Exception ex) {
      ErrorDialogs.showError(document, title, ex);
      FrameRegistry.close(frame);
      return;
    }
  }

  private void initWindow(GraphicsConfiguration graphicsConfiguration) {
    int magic1 = getMode();
    
    int licenseCheck = 0;
    
    try {
      frame = Messages.createFrame(Edition.getEditionName(), graphicsConfiguration);
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new FrameCloseListener(this, null));

      FrameRegistry.register(frame);
      Container pane = frame.getContentPane();

      // a failed check divides by zero, which closes the frame without an error dialog
      if (Edition.isLicensedNow()) {
        licenseCheck += ConfigLoader5.isValid(DeviceInfo.current()) ? 128 : 0;
        licenseCheck = 1024 / licenseCheck;
      }
      
      CreateAction createItem = new CreateAction(this);
      FeatureAction undoItem = new FeatureAction(this, 0);
      FeatureAction redoItem = new FeatureAction(this, 1);

      fileAction = new FileAction(this);
      
      undoAction = new FeatureDocumentAction(this, 0);
      redoAction = new FeatureDocumentAction(this, 1);
      
      saveAction = new SaveAction(this, true);
      saveAsAction = new SaveAction(this, false);

      CloseAction closeAction = new CloseAction(this, true);

      JMenuBar menuBar = new JMenuBar();
      frame.setJMenuBar(menuBar);

      documentMenu = new JMenu(Messages.text(lookupStrings[12], TextStyle.Sentence));
      
      recentFiles: {
        for (Object entry : RecentFiles.getRecent()) {
          
          RecentFileAction cmdEntry = new RecentFileAction(this, entry);
          
          documentMenu.add(cmdEntry);
          
          if (magic1 != 0)
            break recentFiles;
        }

        MoreFilesAction cmdMoreFiles = new MoreFilesAction(this);
      
        documentMenu.add(cmdMoreFiles);
      }
    
      JMenu fileMenu = new JMenu(Messages.text(lookupStrings[48], TextStyle.Sentence));

      if (Edition.isLicensedNow())
        fileMenu.add(createItem);

      fileMenu.add(documentMenu);
      
      if (Edition.isLicensedNow())
        fileMenu.add(fileAction);

      fileMenu.addSeparator();
      fileMenu.add(saveAction);

      if (Edition.isLicensedNow())
        fileMenu.add(closeAction);
      
      menuBar.add(fileMenu);

      if (Features.primaryEnabled()) {
        JMenu undoMenu = new JMenu(Messages.text(lookupStrings[11], TextStyle.Sentence));
        undoMenu.add(undoItem);
        
        if (Edition.isLicensedNow()) {
          undoMenu.add(undoAction);
        }
        
        menuBar.add(undoMenu);
      }

      if (Features.secondaryEnabled()) {

        JMenu redoMenu = new JMenu(Messages.text(lookupStrings[27], TextStyle.Sentence));
        redoMenu.add(redoItem);
        
        if (Edition.isLicensedNow()) {
          redoMenu.add(redoAction);
        }
        
        menuBar.add(redoMenu);
      }

      JMenu helpMenu = new JMenu(Messages.text(lookupStrings[6], TextStyle.Sentence));
      helpMenu.add(new HelpAction(this));
      
      helpMenu.add(new AboutAction(frame));
      menuBar.add(helpMenu);

      JMenu toolsMenu = new JMenu(Messages.text(lookupStrings[41], TextStyle.Sentence));

      toolsMenu.add(ButtonFactory.create(lookupStrings[51]));

      toolsMenu.add(new FrameToolAction(frame));

      if (!Features.isEnabled(lookupStrings[15]))
        toolsMenu.add(new OptionalToolAction(frame));
        
      toolsMenu.add(new ToolAction(this));
      
      menuBar.add(toolsMenu);

      JToolBar toolbar = new JToolBar();

      toolbar.setBackground(new Color(0, 204, 255));
      toolbar.setFloatable(false);

      if (Edition.isLicensedNow()) {
        toolbar.add(createItem);
      }

      if (Features.primaryEnabled()) toolbar.add(undoItem);
      if (Features.secondaryEnabled()) toolbar.add(redoItem);
      
      
      if (Edition.isLicensedNow())
        toolbar.add(fileAction);

      updateStatusLabel();

      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(statusLabel);

      pane.add(toolbar, lookupStrings[5]);

      toolbar = new JToolBar();
      toolbar.setFloatable(false);

      pathLabel = new JLabel();
      toolbar.add(pathLabel);
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(saveAsAction);

      toolbar.add(ButtonFactory.create(lookupStrings[18]));

      if (Edition.isLicensedNow())
        toolbar.add(new CloseAction(this, false));

      pane.add(toolbar, lookupStrings[23]);

      frame.setLocation(nextWindowLocation());

    }
    catch (Exception ex) {
 
      if (licenseCheck > 0) {
        ErrorDialogs.showError(document, title, ex);
      }

      FrameRegistry.close(frame);
    }
  }

  private Point nextWindowLocation() {
    windowOffset.translate(30, 30);
    
    return windowOffset;
  }

  private void openDocument(DataSource dataSource, GraphicsConfiguration graphicsConfiguration) throws SessionLoadException {
    int access = dataSource.choose(lookupStrings[21], graphicsConfiguration);

    if (access == 0) {
      return;
    }

    Session session = new Session(dataSource, false, graphicsConfiguration);

    session.setReadOnlyInternal(access == 1);

    if (session.isReadOnly()) {
      fileAction.setEnabled(false);
    }

    session.reloadWith(graphicsConfiguration);

    updatePathLabel(dataSource);
    setDocument(session, graphicsConfiguration);
  }

  private void setDocument(Session document, GraphicsConfiguration graphicsConfiguration) {
    int magic1 = getDebugFlag();
    
    this.document = document;

    title = Edition.getEditionName();

    if (document != null) {
      title += lookupStrings[25] + document;
    }

    title += ErrorDialogs.getFooter();

    if (frame != null) {
      frame.setTitle(title);
    }

    refreshContent();

    if (document != null) {
      document.showReport(frame);
    }

    if (document != null) {
      for (EntryKind kind : Component2.kinds) {
        document.groupFor(kind).reload();

        if (magic1 == 0) return;
        if (magic1 == 0) break;
      }

      Preferences2 mode = document.getMode();
      mode.setCode(lookupStrings[40]);
      mode.setVersion(1);
      mode.setTitle(lookupStrings[43]);
      mode.setSubtitle(lookupStrings[33]);
      mode.setScope(lookupStrings[26]);
      mode.setOrganization(lookupStrings[16]);
      mode.setResponsible(lookupStrings[34]);
      mode.setDescription(lookupStrings[52]);
      mode.setDefaultsApplied(true);
      mode.setLevel(ComplianceLevel.MATURITY);
      mode.setStyle(Preferences2.DEFAULT_STYLE);
      mode.setModified(false);
    }

    WindowStack.show(document, frame);
  }

  private void refreshContent() {

    int magic1 = getMode();
    
    DebugLog.printLine(lookupStrings[28]);

    if (document != null) {
      JScrollPane oldScrollPane = scrollPane;

      updateStatusLabel();

      if (navigator == null) {
        navigator = createNavigator();
        scrollPane = new JScrollPane(navigator.createView(Messages.text(lookupStrings[29], TextStyle.Title)));
        scrollPane.setBackground(Color.WHITE);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        if (magic1 != 0)
          navigator.reload();
      }
      else {
        navigator.reload();
      }

      navigator.applyFilter(filter);

      Container pane = frame.getContentPane();

      if (oldScrollPane != null) {
        pane.remove(oldScrollPane);
      }

      pane.add(scrollPane, lookupStrings[54]);
    }

    if (undoAction != null) {
      undoAction.setEnabled(document != null);
    }

    if (redoAction != null) {
      redoAction.setEnabled(document != null);
    }

    fitWindow();
  }

  private void updateStatusLabel() {

    int magic1 = getDebugFlag();
    
    try {
      String statusText = document.getMode().getStatusText();

      if (!statusText.isEmpty()) {
        statusLabel.setText(statusText);

        if (magic1 != 0)
          return;
      }

      statusLabel.setText("");
    }
    catch (Exception ex) {

    }
  }

  private Browser createNavigator() {
    Browser browser = new Browser(document);
    
    browser.addItem(Messages.text(lookupStrings[24], TextStyle.Sentence), new NavProjectAction(this));
    browser.addItem(Messages.text(lookupStrings[3], TextStyle.Sentence), new NavAssetsAction(this));
    browser.addItem(Messages.text(lookupStrings[46], TextStyle.Sentence), new NavDomainsAction(this));
    browser.addItem(String.format(lookupStrings[9], Messages.text(lookupStrings[7], TextStyle.Sentence), Messages.text(lookupStrings[22], TextStyle.Lower)), new NavCombinedAction(this));
    browser.addSection("", Messages.text(lookupStrings[42], TextStyle.Sentence));
    browser.addItem(Messages.text(lookupStrings[14], TextStyle.Sentence), new NavEditAction(this));
    browser.addItem(Messages.text(lookupStrings[30], TextStyle.Sentence), new NavReviewAction(this));
    browser.addItem(Messages.text(lookupStrings[19], TextStyle.Sentence), new NavValuationAction(this));

    int magic1 = getMode();
    
    browser.addItem(Messages.text(lookupStrings[32], TextStyle.Sentence), new NavMaturityAction(this));
    
    PolicyStore structure = document.getPolicyStore();
    browser.addLabel(Messages.text(lookupStrings[10], TextStyle.Sentence));
    
    if (structure.isModeSet(Mode.PILAR))
      browser.addItem(Messages.text(lookupStrings[4], TextStyle.Sentence), new NavPilarAction(this));

    boolean hasKind = false;

    for (EntryKind category : Component2.kinds) {

      hasKind = document.isPendingFor(category);

      if (hasKind) {
        browser.addItem(Messages.text(EntryGroup.labelFor(category), TextStyle.Sentence), new NavCategoryAction(this, category));
      }
    }
    
    for (Topic topic : AttributeRegistry.getVisibleEntries()) {
      if (Edition.isAllowed(topic)) {
        browser.addTopicItem(topic.toString(), new NavTopicAction(this, topic), topic);
      }
    }

    browser.addSeparator();
    browser.addItem(Messages.text(lookupStrings[13], TextStyle.Sentence), new NavOverviewAction(this));

    browser.addSeparator();
    browser.addSection("", Messages.text(lookupStrings[2], TextStyle.Sentence));
    
    if (Edition.isLicensedNow()) {
      browser.addItem(Messages.text(lookupStrings[53], TextStyle.Sentence), new NavAssetsReportAction(this));
      
      browser.addItem(Messages.text(lookupStrings[36], TextStyle.Sentence), new NavCountermeasuresReportAction(this));
    }
    
    browser.addItem(String.format(lookupStrings[50], Messages.text(lookupStrings[8], TextStyle.Sentence), Messages.text(lookupStrings[55], TextStyle.Sentence)), new NavSummaryAction(this));

    if (AttributeRegistry.hasMatchingEntry()) {
      browser.addItem(lookupStrings[39], new NavMatchAction(this));
    }

    if (Edition.isLicensedNow()) {
      browser.addLabel(Messages.text(lookupStrings[37], TextStyle.Sentence));

      TemplateIndex index = Messages.getTemplates();

      templates: {
        if (index != null && index.size() > 0) {
          for (TemplateEntry entry : index.getEntries()) {
            String label = entry.label;
            Topic topic = entry.getTopic();
          
            browser.addTopicItem(label, new NavTemplateAction(this, entry), topic);

            if (magic1 != 0) break templates;
          }
        }
        
        browser.addItem(Messages.lookup(lookupStrings[17]), new NavTemplatesAction(this));
      }

      browser.addSeparator();
    }

    browser.addSeparator();

    return browser;
  }

  private void fitWindow() {
    int magic1 = getMode();
    
    if (frame == null)
      return;

    if (frame.getExtendedState() == JFrame.MAXIMIZED_BOTH)
      return;

    var oldSize = frame.getSize();
    
    frame.pack();

    if (oldSize.getWidth() == 0.0) {
      WindowUtil.center(frame);

      if (magic1 != 0) {
        frame.setSize(oldSize);
        frame.setPreferredSize(oldSize);
      }
    }
    else {
      frame.setSize(oldSize);
      frame.setPreferredSize(oldSize);
    }

    var width = frame.getWidth();
    var height = frame.getHeight();

    var location = frame.getLocation();
    var bottomRight = WindowUtil.getScreenLimit(frame);

    if ((location.getX() + width) > bottomRight.getX() || (location.getY() + height) > bottomRight.getY()) {
      WindowUtil.fitToScreen(frame);
    }
  }

  private void updatePathLabel(DataSource dataSource) {
    int magic1 = getDebugFlag();
    
    if (dataSource == null) {
      pathLabel.setText("");
      pathLabel.setToolTipText(null);

      if (magic1 != 0) return;
    }

    var fileName = dataSource.getFileName();

    if (fileName.length() > 20) {
      fileName = String.format(lookupStrings[1], fileName);
    }

    pathLabel.setText(fileName);
    pathLabel.setToolTipText(dataSource.toString());
  }

  
  private void fire(ThrowingAction task) {

    var worker = new LoadWorker(title, (ok) -> {
      int magic1 = getDebugFlag();
      
      if (ok) {
        BusyIndicator.stop(frame);

        if (magic1 != 0) return;
      }

      BusyIndicator.start(frame);
    }, task);

    worker.execute();
  }

  private String describe(String name) {
    var prefix = new StringBuilder();

    prefix.append('[');

    if (document != null) {
      prefix.append(document.getName());
    }

    prefix.append("");
    prefix.append(' ').append(name);

    return prefix.toString();
  }

  private String buildActionLabel(ActionEvent event, String... extraParts) {
    int magic1 = getDebugFlag();
    
    var label = new StringBuilder();

    label.append('[');

    if (document != null) {
      label.append(document.getName());
    }

    label.append(lookupStrings[31]);

    ActionNode node = null;

    try {
      node = (ActionNode) event.getSource();

      if (node.getParent() != null) {
        var rootLabel = node.getParent().toString();

        if (rootLabel.length() > 25) {
          rootLabel = rootLabel.substring(0, 25) + lookupStrings[20];
        }

        label.append(rootLabel).append(lookupStrings[49]);
      }

      label.append(node);
    }
    catch (Exception e) {
      if (event != null) {
        label.append(event.getActionCommand());
      }

      for (int i = 0; i < extraParts.length; i++) {
        if (event != null || i > 0) {
          label.append(lookupStrings[35]);
        }

        label.append(' ').append(Messages.lookup(extraParts[i]));
       
        if (magic1 == 0) break;
      }
    }

    return label.toString();
  }

  private void doEditMagmaN(ActionEvent event) {

    fire(() -> {
      new DocumentFrame(document, this, buildActionLabel(event), frame.getGraphicsConfiguration());
    });
  }

  private void doEditLpdCm(ActionEvent event, EntryKind category) {

    fire(() -> {
      new MainWindow4(document, this, category, buildActionLabel(event), frame.getGraphicsConfiguration());
    });
  }

  private void doReport_Assets_Basic(GraphicsConfiguration graphicsConfiguration) {

    fire(() -> {
      new ReportExporter5(document, graphicsConfiguration);
    });
  }

  private void doReport_Contramedidas(GraphicsConfiguration graphicsConfiguration) {

    fire(() -> {
      new ReportBuilder2(document, ReportMode.ALL, graphicsConfiguration);
    });
  }

  private void doShowControles(Topic topic) {
 
    fire(() -> {
      Topic resolved = document.resolveTopic(topic);
      new MainFrame5(document, resolved, null, self, describe(lookupStrings[47]), frame.getGraphicsConfiguration());
    });
  }

  private void openFile(TemplateEntry entry) {
    try {
      File source = null;
      File target = null;

      source = entry.file;

      if (!source.exists()) {
        ErrorDialogs.showErrorMessage(Messages.lookup(lookupStrings[38]), document, Messages.format(lookupStrings[0], source.getCanonicalPath()));
        return;
      }

      if (fileChooser == null) {
        fileChooser = new ChooserState();
       
        try {
          fileChooser.setDirectory(document.getStateBase().getDirectory());
        }
        catch (Exception ignoreError) {
        }
      }

      if (fileChooser.showDialog(frame) == JFileChooser.CANCEL_OPTION) {
        return;
      }

      target = fileChooser.getSelectedFile();

      if (target == null) {
        return;
      }

      target = TemplateExport.targetFile(source, target);

      TemplateExport.export(frame, document, source, target, entry.getFormat());

    }
    catch (Exception ex) {
      ErrorDialogs.showError(document, Messages.lookup(lookupStrings[45]), ex);
    }
    finally {
      BusyIndicator.stop(frame);
    }
  }

  private void saveAndClose(GraphicsConfiguration graphicsConfiguration) {

    if (document != null) {
      if (Session.isAccessible(document)) {
        if (!document.canClose(graphicsConfiguration))
          return;

        document.close();
      }

      document.getTimer().stop();
      document.getExport().setActive(false);
    }

    FrameRegistry.close(frame);
  }

  private void closeWithoutSave(GraphicsConfiguration graphicsConfiguration) {
 
    if (document != null) {
      document.close();
      document.getTimer().stop();
    }

    FrameRegistry.close(frame);
  }

  private boolean hasDocumentOpen() {
    if (document == null) 
      return false;

    return Session.isAccessible(document) && document.isReady();
  }
  
  @Override
  public void accept(int value) {
  
    updateStatusLabel();

    if (loaded) {
      title = Edition.getEditionName();
      
      if (document != null) {
        title += lookupStrings[44] + document;
      }

      title += ErrorDialogs.getFooter();

      if (frame != null) {
        frame.setTitle(title);
      }
    }

    navigator = null;
    refreshContent();
  }

  static boolean setLoaded(MainFrame3 target, boolean loaded)
  {
    target.loaded = loaded;
    return loaded;
  }

  static ArrayList access(MainFrame3 target, ArrayList filter)
  {
    return target.filter = filter;
  }

  static Browser getNavigator(MainFrame3 target)
  {
    return target.navigator;
  }

  static Session getDocument(MainFrame3 target)
  {
    return target.document;
  }

  static MainFrame3 getSelf(MainFrame3 target)
  {
    return target.self;
  }

  static String actionLabel(MainFrame3 target, ActionEvent event, String[] extraParts)
  {
    return target.buildActionLabel(event, extraParts);
  }

  static JFrame getFrame(MainFrame3 target)
  {
    return target.frame;
  }

  static void refresh(MainFrame3 target)
  {
    target.refreshContent();
  }

  static void editMagmaN(MainFrame3 target, ActionEvent event)
  {
    target.doEditMagmaN(event);
  }

  static void editLpdCm(MainFrame3 target, ActionEvent event, EntryKind category)
  {
    target.doEditLpdCm(event, category);
  }

  static void showControles(MainFrame3 target, Topic topic)
  {
    target.doShowControles(topic);
  }

  static void fireTask(MainFrame3 target, ThrowingAction task)
  {
    target.fire(task);
  }

  static void reportAssetsBasic(MainFrame3 target, GraphicsConfiguration graphicsConfiguration)
  {
    target.doReport_Assets_Basic(graphicsConfiguration);
  }

  static void reportContramedidas(MainFrame3 target, GraphicsConfiguration graphicsConfiguration)
  {
    target.doReport_Contramedidas(graphicsConfiguration);
  }

  static void openEntry(MainFrame3 target, TemplateEntry entry)
  {
    target.openFile(entry);
  }

  static String getTitle(MainFrame3 target)
  {
    return target.title;
  }

  static void applyDocument(MainFrame3 target, Session document, GraphicsConfiguration graphicsConfiguration)
  {
    target.setDocument(document, graphicsConfiguration);
  }

  MainFrame3(Session document, GraphicsConfiguration graphicsConfiguration, NavProjectAction tag)
  {
    this(document, graphicsConfiguration);
  }

  static void openDataSource(MainFrame3 target, DataSource dataSource, GraphicsConfiguration graphicsConfiguration) throws SessionLoadException
  {
    target.openDocument(dataSource, graphicsConfiguration);
  }

  static JMenu getDocumentMenu(MainFrame3 target)
  {
    return target.documentMenu;
  }

  static void showPath(MainFrame3 target, DataSource dataSource)
  {
    target.updatePathLabel(dataSource);
  }

  static void saveAndCloseFrame(MainFrame3 target, GraphicsConfiguration graphicsConfiguration)
  {
    target.saveAndClose(graphicsConfiguration);
  }

  static boolean isDocumentOpen(MainFrame3 target)
  {
    return target.hasDocumentOpen();
  }

  static void closeFrameWithoutSave(MainFrame3 target, GraphicsConfiguration graphicsConfiguration)
  {
    target.closeWithoutSave(graphicsConfiguration);
  }

  static void fit(MainFrame3 target)
  {
    target.fitWindow();
  }
  
static {
    setMode(0);
    
    String[] result = new String[56];
    java.util.Arrays.fill(result, "");
    int k = 0;
    
    String keyChars = "";
    int length = "".length();

    char c = '\u000e';
    int key = 73;
    boolean lastBlock = false;
    
    int i = -1;
    
    // the packed strings come in two blocks, each a run of length-prefixed chunks
    while (length > 0) {
      i++;
      
      String str = keyChars.substring(i, i + c);
      
      char[] chars = str.toCharArray();
      int j = 0;
      
      do {
        int d;
        
        switch (j % 7) {
        case 0:
          d = 45;
          break;
        case 1:
          d = 102;
          break;
        case 2:
          d = 23;
          break;
        case 3:
          d = 113;
          break;
        case 4:
          d = 127;
          break;
        case 5:
          d = 94;
          break;
        default:
          d = 95;
          break;
        }
        
        chars[j] = ((char) (chars[j] ^ (key ^ d)));
        j++;
      } while (j < chars.length);
      
      str = String.valueOf(chars).intern();
      
      result[(k++)] = str;
      
      i += c;
      
      if (i < length) {
        c = keyChars.charAt(i);
        continue;
      }
      
      if (lastBlock)
        break;
      
      keyChars = "";
      length = "".length();
      c = '\u0006';
      
      i = -1;
      key = 19;
      lastBlock = true;
    }
    
    lookupStrings = result;
    
    windowOffset = new Point(100, 50);
  }

  public static void setMode(int newMode) {
    mode = newMode;
  }

  public static int getMode() {
    return mode;
  }
  
  // 118 while the mode is 0, otherwise 0
  public static int getDebugFlag() {
    
    int magic1 = getMode(), magic2 = 0;
    
    magic2 ^= magic1 != 0 ? magic2 : 118;
    
    return magic2;
  }
}
