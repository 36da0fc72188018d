package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/// Configuration loader for class definitions, relations, and references.
///
/// Registers declared entries in an `ItemList2` (the symbol table), keeps the
/// relation and reference definitions, and provides static access to the root
/// configuration node.
public class ConfigLoader2 {

  /// The root configuration node, or null if not found.
  ///
  /// Set during [#loadFrom(Node)].
  private static Node rootNode;

  private static final String[] strings;

  // Decodes the string table: the data is split into length-prefixed segments, each
  // XOR-masked with a part key and a repeating seven-entry pattern. The table is
  // stored in two parts with different keys.
  static {
    String[] decoded = new String[14];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = '\u0006';
    int key = 67;
    boolean lastPart = false;
    int pos = -1;
    while (dataLength > 0) {
      pos++;
      char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 113;
            break;
          case 1:
            mask = 82;
            break;
          case 2:
            mask = 122;
            break;
          case 3:
            mask = 117;
            break;
          case 4:
            mask = 89;
            break;
          case 5:
            mask = 119;
            break;
          default:
            mask = 96;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += segmentLength;
      if (pos < dataLength) {
        segmentLength = data.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      data = "";
      dataLength = data.length();
      segmentLength = '\u0005';
      key = 46;
      pos = -1;
    }
    strings = decoded;
  }

  /// The symbol table populated with declared entries.
  private static final ItemList2 registry = new ItemList2();

  /// Entries from the first member list, as (full id, id) pairs.
  ///
  /// Populated by [#loadMembers(Node)].
  private static final List<app.ui.NamePair> classEntries = new ArrayList<>();

  /// Entries from the second member list, as (full id, id) pairs.
  ///
  /// Populated by [#loadMembers(Node)].
  private static final List<app.ui.NamePair> memberEntries = new ArrayList<>();

  /// Declared relation definitions as (full id, id, optional id) triples.
  ///
  /// Populated by [#loadRelations(Node)].
  private static final List<String[]> relationEntries = new ArrayList<>();

  /// Declared reference definitions as (full id, id) pairs.
  ///
  /// Populated by [#loadReferences(Node)].
  private static final List<String[]> referenceEntries = new ArrayList<>();

  /// Returns the root node from the configuration.
  ///
  /// @return the root node, or null if not yet loaded
  public static Node getRootNode() {
    return rootNode;
  }

  /// Returns the symbol table with all declared entries.
  ///
  /// @return the populated registry instance
  public static ItemList2 getRegistry() {
    return registry;
  }

  /// Load configuration from a file.
  ///
  /// @param file the configuration file to parse
  /// @throws IOException if the file cannot be read
  /// @throws ParseException2 if the file cannot be parsed
  static void load(File file) throws IOException, ParseException2 {
    Node root = DocumentParser.parseFile(file);
    loadFrom(root);
  }

  /// Load configuration from a pre-parsed root node.
  ///
  /// Loads classes, relations, and references in sequence, then looks up the
  /// root child node. All exceptions are silently ignored.
  ///
  /// @param root the parsed root node
  public static void loadFrom(Node root) {
    try {
      loadClasses(root);
      loadRelations(root);
      loadReferences(root);
      rootNode = root.findChildByName(strings[3]);
    } catch (Exception ignored) {
    }
  }

  /// Register the members and type mappings of every class node under the root.
  ///
  /// @param root the root node
  private static void loadClasses(Node root) {
    for (Node classNode : root.getChildrenByName(strings[5])) {
      loadMembers(classNode.findChildByName(strings[7]));
      List<Node> dependencyNodes = classNode.getChildrenByName(strings[12]);
      for (Node depNode : dependencyNodes) {
        loadTypes(depNode);
      }
    }
  }

  /// Register the member entries of a node.
  ///
  /// Two passes over two child lists. Populates both [#registry] and
  /// [#classEntries]/[#memberEntries].
  ///
  /// @param owner the node whose members to register, may be null
  private static void loadMembers(Node owner) {
    if (owner == null) return;
    for (Node attrNode : owner.getChildrenByName(strings[4])) {
      String id = attrNode.getText();
      String fullId = attrNode.getAttr("", id);
      registry.register(fullId, id, "");
      classEntries.add(new NamePair(fullId, id));
    }
    for (Node elemNode : owner.getChildrenByName(strings[10])) {
      String tag = elemNode.getAttr("", strings[2]);
      String name = elemNode.getText();
      registry.register(tag, name, "");
      memberEntries.add(new NamePair(tag, name));
    }
  }

  /// Add the child entries of a node as annotations to columns.
  ///
  /// Resolves each id of a comma-separated attribute to a column. If any columns
  /// resolved, each child entry is added to them; otherwise it is added to all
  /// columns of the primary repository.
  ///
  /// @param types the node supplying the id list and the child entries
  private static void loadTypes(Node types) {
    List<Column> columns = new ArrayList<>();
    String typeListAttr = types.getAttr(strings[0], (String) null);
    if (typeListAttr != null) {
      for (String id : StringSplitter.splitOn(typeListAttr, ',')) {
        Column col = Lookup.findColumn(id);
        if (col != null) {
          columns.add(col);
        }
      }
    }
    for (Node item : types.getChildrenByName(strings[6])) {
      String id = item.getText();
      String fullId = item.getAttr("", id);
      if (!columns.isEmpty()) {
        for (Column col : columns) {
          col.addAnnotation(fullId, id, "");
        }
      } else {
        for (Column col : AttributeRegistry.getPrimaryRepo().getOrderedNodes()) {
          col.addAnnotation(fullId, id, "");
        }
      }
    }
  }

  /// Load relation definitions from the root node.
  ///
  /// @param root the root node
  private static void loadRelations(Node root) {
    for (Node relNode : root.getChildrenByName(strings[11])) {
      for (Node edge : relNode.getChildrenByName(strings[13])) {
        String id = edge.getText();
        String fullId = edge.getAttr("", id);
        Node intermediate = edge.findChildByName(strings[8]);
        String intermediateName = intermediate != null ? intermediate.getText() : null;
        relationEntries.add(new String[] {fullId, id, intermediateName});
      }
    }
  }

  /// Load reference definitions from the root node.
  ///
  /// @param root the root node
  private static void loadReferences(Node root) {
    for (Node refsNode : root.getChildrenByName(strings[9])) {
      for (Node ref : refsNode.getChildrenByName(strings[1])) {
        String from = ref.getText();
        String fullId = ref.getAttr("", from);
        referenceEntries.add(new String[] {fullId, from});
      }
    }
  }
}
