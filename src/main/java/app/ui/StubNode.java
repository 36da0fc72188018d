/*
 * A Project placeholder: nearly every override logs a message taken from a static string table
 * through DebugLog and returns a neutral value such as an empty string, zero, false, null or
 * Presence.NONE. The Topic given to the constructor is kept as the scope, and its owner goes to
 * the superclass constructor. One ChangeSet is built at construction from the session's root item
 * and that topic. getChangeSet returns that same ChangeSet on every call.
 */
package app.ui;

import java.util.Collections;

/**
 * A placeholder project whose operations only log and return empty defaults.
 */
public class StubNode extends Project {
  private final Topic context;
  private final ChangeSet dispatcher;

  public StubNode(Topic context) {
    super(context.getOwner());
    this.context = context;
    // getFirstItem reads the inherited session field, which is only usable once the superclass
    // constructor has run.
    this.dispatcher = ChangeSet.create(getFirstItem(), context);
  }

  @Override
  public Topic getScope() {
    return context;
  }

  @Override
  public String describeFor(TreeNode3 item) {
    return "";
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  /** Returns the owning Workspace reference. */
  @Override
  public Session getSession() {
    return session;
  }

  /** Returns the root item of the session's document collection. */
  @Override
  public Item3 getFirstItem() {
    // Looked up again on each call, so the result follows the session's current document
    // collection.
    return session.getDocuments().getRootItem();
  }

  @Override
  public void reset() {
    DebugLog.printLine(strings[13]);
  }

  @Override
  public Rating combine(TreeNode3 item) {
    DebugLog.printLabeled(strings[14], (Object) item.getName());
    return null;
  }

  @Override
  public AnnotationMatcher collectRefs(TreeNode3 item) {
    DebugLog.printLabeled(strings[11], (Object) item.getName());
    // combine and getResolver return null, but this returns a real matcher over an empty list.
    return new AnnotationMatcher(session, Collections.emptyList());
  }

  @Override
  public ChangeSet getChangeSet() {
    return dispatcher;
  }

  @Override
  public void resetNode(TreeNode3 item) {
    DebugLog.printLabeled(strings[5], (Object) item.getName());
  }

  @Override
  public double weight(Node3 item, TreeNode4 engine, TreeNode4 settings) {
    DebugLog.printLabeled(strings[9], (Object) item.getName());
    return 0;
  }

  @Override
  public double weight(Element token, TreeNode4 engine, TreeNode4 settings) {
    DebugLog.printLabeled(strings[3], (Object) token.getName());
    return 0;
  }

  @Override
  public boolean appliesTo(TreeNode3 item) {
    return true;
  }

  @Override
  public void applyState(SelectionTracker tracker, TreeNode3 item, boolean selected) {
    DebugLog.printLabeled(strings[4], (Object) item.getName());
  }

  @Override
  public void applyState(SelectionTracker tracker, TreeNode3 item) {
    DebugLog.printLabeled(strings[6], (Object) item.getName());
  }

  @Override
  public void validate(Node3 item, TreeNode4 layout) {
    DebugLog.printLabeled(strings[12], (Object) item.getName());
  }

  @Override
  public Bounds2 format(
      Bounds2 bounds, TreeNode3 item, TreeNode4 context, ComplianceLevel level) {
    DebugLog.printLabeled(strings[20], (Object) item.getName());
    // A null argument gets a fresh Bounds2. Otherwise the caller's object is changed in place and
    // returned, with its width set to 0.0 in both cases.
    if (bounds == null) bounds = new Bounds2();
    bounds.setWidth(0.0);
    return bounds;
  }

  @Override
  public void refresh() {
    DebugLog.printLine(strings[17]);
  }

  @Override
  public void close() {
    DebugLog.printLine(strings[8]);
  }

  @Override
  public void process(Row entry) {
    DebugLog.printLine(strings[19]);
  }

  @Override
  public void trace() {
    DebugLog.printLine(strings[1]);
  }

  @Override
  public ItemResolver getResolver() {
    DebugLog.printLine(strings[16]);
    return null;
  }

  @Override
  public boolean accepts(Element context) {
    DebugLog.printLabeled(strings[7], (Object) context.getName());
    return false;
  }

  @Override
  public String describe(Element item) {
    DebugLog.printLabeled(strings[2], (Object) item.getName());
    return "";
  }

  @Override
  public double lowerBound(TreeNode4 context) {
    DebugLog.printLine(strings[0]);
    return 0;
  }

  @Override
  public double upperBound(TreeNode4 context) {
    DebugLog.printLine(strings[18]);
    return 0;
  }

  public Topic getDefaults() {
    DebugLog.printLine(strings[10]);
    return null;
  }

  @Override
  public ExportFormat2 getFormat() {
    DebugLog.printLine(strings[15]);
    return null;
  }

  /**
   * Neither presenceOf overload writes a log line, and colorFor below does not either.
   */
  @Override
  public Presence presenceOf(Node3 node) {
    return Presence.NONE;
  }

  @Override
  public Presence presenceOf(Element element) {
    return Presence.NONE;
  }

  @Override
  public PaletteColor colorFor(Node3 node, TreeNode4 first, TreeNode4 second) {
    return null;
  }

  /**
   * Filled by the static block below. Log calls read it by fixed index, from 0 to 20.
   */
  private static final String[] strings;

  // Decodes the string table: the data is split into length-prefixed segments, each
  // XOR-masked with a part key and a repeating seven-entry pattern. The table is
  // stored in two parts with different keys.
  static {
    String[] decoded = new String[21];
    // Pre-filling makes every one of the 21 slots non-null, even if fewer segments are decoded.
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = '\u001f';
    int key = 8;
    boolean lastPart = false;
    int pos = -1;
    while (dataLength > 0) {
      // pos starts at -1 and, after each segment, rests on that segment's length char. This
      // increment therefore steps onto the first char of the next segment.
      pos++;
      char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 15;
            break;
          case 1:
            mask = 90;
            break;
          case 2:
            mask = 113;
            break;
          case 3:
            mask = 11;
            break;
          case 4:
            mask = 47;
            break;
          case 5:
            mask = 32;
            break;
          default:
            mask = 51;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Each decoded segment takes the next slot in order, so the table index equals the segment's
      // position in the data.
      decoded[count++] = new String(chars).intern();
      pos += segmentLength;
      // If data remains, the char at pos gives the length of the next segment, and pos stays on it
      // for the next pass.
      if (pos < dataLength) {
        segmentLength = data.charAt(pos);
        continue;
      }
      // Reaching the end of the data a second time ends the loop. Reaching it the first time
      // switches to the second part below.
      if (lastPart) {
        break;
      }
      lastPart = true;
      data = "";
      dataLength = data.length();
      // The second part has its own first-segment length and key. pos is reset to -1 so the scan
      // starts again at index 0.
      segmentLength = '\u0016';
      key = 82;
      pos = -1;
    }
    strings = decoded;
  }
}
