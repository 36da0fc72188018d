package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Registry of modifier rules keyed by item category and by
 * item and resource type pair, providing the multipliers
 * derived from them.
 *
 * <p>The live maps {@code itemRules} and {@code pairRules} can
 * be copied into {@code pendingItemRules} and
 * {@code pendingPairRules} by {@link #snapshot()} and put back
 * by {@link #restore()}. Each snapshot stores a fresh
 * {@link HashSet} per key, and only for non-empty sets.
 *
 * <p>{@link #version} is set from the clock whenever a rule is
 * added or removed. {@link #pendingVersion} is the version
 * captured by the last {@link #snapshot()} and is copied into
 * {@code version} on {@link #restore()}.
 */
public class ModifierRegistry {
  private final Session context;
  private long version = Long.MIN_VALUE;
  private long pendingVersion = Long.MIN_VALUE;
  private Map<Item3, Set<TreeNode9>> itemRules =
      new HashMap<Item3, Set<TreeNode9>>();
  private Map<Item3, Set<TreeNode9>> pendingItemRules =
      new HashMap<Item3, Set<TreeNode9>>();
  private Map<ResourceKey, Set<TreeNode9>> pairRules =
      new HashMap<ResourceKey, Set<TreeNode9>>();
  private Map<ResourceKey,
      Set<TreeNode9>> pendingPairRules =
      new HashMap<ResourceKey, Set<TreeNode9>>();

  // Reused key for pair rule lookups
  private final ResourceKey lookupKey = new ResourceKey((Account)null, (Key)null);

  private static final String[] strings;

  // Decodes the string table: two packed strings, each a run of
  // length-prefixed parts XOR-ed with a per-pass mask and a key.
  static {
    String[] decoded = new String[12];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 3;
    int pos = -1;
    int mask = 112;
    boolean secondPass = false;
    while(packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch(index % 7) {
          case 0: key = 61; break;
          case 1: key = 84; break;
          case 2: key = 87; break;
          case 3: key = 29; break;
          case 4: key = 51; break;
          case 5: key = 57; break;
          default: key = 126; break;
        }
        chars[index] = (char)(chars[index] ^ (mask ^ key));
        index++;
      } while(index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if(pos < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if(secondPass) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      partLength = 5;
      pos = -1;
      mask = 28;
      secondPass = true;
    }
    strings = decoded;
  }

  /**
   * Creates an empty registry bound to the given session.
   *
   * @param session the owning session; used to resolve item
   *   categories when loading and to filter them when saving
   */
  public ModifierRegistry(Session session) {
    this.context = session;
  }

  /**
   * Load modifier rules from the given node into this registry.
   *
   * <p>Each rule child names either an item category, loaded
   * by {@link #loadItemRule}, or an item, loaded as a pair rule
   * by {@link #loadPairRule}. Nothing is loaded when the rules
   * node is missing.
   *
   * @param parent the node holding the rules node
   */
  public void load(Node parent) {
    String info = Session2.getMarker();
    Node node = parent.findChildByName(strings[11]);
    if(node == null) {
      return;
    }
    for(Node rule : node.getChildrenByName(strings[0])) {
      String key = rule.getAttr(strings[7], (String)null);
      if(key != null) {
        // Load itemRules
        loadItemRule(key, rule);
      }
      if(key == null || info == null) {
        // Load pairRules
        key = rule.getAttr(strings[1], (String)null);
        if(key != null) {
          loadPairRule(key, rule);
        }
      }
      if(info == null) {
        break;
      }
    }
  }

  /**
   * Load a single item-category modifier rule into the registry.
   *
   * <p>The item category named {@code name} is resolved through
   * {@link Lookup#findItem}. If it cannot be resolved the method
   * returns without action. Otherwise the rule ids stored in the
   * node are parsed via {@link #parseRuleIds(String)}; a
   * non-empty result is stored in {@code itemRules} under the
   * resolved category.
   *
   * @param name the item category name
   * @param node node containing the rule ids
   */
  private void loadItemRule(String name, Node node) {
    // Resolve item category name to Item3 object
    Item3 itemCategory = Lookup.findItem(context, name);
    if(itemCategory == null) {
      return;
    }

    // Parse rule IDs from the node
    String ruleIdsStr = node.getAttr(strings[6],
        (String)null);
    Set<TreeNode9> ruleIds = parseRuleIds(ruleIdsStr);
    if(ruleIds != null && ruleIds.size() > 0) {
      itemRules.put(itemCategory, ruleIds);
    }
  }

  /**
   * Load a single item and resource type modifier rule into the
   * registry.
   *
   * <p>If the item or the resource type cannot be resolved, or
   * the parsed rule set is empty, the registry is left unchanged.
   * Otherwise the rule set is stored in {@code pairRules} under a
   * {@link ResourceKey} made from the item and resource type.
   *
   * @param name the item name
   * @param node node containing the rule
   */
  private void loadPairRule(String name, Node node) {
    // Resolve the item name
    Account itemCategory = Lookup.findNode(context, name);
    if(itemCategory == null) {
      return;
    }

    // Read the resource type name
    String typeName = node.getAttr(strings[4], (String)null);
    if(typeName == null) {
      return;
    }

    // Resolve the resource type name to a Key
    Key resourceType = Lookup.findKey(typeName);
    if(resourceType == null) {
      return;
    }

    // Parse the modifier rule ids
    String ruleIdsStr = node.getAttr(strings[6],
        (String)null);
    Set<TreeNode9> ruleIds = parseRuleIds(ruleIdsStr);
    if(ruleIds == null || ruleIds.isEmpty()) {
      return;
    }

    // Store in pairRules map
    ResourceKey key = new ResourceKey(itemCategory, resourceType);
    pairRules.put(key, ruleIds);
  }

  /**
   * Parse a sequence of modifier rule ids from a string.
   *
   * <p>The input is split by {@link StringSplitter} and each
   * trimmed token is resolved to a {@link TreeNode9} via
   * {@link Lookup#findRule(String)}. Tokens that do not resolve
   * are skipped.
   *
   * @param id the rule ids to parse
   * @return the set of resolved rules
   */
  public static Set<TreeNode9> parseRuleIds(String id) {
    String info = Session2.getMarker();
    Set<TreeNode9> ids = new HashSet<TreeNode9>();
    for(String part : StringSplitter.splitCommaOrSpace(id)) {
      TreeNode9 rule = Lookup.findRule(part.trim());
      if(rule != null) {
        ids.add(rule);
      }
      if(info == null) {
        break;
      }
    }
    return ids;
  }

  /**
   * Write the registry's modifier rules to the supplied writer.
   *
   * <p>Item rules are written first, only for the item
   * categories accepted by {@link Session#accept}; pair rules
   * follow. Rules with an empty id set are omitted. The rules
   * are written in the iteration order of the underlying maps.
   *
   * @param xml the output writer
   * @param deflate passed on when writing item names
   */
  public void save(CompactXmlWriter xml, boolean deflate) {
    String info = Session2.getMarker();
    xml.startObject(strings[8]);
    Iterator<? extends Map.Entry<?, Set<TreeNode9>>> iter =
        itemRules.entrySet().iterator();
    boolean flag = false;
    boolean pairs = true;
    while(iter.hasNext()) {
      Map.Entry<?, Set<TreeNode9>> entry = iter.next();
      Item3 itemType = (Item3)entry.getKey();

      // Don't save item rules for unavailable item categories
      flag = context.accept(
          itemType);
      if(info == null) {
        pairs = false;
        break;
      }
      if(!flag) {
        continue;
      }

      Set<TreeNode9> rules = entry.getValue();
      if(rules.size() > 0) {
        xml.startObject(strings[9]);
        xml.writeString(strings[5], itemType.getDisplayName(
            deflate));
        xml.writeString(strings[2], joinIds(rules));
        xml.endObject();
      }
    }

    if(pairs) {
      iter = pairRules.entrySet().iterator();
      flag = iter.hasNext();
    }
    while(flag) {
      Map.Entry<?, Set<TreeNode9>> entry = iter.next();
      ResourceKey key = (ResourceKey)entry.getKey();
      Set<TreeNode9> rules = entry.getValue();

      if(info == null) {
        return;
      }
      if(rules.size() > 0) {
        xml.startObject(strings[0]);
        xml.writeString(strings[10],
            ResourceKey.getFirst(key).getDisplayName(deflate));
        xml.writeString(strings[3],
            ResourceKey.getSecond(key).getName());
        xml.writeString(strings[6], joinIds(rules));
        xml.endObject();
      }
      flag = iter.hasNext();
    }
    xml.endObject(strings[11]);
  }

  /**
   * Joins the names of a set of modifier rules into a single
   * string.
   *
   * <p>Each element contributes its {@code getName()} followed
   * by a comma, including the last one.
   *
   * @param rules the set of modifier rules to join
   * @return the joined names
   */
  private static String joinIds(Set<TreeNode9> rules) {
    StringBuilder text = new StringBuilder();
    String info = Session2.getMarker();
    Iterator<TreeNode9> iter = rules.iterator();
    while(iter.hasNext()) {
      text.append((iter.next()).getName()).append(',');
      if(info == null) {
        break;
      }
    }
    return text.toString();
  }

  /**
   * Snapshot the current item and pair rules into the pending
   * maps so they can later be reapplied via
   * {@link #restore()}.
   *
   * <p>The current {@link #version} is recorded in
   * {@code pendingVersion}. The pending maps are cleared and
   * rebuilt from the live maps: for each entry whose set of
   * rules is non-empty, a new {@link HashSet} containing the
   * same elements is stored. Item keys are reused; pair keys
   * are copied.
   *
   * @see #restore()
   */
  public void snapshot() {
    pendingVersion = version;
    pendingItemRules.clear();
    String info = Session2.getMarker();
    Iterator<? extends Map.Entry<?, Set<TreeNode9>>> iter =
        itemRules.entrySet().iterator();
    boolean flag = true;
    int i = 0;
    while(iter.hasNext()) {
      Map.Entry<?, Set<TreeNode9>> entry = iter.next();
      Item3 itemType = (Item3)entry.getKey();
      Set<TreeNode9> rules = entry.getValue();
      i = rules.size();
      if(info == null) {
        flag = false;
        break;
      }
      if(i > 0) {
        pendingItemRules.put(itemType, new HashSet<TreeNode9>(
            rules));
      }
    }
    if(flag) {
      pendingPairRules.clear();
      iter = pairRules.entrySet().iterator();
      i = iter.hasNext() ? 1 : 0;
    }
    while(i != 0) {
      Map.Entry<?, Set<TreeNode9>> entry = iter.next();
      ResourceKey key = (ResourceKey)entry.getKey();
      Set<TreeNode9> rules = entry.getValue();
      if(rules.size() > 0) {
        pendingPairRules.put(new ResourceKey(key), new HashSet<TreeNode9>(
            rules));
      }
      if(info == null) {
        return;
      }
      i = iter.hasNext() ? 1 : 0;
    }
  }

  /**
   * Put the pending item and pair rules back into the active
   * maps and restore the version recorded at snapshot time.
   *
   * <p>The active item and pair maps are cleared and
   * repopulated with copies of the pending sets; the pending
   * maps themselves are left untouched.
   *
   * @see #snapshot()
   */
  public void restore() {
    version = pendingVersion;
    itemRules.clear();
    for(Map.Entry<Item3, Set<TreeNode9>> entry : pendingItemRules.entrySet()) {
      itemRules.put(entry.getKey(), new HashSet<TreeNode9>(entry.getValue()));
    }
    pairRules.clear();
    for(Map.Entry<ResourceKey, Set<TreeNode9>> entry : pendingPairRules.entrySet()) {
      pairRules.put(entry.getKey(), new HashSet<TreeNode9>(entry.getValue()));
    }
  }

  /**
   * Returns the current version of modifier rules.
   *
   * @return the modifier rules version
   */
  long getVersion() {
    return version;
  }

  /**
   * Adds a modifier rule for the given item category.
   *
   * <p>If no rule set exists for {@code itemType} it is created
   * and registered first. If the rule's parent is marked, its
   * parent's children are removed from the set before the rule
   * is added. The version is then updated via
   * {@link #updateTimestamp()}.
   *
   * @param itemType the item category to associate the rule with
   * @param trait the modifier rule to add
   * @see #updateTimestamp()
   */
  public void addRule(Item3 itemType, TreeNode9 trait) {
    Set<TreeNode9> rules = itemRules.get(itemType);
    if(rules == null) {
      rules = new HashSet<TreeNode9>();
      itemRules.put(itemType, rules);
    }
    if(trait.getParent().isMarked()) {
      rules.removeAll(trait.getParent().getChildren());
    }
    rules.add(trait);
    updateTimestamp();
  }

  /**
   * Sets the version field from the clock. It is called
   * whenever a rule is added or removed, so that the version
   * can later be compared to detect changes.
   */
  private void updateTimestamp() {
    version = Clock.now();
  }

  /**
   * Removes the given modifier rule from the set registered for
   * the item category, if such a set exists. The set itself is
   * left in the map. The version is updated in every case.
   *
   * @param itemType item category whose rules are searched
   * @param trait the modifier rule to remove; ignored if not present
   */
  public void removeRule(Item3 itemType, TreeNode9 trait) {
    Set<TreeNode9> rules = itemRules.get(itemType);
    if(rules != null) {
      rules.remove(trait);
    }
    updateTimestamp();
  }

  /**
   * Returns whether the given modifier rule is registered for
   * the item category.
   *
   * @param itemType item category to test
   * @param trait the modifier rule to look for
   * @return {@code true} if the rule is registered for
   *   {@code itemType}, {@code false} otherwise
   */
  public boolean hasRule(Item3 itemType, TreeNode9 trait) {
    if(itemRules.isEmpty()) {
      return false;
    }
    Set<TreeNode9> rules = itemRules.get(itemType);
    return rules != null && rules.contains(trait);
  }

  /**
   * Computes the combined multiplier contributed by the
   * modifier rules of {@code category} that accept
   * {@code dtype}.
   *
   * <p>The result starts at {@code 1.0f} and is scaled by
   * {@code 1 + level / 100f} for each accepting rule. A rule
   * with a level of {@code -100} or lower makes the method
   * return {@code 0.0f} immediately. If no rules are registered
   * for {@code category}, {@code 1.0f} is returned.
   *
   * @param category the item category to look up
   * @param dtype the resource type used to filter rules
   * @return the resource multiplier.
   */
  private float getMultiplier(Item3 category, Key dtype) {
    String info = Session2.getMarker();
    if(itemRules.isEmpty()) {
      return 1.0f;
    }
    Set<TreeNode9> rules = itemRules.get(category);
    if(rules == null || rules.isEmpty()) {
      return 1.0f;
    }
    float value = 1.0f;
    Iterator<TreeNode9> iter = rules.iterator();
    while(iter.hasNext()) {
      TreeNode9 rule = iter.next();
      if(rule.accepts(dtype)) {
        int trait = rule.getLevel();
        if(trait <= -100) {
          return 0.0f;
        }
        value *= (1f + trait / 100f);
      }
      if(info == null) {
        break;
      }
    }
    return value;
  }

  /**
   * Returns the multiplier for the given item and resource
   * type: the item category's multiplier, further scaled by
   * the rules registered for the pair.
   *
   * <p>Each pair rule that accepts {@code dtype} contributes a
   * factor of {@code 1 + level / 100f}; a level of {@code -100}
   * or lower makes the method return {@code 0f}.
   *
   * @param item the item
   * @param dtype the resource type being evaluated
   * @return the combined multiplier
   */
  float getPairMultiplier(Account item, Key dtype) {
    String info = Session2.getMarker();
    if(pairRules.isEmpty()) {
      return getMultiplier(item.getScope(), dtype);
    }
    lookupKey.assign(item, dtype);
    Set<TreeNode9> rules = pairRules.get(lookupKey);
    if(rules == null || rules.isEmpty()) {
      return getMultiplier(item.getScope(), dtype);
    }

    float result = getMultiplier(item.getScope(), dtype);
    Iterator<TreeNode9> iter = rules.iterator();
    while(iter.hasNext()) {
      TreeNode9 rule = iter.next();
      if(rule.accepts(dtype)) {
        int trait = rule.getLevel();
        if(trait <= -100) {
          return 0.0f;
        }
        result *= (1f + trait / 100f);
      }
      if(info == null) {
        break;
      }
    }
    return result;
  }

  /**
   * Returns the product of the multipliers contributed by the
   * rules registered for the item's category at the given bit
   * index.
   *
   * <p>Only rules for which {@link TreeNode9#hasBit(int)} is
   * true for {@code index} are applied. Each one contributes a
   * factor of {@code 1 + level / 100f}. If any of them has a
   * level of {@code -100} or lower, {@code 0f} is returned
   * immediately.
   *
   * @param item the item providing the item category
   * @param index the bit index
   * @return the product of the applied multipliers, or {@code 0f} if any applied rule has level {@code <= -100}, or {@code 1f} if no rules are registered or none applied
   */
  float getMultiplierAt(Account item, int index) {
    String info = Session2.getMarker();
    if(itemRules.isEmpty()) {
      return 1.0f;
    }
    Item3 category = item.getScope();
    Set<TreeNode9> rules = itemRules.get(category);
    if(rules == null || rules.isEmpty()) {
      return 1.0f;
    }
    float result = 1.0f;
    Iterator<TreeNode9> iter =
        rules.iterator();
    while(iter.hasNext()) {
      TreeNode9 rule = iter.next();
      if(rule.hasBit(index)) {
        int level = rule.getLevel();
        if(level <= -100) {
          return 0.0f;
        }
        result *= (1f + level / 100f);
      }
      if(info == null) {
        break;
      }
    }
    return result;
  }
}
