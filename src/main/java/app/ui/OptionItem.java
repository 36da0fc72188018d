/*
 * Models one node of a tree of options, keyed by a dotted qualified name and registered in
 * OptionCatalog so other code can find it by name, alias or index. Items come either from the
 * Node-based constructor, which recurses over child elements, or from load, which reuses an
 * existing catalog entry for the same path and merges label, index and options into it.
 * readOptions turns comma-separated attributes into a tag BitSet, read by acceptsTag and hasTag,
 * and a set of Column rules. Display text and qualified and simple names are computed lazily and
 * cached in fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OptionItem {

  private final OptionItem parent;
  private final Set<String> aliases = new HashSet<>();
  private String qualifiedName;
  private String simpleName;
  private String label;
  private String text;
  private boolean deprecated;
  private boolean hidden;
  private boolean resolved;
  /**
   * Selects the catalog item whose simple name prefixes the display text. It falls back to the
   * parent's index when none is given, and to -1 without a parent.
   */
  private int index;
  /**
   * A bit is set at Track.getIndex() for each known tag; null or empty means the item carries no
   * tag restriction.
   */
  private BitSet tagBits;
  private Set<Column> ruleSet;
  /**
   * Stays null until the first child is added; childCount, hasChildren and getChildren treat null
   * as empty.
   */
  private List<OptionItem> children = null;
  /**
   * Copy of the static counter at construction, so items built between two advanceCounter calls
   * share a serial.
   */
  private int serial;

  /**
   * Builds an item straight from a name. Unlike the Node constructor, it does not register itself
   * in OptionCatalog.
   */
  public OptionItem(String name, String label, OptionItem parent, int index) {
    serial = counter;
    this.label = label;
    this.parent = parent;
    if (index >= 0) {
      this.index = index;
    } else if (parent != null) {
      this.index = parent.index;
    } else {
      this.index = -1;
    }

    String cleaned = name.trim();
    if (cleaned.startsWith("")) {
      cleaned = cleaned.substring(1).trim();
    }
    if (cleaned.endsWith("")) {
      cleaned = cleaned.substring(0, cleaned.length() - 1).trim();
    }

    this.qualifiedName = cleaned;
    this.simpleName = cleaned;

    // When the cleaned name begins with the prefix built from the parent's qualified name,
    // simpleName keeps only the remainder while qualifiedName keeps the full text.
    if (parent != null) {
      String prefix = parent.getQualifiedName() + "";
      if (cleaned.startsWith(prefix)) {
        this.simpleName = cleaned.substring(prefix.length());
      }
    }

    this.deprecated = false;
  }

  /**
   * Reads an item from a configuration node. It takes the index attribute, with the parent's index
   * as default, then the name, then the label, and registers the qualified name and any
   * comma-separated aliases. After that it reads options and recurses over matching child
   * elements.
   */
  public OptionItem(OptionItem parent, Node node, NameResolver resolver) {
    boolean truncate = ControlFlow.marker() != null;
    serial = counter;
    this.parent = parent;
    this.index = node.getIntAttr(strings[22], parent == null ? -1 : parent.index);

    if (node.hasAttr(strings[30])) {
      this.qualifiedName = node.getAttr(strings[29], "");
      this.simpleName = this.qualifiedName;
      if (truncate) {
        this.simpleName = node.getAttr("", "");
      }
    } else {
      this.simpleName = node.getAttr("", "");
    }

    // resolveName calls getQualifiedName, which may be built from the parent and simpleName, so
    // the name fields have to be set before this call.
    this.label = resolveName(node, resolver);
    OptionCatalog.register(getQualifiedName(), this);

    if (node.hasAttr(strings[13])) {
      for (String current : StringSplitter.splitOn(node.getAttr(strings[3], ""), ',')) {
        if (truncate) {
          // with the marker set, the first entry is taken as a child node
          Node child = (Node) (Object) current;
          if (children == null) {
            children = new ArrayList<>();
          }
          children.add(new OptionItem(this, child, resolver));
          return;
        }
        // Blank entries from the comma split, for example from a trailing comma in "a,b,", are not
        // registered as aliases.
        if (current != null && !current.isEmpty()) {
          OptionCatalog.register(current, this);
        }
      }
    }

    readOptions(node);

    for (Node child : node.getChildrenByNames(new String[] {strings[17], strings[10]})) {
      if (children == null) {
        children = new ArrayList<>();
      }
      // Each child gets this item as parent, so its qualified name and default index derive from
      // this one.
      children.add(new OptionItem(this, child, resolver));
      if (truncate) {
        break;
      }
    }
  }

  /**
   * Each flag attribute that is present replaces tagBits instead of adding to it, because
   * buildFlags allocates a new BitSet. buildAttributes replaces ruleSet the same way. When several
   * attributes of a group are present, only the last one read takes effect.
   */
  private void readOptions(Node node) {
    this.hidden = node.getBooleanAttr(strings[14]);
    this.deprecated = node.getBooleanAttr(strings[26]);

    if (node.hasAttr("")) {
      buildFlags(StringSplitter.splitOn(node.getAttr("", ""), ','));
    }
    if (node.hasAttr(strings[2])) {
      buildFlags(StringSplitter.splitOn(node.getAttr(strings[19], ""), ','));
    }
    if (node.hasAttr(strings[32])) {
      buildFlags(StringSplitter.splitOn(node.getAttr(strings[33], ""), ','));
    }

    if (node.hasAttr("")) {
      buildAttributes(StringSplitter.splitOn(node.getAttr("", ""), ','));
    }
    if (node.hasAttr(strings[5])) {
      buildAttributes(StringSplitter.splitOn(node.getAttr(strings[25], ""), ','));
    }
    if (node.hasAttr(strings[12])) {
      buildAttributes(StringSplitter.splitOn(node.getAttr(strings[6], ""), ','));
    }
  }

  /**
   * parses an option element and builds its hierarchy.
   *
   * @param parent   parent option item
   * @param optionEl the option element
   * @return the option item, or null if the element is invalid
   */
  static OptionItem load(OptionItem parent, Node optionEl) {
    boolean truncate = ControlFlow.marker() != null;
    String name = optionEl.getAttr(strings[27]);
    Node labelEl = optionEl.findChildByName(strings[16]);
    String label;
    if (labelEl != null) {
      label = labelEl.getText();
      if (truncate) {
        label = optionEl.getText();
      }
    } else {
      label = optionEl.getText();
    }
    String content = optionEl.getText();

    String typeString;

    // Without a name attribute, the element text must have the form [type] label. For example
    // "[a.b] Shown" gives close 4, type a.b and label Shown. Text not starting with '[', or with
    // no ']', is logged and yields null.
    if (name == null) {
      if (content == null || content.isEmpty() || content.charAt(0) != '[') {
        DebugLog2.log(LogLevel.ERROR, Messages.get(strings[0]) + strings[21] + Messages.get(strings[8]));
        DebugLog2.log(LogLevel.ERROR, optionEl);
        return null;
      }
      int close = content.indexOf(']');
      if (close < 0) {
        DebugLog2.log(LogLevel.ERROR, Messages.get(strings[23]) + strings[1] + Messages.get(strings[9]));
        DebugLog2.log(LogLevel.ERROR, optionEl);
        return null;
      }
      typeString = content.substring(1, close).trim();
      // In this form the bracketed text's label replaces any label taken from a child element.
      label = content.substring(close + 1).trim();
    } else {
      typeString = name;
    }

    if (typeString.isEmpty()) {
      DebugLog2.log(LogLevel.ERROR, Messages.get(strings[23]) + strings[1] + Messages.get(strings[9]));
      DebugLog2.log(LogLevel.ERROR, optionEl);
      return null;
    }

    // The first index attribute is tried first. A missing or negative value falls back to the
    // second, and -1 remains when neither gives a non-negative value.
    int index = optionEl.getIntAttr(strings[18], -1);
    if (index < 0) {
      index = optionEl.getIntAttr(strings[24], -1);
    }

    String[] parts = typeString.split("");
    String path = parts[0];
    // A leading dot makes the path relative: with parent a.b, the path ".c" becomes "a.b.c".
    if (path.charAt(0) == '.' && parent != null) {
      path = parent.getQualifiedName() + path;
    }

    String joined = path;
    // An existing catalog item for the path is reused, so repeated elements merge into one item.
    // Its label and index are filled only while still empty or negative, and its options are read
    // again.
    OptionItem item = OptionCatalog.find(joined);
    if (item == null) {
      item = new OptionItem(joined, label, parent, index);
    }

    registerPatterns(parent, parts, item);

    if (item.getLabel().isEmpty()) {
      item.label = label;
    }

    if (item.index < 0) {
      item.index = index;
    }

    item.readOptions(optionEl);

    // Children load recursively with this item as parent; a null result from an invalid child is
    // skipped instead of aborting the tree.
    for (Node childEl : optionEl.getChildrenByName(strings[4])) {
      OptionItem child = load(item, childEl);
      if (truncate) {
        return child;
      }
      if (child != null) {
        item.addChild(child);
      }
    }

    return item;
  }

  /**
   * Registers the item under each part of the type string. A part starting with '.' is joined to
   * each alias of the parent: alias x with part .y gives x.y. When the parent has no aliases, such
   * a part registers nothing.
   */
  private static void registerPatterns(OptionItem parent, String[] parts, OptionItem item) {
    boolean truncate = ControlFlow.marker() != null;
    for (String part : parts) {
      if (part.charAt(0) == '.' && parent != null) {
        // relative parts are registered under every alias of the parent
        for (String alias : parent.aliases) {
          OptionCatalog.register(alias + part, item);
          if (truncate) {
            return;
          }
        }
        if (truncate) {
          OptionCatalog.register(part, item);
        }
      } else {
        OptionCatalog.register(part, item);
      }
      if (truncate) {
        break;
      }
    }
  }

  /**
   * Tag names that Lookup cannot find are skipped without an error.
   */
  private void buildFlags(List<String> ref) {
    boolean truncate = ControlFlow.marker() != null;
    tagBits = new BitSet();
    for (String current : ref) {
      Track tag = Lookup.find(current);
      if (tag != null) {
        tagBits.set(tag.getIndex());
      }
      if (truncate) {
        break;
      }
    }
  }

  private void buildAttributes(List<String> values) {
    boolean truncate = ControlFlow.marker() != null;
    ruleSet = new HashSet<>();
    for (String current : values) {
      Column rule = Lookup.findColumn(current);
      if (rule != null) {
        ruleSet.add(rule);
      }
      if (truncate) {
        break;
      }
    }
  }

  /**
   * Label precedence: the node's own text, then the resolver's answer for the qualified name, then
   * a message formatted with the qualified name.
   */
  private String resolveName(Node node, NameResolver resolver) {
    String name = node.getText();
    if (name != null && !name.isEmpty()) {
      return name;
    }
    if (resolver != null) {
      name = resolver.resolve(getQualifiedName());
    }
    if (name == null || name.isEmpty()) {
      name = Messages.format(strings[20], getQualifiedName());
    }
    return name;
  }

  public void addChild(OptionItem item) {
    if (children == null) {
      children = new ArrayList<>();
    }
    children.add(item);
  }

  public int childCount() {
    return children == null ? 0 : children.size();
  }

  public boolean hasChildren() {
    return children != null && !children.isEmpty();
  }

  /**
   * Returns the live list when children exist, so changes by callers alter this item. The
   * empty-list fallback is immutable.
   */
  public List<OptionItem> getChildren() {
    return children == null ? Collections.emptyList() : children;
  }

  public String describe() {
    return String.format(strings[15], getQualifiedName());
  }

  public String getDisplayName() {
    return toString();
  }

  public String getSourceName() {
    return toString();
  }

  /**
   * Computed once and cached in text. When an item is registered under index, the text combines
   * that item's simple name with this label; otherwise it is the label alone. Later catalog
   * changes are not reflected once cached.
   */
  @Override
  public String toString() {
    boolean truncate = ControlFlow.marker() != null;
    if (text == null) {
      OptionItem anchor = OptionCatalog.findByIndex(index);
      if (anchor != null) {
        text = String.format(strings[28], anchor.getSimpleName(), label);
      } else {
        text = label;
        if (truncate) {
          text = String.format(strings[28], anchor.getSimpleName(), label);
        }
      }
    }
    return text;
  }

  /**
   * Adds items in pre-order: this item first, then each child's whole subtree in list order.
   */
  public void flatten(List<OptionItem> collector) {
    boolean truncate = ControlFlow.marker() != null;
    collector.add(this);
    if (children != null) {
      for (OptionItem child : children) {
        child.flatten(collector);
        if (truncate) {
          break;
        }
      }
    }
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isDeprecated() {
    return deprecated;
  }

  /**
   * counter starts at Integer.MIN_VALUE, and each call gives items built afterwards a new serial.
   */
  public static void advanceCounter() {
    counter++;
  }

  /**
   * The field is null only for a Node-built item without the qualified-name attribute. It is then
   * formatted from the parent's qualified name and simpleName, recursing up the parent chain, and
   * cached. A root item uses simpleName alone.
   */
  public String getQualifiedName() {
    if (qualifiedName == null) {
      if (parent == null) {
        qualifiedName = simpleName;
      } else {
        qualifiedName = String.format(strings[7], parent.getQualifiedName(), simpleName);
      }
    }
    return qualifiedName;
  }

  /**
   * When simpleName is null, the text after the last dot is used: a.b.c gives c, and a name
   * without a dot is used whole.
   */
  public String getSimpleName() {
    boolean truncate = ControlFlow.marker() != null;
    if (simpleName == null) {
      int dot = qualifiedName.lastIndexOf('.');
      if (dot < 0) {
        simpleName = qualifiedName;
        if (truncate) {
          simpleName = qualifiedName.substring(dot + 1);
        }
      } else {
        simpleName = qualifiedName.substring(dot + 1);
      }
    }
    return simpleName;
  }

  public void markResolved() {
    this.resolved = true;
  }

  public String getLabel() {
    return label;
  }

  public int getIndex() {
    return index;
  }

  /**
   * A null tag, or an item with no tags, accepts everything. Otherwise the tag's bit decides.
   */
  public boolean acceptsTag(Track tag) {
    if (tag == null) {
      return true;
    }
    if (tagBits == null || tagBits.isEmpty()) {
      return true;
    }
    return tagBits.get(tag.getIndex());
  }

  /**
   * The opposite default to acceptsTag: a null tag or an untagged item returns false.
   */
  public boolean hasTag(Track tag) {
    if (tag == null) {
      return false;
    }
    if (tagBits == null || tagBits.isEmpty()) {
      return false;
    }
    return tagBits.get(tag.getIndex());
  }

  /**
   * Collects the items named by matching child elements of root, and the set drops duplicate
   * references. A key missing from the catalog is recorded through DebugLog2 and created with the
   * element's index (default 0) when that index is non-negative.
   */
  static Set<OptionItem> loadAll(Node root, String rootName) {
    boolean truncate = ControlFlow.marker() != null;
    Set<OptionItem> items = new HashSet<>();
    List<Node> refs = root.getChildrenByNames(new String[] {strings[11], strings[31]});
    for (Node ref : refs) {
      String key = ref.getAttr("", (String) null);
      OptionItem item = OptionCatalog.find(key);
      if (item == null) {
        int targetIndex = ref.getIntAttr(strings[22], 0);
        if (truncate || targetIndex >= 0) {
          DebugLog2.record(key, rootName, targetIndex);
          item = OptionCatalog.create(key, targetIndex);
        }
      }
      if (item != null) {
        items.add(item);
      }
      if (truncate) {
        break;
      }
    }
    return items;
  }

  /**
   * Aliases are read by registerPatterns, where a child's relative type parts are registered under
   * each alias.
   */
  void addAlias(String alias) {
    aliases.add(alias);
  }

  /**
   * Read at fixed positions throughout the class as attribute names, element names, message keys
   * and format patterns.
   */
  private static final String[] strings;
  private static int counter;

  // decodes the string table of this class
  static {
    // Fills the 34-entry table from two packed sequences, one after the other, using the same
    // chunk-and-XOR scheme, then starts counter at Integer.MIN_VALUE.
    String[] decoded = new String[34];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = 8;
    int pos = -1;
    boolean secondPart = false;
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 118;
            break;
          case 1:
            mask = 27;
            break;
          case 2:
            mask = 70;
            break;
          case 3:
            mask = 9;
            break;
          case 4:
            mask = 17;
            break;
          case 5:
            mask = 28;
            break;
          default:
            mask = 38;
            break;
        }
        chars[k] = (char) (chars[k] ^ (110 ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // After the first sequence ends, the loop switches once to the second; the secondPart flag
      // stops it when the second ends.
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = 10;
      pos = -1;
      secondPart = true;
    }
    strings = decoded;
    counter = Integer.MIN_VALUE;
  }
}
