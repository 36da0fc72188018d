/*
 * Opens a frame with two trees side by side in a split pane: the left tree comes from TreeBuilder2
 * and is filtered to CellValues, Group and TreeLabel nodes, while the right tree holds Key nodes
 * from ProjectRegistry that the session accepts. Each tree sits under a toolbar with a
 * ModeSelector wired to a SelectionSyncListener and an expand action, and the left toolbar also
 * has a checkbox feeding the same listener. Listeners and actions reach the private state through
 * the static package accessors. The two selection sets change only when refreshSelectedItems or
 * refreshSelectedNodes is called. refreshAll refreshes both status panes, notifies the parent
 * callback and closes the top window of the session's WindowStack.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class BrowserWindow2 {

  private final HistoryModel controller;
  private final Session context;
  private final ProfileStore toolPanel;
  private final JFrame frame;
  private final Guard tree;
  private final Set<Account> selectedItems;
  private final Guard secondTree;
  private final Set<Key> selectedNodes;
  private final IndexCallback parent;
  private StatusPanel treePane;
  private StatusPanel rightPane;

  public BrowserWindow2(Session context, IndexCallback parentWindow, String title, GraphicsConfiguration gc) {
    
    // Both sets start empty and are refilled only by the update methods, so they reflect the
    // selection as of the last refresh call rather than the live tree.
    selectedItems = new HashSet();
    selectedNodes = new HashSet();
    this.context = context;
    this.parent = parentWindow;
    this.controller = context.getPlayer();
    toolPanel = context.getSettings();
    // The settings store is refreshed before any tree or renderer is built, so the UI below is
    // created after that refresh.
    toolPanel.refresh();

    this.frame = Messages.createFrame(title, gc);
    // With DO_NOTHING_ON_CLOSE Swing does not hide the frame by itself, so every close request
    // goes through WindowCloseListener.
    frame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowCloseListener(this, null));

    Container content = frame.getContentPane();

    // The rootNode variable is reused for the second tree further down.
    DefaultMutableTreeNode rootNode = TreeBuilder2.buildTree(context);
    tree = new Guard(context, rootNode);
    tree.addFilter(new ClassNodeFilter(CellValues.class, Group.class, TreeLabel.class));
    tree.addMouseListener(new TreeClickListener(this, null));
    tree.setCellRenderer(new NodeRenderer2(context));

    ModeSelector selector = new ModeSelector(1, 1);
    // Capping the maximum size at the preferred size keeps the toolbar from stretching the
    // selector across the free width.
    selector.setMaximumSize(selector.getPreferredSize());
    JCheckBox jump = new JCheckBox(encodedStrings[2]);
    // One listener is registered on both the selector and the checkbox, so a change to either one
    // reaches the same sync logic.
    SelectionSyncListener sync = new SelectionSyncListener(selector, tree, null, jump);
    selector.addListener(sync);
    jump.addItemListener(sync);

    Box leftBox = Box.createVerticalBox();
    JToolBar leftBar = new JToolBar();
    leftBar.setFloatable(false);
    leftBar.add(selector);
    leftBar.add(jump);
    leftBar.add(Box.createHorizontalGlue());
    leftBar.add(new ExpandTreeAction(this));
    leftBox.add(leftBar);
    leftBox.add(new JScrollPane(tree));

    rootNode = buildLibraryTree();
    secondTree = new Guard(context, rootNode);
    secondTree.addMouseListener(new SecondTreeClickListener(this));
    secondTree.setCellRenderer(new NodeRenderer2(context));

    ModeSelector rightSelector = new ModeSelector(1, 1);
    rightSelector.setMaximumSize(rightSelector.getPreferredSize());
    // The right selector uses the two-argument listener, so that side has no checkbox.
    rightSelector.addListener(new SelectionSyncListener(rightSelector, secondTree));

    Box rightBox = Box.createVerticalBox();
    JToolBar rightBar = new JToolBar();
    rightBar.setFloatable(false);
    rightBar.add(rightSelector);
    rightBar.add(Box.createHorizontalGlue());
    rightBar.add(new ExpandSecondTreeAction(this));
    rightBox.add(rightBar);
    rightBox.add(new JScrollPane(secondTree));

    // The two StatusPanels are what refresh() later refreshes; they wrap the same boxes that go
    // into the split pane.
    treePane = new StatusPanel(leftBox, tree, Messages.text(encodedStrings[1]), frame);
    rightPane = new StatusPanel(rightBox, secondTree, Messages.text(encodedStrings[6]), frame);

    // The value 1 is JSplitPane.HORIZONTAL_SPLIT, so leftBox and rightBox sit side by side.
    JSplitPane split = new JSplitPane(1, leftBox, rightBox);
    content.add(split, encodedStrings[4]);

    JToolBar bottom = new JToolBar();
    bottom.setFloatable(false);
    bottom.add(Box.createHorizontalGlue());
    bottom.add(new CloseAction(this));
    bottom.add(ButtonFactory.create(encodedStrings[0], encodedStrings[5]));
    content.add(bottom, encodedStrings[3]);

    WindowUtil.install(frame);

    // The frame width is read after WindowUtil.install, so the divider is centred on whatever size
    // the frame has by then; a width of 800 puts it at 400.
    split.setDividerLocation(frame.getWidth() / 2);
    WindowStack.show(context, frame);
  }

  /**
   * Only root keys the session accepts are added, and buildNode applies the same test level by
   * level.
   */
  private DefaultMutableTreeNode buildLibraryTree() {
    
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(ProjectRegistry.TITLE);
    for (Key key : ProjectRegistry.getRoots()) {
      if (context.acceptsKey(key)) {
        root.add(buildNode(key));
      }
    }
    return root;
  }

  /**
   * Builds the subtree depth first; a rejected key drops its whole subtree, even children that
   * would have been accepted on their own.
   */
  private DefaultMutableTreeNode buildNode(Key key) {
    
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(key);
    for (Key sub : key.getChildren()) {
      if (context.acceptsKey(sub)) {
        node.add(buildNode(sub));
      }
    }
    return node;
  }

  /**
   * Returns null when value is not a TreeLabel. A null value also ends in null, because getValue
   * on the null reference throws inside the try. Any exception thrown by getValue is swallowed the
   * same way.
   */
  private CellValues unwrap(Object value) {
    try {
      TreeLabel label = (TreeLabel) value;
      return label.getValue();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * The panes are refreshed first, then the parent, if any, is notified, and the session's top
   * window is closed last.
   */
  private void refresh() {
    
    treePane.refresh();
    rightPane.refresh();
    if (parent != null) parent.accept(0);
    WindowStack.closeTop(context);
  }

  /**
   * The set is cleared first, so an empty or null selection leaves it empty. Only nodes whose user
   * object is an Account are kept, and every selected path must end in a DefaultMutableTreeNode or
   * the cast fails.
   */
  private void updateSelectedItems() {
    
    selectedItems.clear();
    TreePath[] selections = tree.getSelectionPaths();
    if (selections == null) return;
    if (selections.length == 0) return;

    for (TreePath path : selections) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      Object data = node.getUserObject();
      if (data instanceof Account) {
        selectedItems.add((Account) data);
      }
    }
  }

  /**
   * Mirrors updateSelectedItems for the right tree and keeps only Key user objects.
   */
  private void updateSelectedNodes() {

    selectedNodes.clear();
    TreePath[] selections = secondTree.getSelectionPaths();
    if (selections == null) return;
    if (selections.length == 0) return;

    for (TreePath path : selections) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      Object data = node.getUserObject();
      if (data instanceof Key) {
        addSelected((Key) data);
      }
    }
  }

  private void addSelected(Key entry) {
    selectedNodes.add(entry);
  }

  /**
   * These static accessors hand package classes the window's own fields; the sets returned by the
   * getters are the live fields, so changes made through them affect the window.
   */
  static void refreshSelectedNodes(BrowserWindow2 w) {
    w.updateSelectedNodes();
  }
  
  static Guard getTree(BrowserWindow2 w) {
    return w.tree;
  }

  static HistoryModel getController(BrowserWindow2 w) {
    return w.controller;
  }

  static Set getSelectedNodes(BrowserWindow2 w) {
    return w.selectedNodes;
  }

  static ProfileStore getToolPanel(BrowserWindow2 w) {
    return w.toolPanel;
  }

  static void refreshSelectedItems(BrowserWindow2 w) {
    w.updateSelectedItems();
  }

  static Guard getSecondTree(BrowserWindow2 w) {
    return w.secondTree;
  }

  static Set getSelectedItems(BrowserWindow2 w) {
    return w.selectedItems;
  }

  static Session getContext(BrowserWindow2 w) {
    return w.context;
  }

  static void refreshAll(BrowserWindow2 w) {
    w.refresh();
  }

  static CellValues unwrap(BrowserWindow2 w, Object value) {
    return w.unwrap(value);
  }

  static JFrame getFrame(BrowserWindow2 w) {
    return w.frame;
  }

  /**
   * Filled once by the static block below; any entry the loop does not produce stays an empty
   * string.
   */
  private static final String[] encodedStrings;

  static {
    // The string table is packed in two blobs of length-prefixed chunks;
    // each chunk is XOR-masked with its blob's key and a rotating 7-value mask.
    int[] mask = {79, 17, 73, 74, 41, 16, 88};
    // The array size fixes how many strings the loop may store; count indexes it as chunks are
    // read.
    String[] strings = new String[7];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = 15;
    int key = 1;
    boolean secondBlob = false;
    // pos starts at -1 because each pass first steps over one character, the length prefix that
    // precedes each chunk after the first.
    int pos = -1;
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        // The mask index wraps every seven characters, so character 9 of a chunk uses mask[2].
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        // The character just after a chunk gives the next chunk's length.
        chunkLength = packed.charAt(pos);
      } else if (!secondBlob) {
        // When the first blob is used up, the loop restarts on the second blob with its own
        // starting length and key.
        packed = "";
        packedLength = packed.length();
        chunkLength = 15;
        key = 5;
        secondBlob = true;
        pos = -1;
      } else {
        break;
      }
    }
    encodedStrings = strings;
  }
}
