/*
 * Keeps a static registry of TreeNode9 objects built from a Node document. loadTree clears all
 * three collections, finds the tree element under the root by one of two names, and loads each
 * matching child recursively through loadNode. Every loaded node is indexed by its full name, and
 * only the top-level ones go into topLevel. Attribute lists on each element are split into tokens
 * and resolved through Lookup, ProjectRegistry, Kind and Flag. Lookups return nothing useful until
 * loadTree has run, and the flat list is built lazily by getAll.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeRegistry {

  private static Map<String, TreeNode9> nodesByName;
  private static List<TreeNode9> topLevel;
  private static List<TreeNode9> flatNodes;

  /**
   * Set in the static block from a string-table entry formatted with TextStyle.Upper.
   */
  public static final String title;

  private static final String[] encodedStrings;

  static {
    // The string table is packed in two blobs of length-prefixed chunks;
    // each chunk is XOR-masked with its blob's key and a rotating 7-value mask.
    int[] mask = {9, 92, 45, 54, 4, 121, 21};
    String[] strings = new String[18];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = 8;
    int key = 55;
    boolean secondBlob = false;
    int pos = -1;
    while (packedLength > 0) {
      pos++;
      // Each chunk starts one character past the previous length prefix, and the first chunk's
      // length comes from the initial chunkLength.
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
      } else if (!secondBlob) {
        packed = "";
        packedLength = packed.length();
        chunkLength = 2;
        key = 98;
        secondBlob = true;
        pos = -1;
      } else {
        break;
      }
    }
    encodedStrings = strings;
    // The title is computed only after the string table is complete, since it reads entry 13.
    title = Messages.format(encodedStrings[13], TextStyle.Upper);
    nodesByName = new HashMap();
    topLevel = new ArrayList();
    flatNodes = new ArrayList();
  }

  public static void loadTree(Node root, NameResolver resolver) {
    
    // Clearing before the null check means that loading a null root empties the registry.
    topLevel.clear();
    nodesByName.clear();
    flatNodes.clear();
    if (root == null) return;

    Node treeTag = root.findChildByName(encodedStrings[10]);
    // A second element name is tried when the first is missing; with neither present the registry
    // stays empty.
    if (treeTag == null) treeTag = root.findChildByName(encodedStrings[2]);
    if (treeTag == null) return;

    for (Node child : treeTag.getChildrenByNames(encodedStrings[9], encodedStrings[2])) {
      TreeNode9 node = loadNode(null, child, resolver);
      // Children that fail to load come back null and are left out.
      if (node != null) topLevel.add(node);
    }
  }

  private static TreeNode9 loadNode(TreeNode9 parent, Node element, NameResolver resolver) {
    
    String name;
    // When the short name is absent, the element is reported in an error dialog and null is
    // returned, so it and its whole subtree are skipped. Otherwise the full name is the parent's
    // full name joined to the short name, or just the short name at top level.
    if (element.hasAttr(encodedStrings[16])) {
      // The element carries its full name directly
      name = element.getAttr(encodedStrings[11], encodedStrings[6]);
    } else {
      // Otherwise build the full name from the parent's name and the short name
      String shortName = element.getAttr("", null);
      if (shortName == null) {
        ErrorDialogs.showErrorMessage(
          Messages.text(encodedStrings[5]),
          Messages.text(encodedStrings[8])
        );
        return null;
      }
      name = (parent == null) ? shortName : parent.getName() + "" + shortName;
    }

    // With a resolver, the label is resolved from the full name; without one, the element's text
    // is used.
    String label = (resolver != null)
      ? resolver.resolve(name, "")
      : element.getText();

    TreeNode9 node = new TreeNode9(parent, name, label);

    node.setFlags(element.getAttr(encodedStrings[1], ""));
    node.setLevel(element.getIntAttr("", 0));
    // A missing hidden attribute defaults to true, so nodes are hidden unless the element says
    // otherwise.
    node.setHidden(element.getBooleanAttrOr(encodedStrings[17], true));

    addItems(node, element.getAttr("", null));
    addPatterns(node, element.getAttr("", null));
    addCategories(node, element.getAttr(encodedStrings[3], null));
    addTypes(node, element.getAttr(encodedStrings[12], null));

    if (element.getBooleanAttr(encodedStrings[15])) node.markTerminal();

    // The node is indexed before its children load. When a full name repeats, the later node
    // replaces the earlier one in the map, but both stay in the tree.
    nodesByName.put(name, node);

    for (Node child : element.getChildrenByNames(encodedStrings[14], encodedStrings[2])) {
      TreeNode9 childNode = loadNode(node, child, resolver);
      if (childNode != null) node.addChild(childNode);
    }

    return node;
  }

  private static void addItems(TreeNode9 node, String list) {
    if (list == null || list.length() == 0) return;
    for (String token : StringSplitter.splitCommaOrSpace(list)) {
      if (token == null) continue;
      token = token.trim();
      if (token.length() == 0) continue;
      Track track = Lookup.lookup(token);
      if (track != null) node.setBit(track);
    }
  }

  private static void addPatterns(TreeNode9 node, String list) {
    if (list == null || list.length() == 0) return;
    for (String token : StringSplitter.splitCommaOrSpace(list)) {
      if (token == null) continue;
      token = token.trim();
      if (token.length() == 0) continue;

      // An exact registry match wins. Otherwise a token ending in the suffix has its last three
      // characters cut off (a 10-character token leaves a 7-character prefix) and allows every
      // flat root whose name starts with that prefix. Any other token is only logged.
      Key exact = ProjectRegistry.find(token);
      if (exact != null) {
        node.allow(exact);
        continue;
      }

      if (token.endsWith(encodedStrings[4])) {
        String prefix = token.substring(0, token.length() - 3);
        for (Key key : ProjectRegistry.getFlatRoots()) {
          if (key.getName().startsWith(prefix)) {
            node.allow(key);
          }
        }
      } else {
        DebugLog2.warn(token);
      }
    }
  }

  private static void addCategories(TreeNode9 node, String list) {
    if (list == null || list.length() == 0) return;
    for (String token : StringSplitter.splitCommaOrSpace(list)) {
      if (token == null) continue;
      token = token.trim();
      if (token.length() == 0) continue;
      // Tokens that Kind cannot parse are logged and skipped, so one bad token does not stop the
      // rest of the list.
      Kind category = Kind.parse(token);
      if (category == null) {
        DebugLog2.warn(encodedStrings[7] + token);
        continue;
      }
      node.addKind(category);
    }
  }

  private static void addTypes(TreeNode9 node, String list) {
    if (list == null || list.length() == 0) return;
    for (String token : StringSplitter.splitCommaOrSpace(list)) {
      if (token == null) continue;
      token = token.trim();
      if (token.length() == 0) continue;
      // Works like addCategories but with Flag; an unknown type is logged with its prefix text and
      // skipped.
      Flag type = Flag.parse(token);
      if (type == null) {
        DebugLog2.warn(encodedStrings[0] + token);
        continue;
      }
      node.addFlag(type);
    }
  }

  /**
   * Lookup is by exact full name after trimming; null or blank input returns null without touching
   * the map.
   */
  public static TreeNode9 findNode(String path) {
    if (path == null) return null;
    path = path.trim();
    if (path.length() == 0) return null;
    return nodesByName.get(path);
  }

  public static List<TreeNode9> getTopLevel() {
    return topLevel;
  }

  /**
   * The flat list is built on the first call after a load and reused afterwards. If topLevel is
   * empty it is rebuilt, still empty, on each call, and the live list is returned.
   */
  public static List<TreeNode9> getAll() {
    if (flatNodes.size() == 0) {
      for (TreeNode9 root : topLevel) {
        root.collectInto(flatNodes);
      }
    }
    return flatNodes;
  }

  /**
   * Returns a new list on each call, holding every node with no children.
   */
  static List<TreeNode9> getLeaves() {
    List leaves = new ArrayList();
    for (TreeNode9 node : getAll()) {
      if (node.getChildren().isEmpty()) leaves.add(node);
    }
    return leaves;
  }
}
