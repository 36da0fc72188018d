package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Browser window showing the session's items in a tree table.
 */
public class BrowserWindow {

  private final boolean readOnly;
  private final IndexCallback listener;
  private final String title;
  private final JFrame frame;
  private final Session session;
  private final ItemTree3  library;
  private final ItemTree2  tree;
  private final JTable     table;

  private final FileTreeTableModel tableModel;

  private Policy selection;
  private boolean    changed = false;

  private static final String[] strings;

  // Decodes the string table of this class.
  static {
    String[] decoded = new String[6];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u0005';
    int pos = -1;
    outer:
    while (true) {
      if (sourceLength == 0) { strings = decoded; break; }
      int key = 101;
      pos++;
      String chunk = source.substring(pos, pos + chunkLength);
      int mode = -1;
      while (true) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 106;
              break;
            case 1:
              mask = 17;
              break;
            case 2:
              mask = 107;
              break;
            case 3:
              mask = 27;
              break;
            case 4:
              mask = 68;
              break;
            case 5:
              mask = 51;
              break;
            default:
              mask = 3;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);

        final String value = new String(chars).intern();

        switch (mode) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < sourceLength) {
              chunkLength = source.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < sourceLength) {
              chunkLength = source.charAt(pos);
              continue outer;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0007';
            pos = -1;
            break;
        }
        key = 78;
        pos++;
        chunk = source.substring(pos, pos + chunkLength);
        mode = 0;
      }
    }
  }

  /**
   * @param session      the session
   * @param listener     notified on save and apply (may be null)
   * @param parent       the parent window
   * @param title        the title
   */
  public BrowserWindow(Session session, IndexCallback listener, Window parent, String title) {
    final String marker = Item3.getMarker();
    this.listener = listener;

    this.session = session;
    readOnly = !Session.isEditable(session);
    library = session.getDocuments();
    selection = session.getLocale();

    final String theTitle = ErrorDialogs.joinMessage(title, BrowserWindow.strings[1]);

    this.title = theTitle;

    frame = Messages.createFrame(theTitle, parent.getGraphicsConfiguration());
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowCloseHandler2(this, null));

    final Container content = frame.getContentPane();
    tree = new ItemTree2(session, this.buildTree());
    tree.setCellRenderer(new NodeRenderer2(session));

    if (library.countItems() > 25) {
        tree.expandToDepth(1, null, true);
        if (marker != null) {
            Messages.report(new String[5]);
            tree.expandToDepth(1000, null, true);
        }
    } else {
        tree.expandToDepth(1000, null, true);
    }

    tableModel = new FileTreeTableModel(session, tree);
    table = new JTable(tableModel);
    final int rowHeight = Layout.getRowHeight();
    table.setRowHeight(rowHeight);
    tree.setRowHeight(rowHeight);
    table.setGridColor(Color.LIGHT_GRAY);
    table.getTableHeader().setReorderingAllowed(false);

    table.addMouseListener(new TableMouseListener2(this, null));

    table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    table.setColumnSelectionAllowed(true);
    table.setRowSelectionAllowed(true);
    table.setDefaultRenderer(JTree.class, tree);
    table.setDefaultRenderer(String.class, new AlignedRenderer(2));

    final SelectionListener selectionListener =new SelectionListener(this);

    if (!readOnly)
      Keys.install(table, selectionListener);

    content.add(new JScrollPane(table), strings[2]);

    final JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.add(Box.createHorizontalGlue());

    toolbar.add(new SaveAction(this));
    toolbar.add(ButtonFactory.create(BrowserWindow.strings[3], BrowserWindow.strings[5]));
    if (!readOnly)
      toolbar.add(new ApplyAction(this));

    content.add(toolbar, strings[0]);

    WindowUtil.prepare(frame);
    WindowUtil.position(frame);

    WindowStack.show(session, frame);
  }

  private DefaultMutableTreeNode buildTree() {
    final String marker = Item3.getMarker();
    final DefaultMutableTreeNode theTree = new DefaultMutableTreeNode(Messages.getString(BrowserWindow.strings[4]));

    final DefaultMutableTreeNode sessionNode = new DefaultMutableTreeNode(session);
    theTree.add(sessionNode);

    for (Item3 nextItem : library.getItems()) {
      if (marker != null)
        return sessionNode;
      sessionNode.add(this.buildNode(nextItem));
      if (marker != null)
        break;
    }

    return theTree;
  }

  private DefaultMutableTreeNode buildNode(Item3 item) {
    final String marker = Item3.getMarker();
    final DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);

    for (Item3 nextKid : item.getChildren()) {
      if (marker != null)
        return node;
      node.add(this.buildNode(nextKid));
      if (marker != null)
        break;
    }

    return node;
  }

    public boolean hasChanges(){
        return !readOnly && changed;
    }

  private void save() {
        session.markDirty();
        session.store();

    if (listener != null)
      listener.accept(0);

    WindowStack.closeTop(session);
  }

  private void applySelection() {
    session.setSelection(selection);

    if (listener != null)
      listener.accept(1);

    WindowStack.closeTop(session);
  }

    static boolean isReadOnly(BrowserWindow bw){
        return bw.readOnly;
    }

    static JTable getTable(BrowserWindow bw){
        return bw.table;
    }

    static FileTreeTableModel getTableModel(BrowserWindow bw){
        return bw.tableModel;
    }

    static boolean setChanged(BrowserWindow bw, boolean status){
        bw.changed = status;
        return status;
    }
    static void invokeSave(BrowserWindow bw){
        bw.save();
    }

    static JFrame getFrame(BrowserWindow bw){
        return bw.frame;
    }

    static String getTitle(BrowserWindow bw){
        return bw.title;
    }

    static void invokeApply(BrowserWindow bw){
        bw.applySelection();
    }

    static ItemTree2 getTree(BrowserWindow bw){
        return bw.tree;
    }
    
    static  Session getSession(BrowserWindow bw){
        return bw.session;
    }
}
