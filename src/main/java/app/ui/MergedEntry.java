/*
 * Folds a mixed list of rows, Row2 records and earlier merged entries into one merged entry per
 * pair of type and signature. For each input, findOrCreate takes the first pool entry whose
 * matches accepts it, or appends a fresh one. The matching mergeFrom overload then folds in
 * members, used names, the larger nullness, merged hints and summed modifiers. It does so both as
 * overall totals and per library item. Overall values live in fields and per-item values in perKey
 * slots, and the getters pick between them by their argument.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MergedEntry {
  private final Session context;
  /**
   * Holds the raw inputs (rows, Row2 records, or the members of merged entries) with no element
   * type.
   */
  private final List members = new ArrayList();
  private final List<TreeNode4> keys;

  private Account type;
  private Session2 signature;
  private final Set<Track> usedNames = new HashSet<>();
  private Scale2 nullness = Scale2.EMPTY;
  private Bonus hints;
  private Amount modifiers;

  /**
   * One slot for each item in the session library, filled at construction; a lookup for any other
   * item returns null.
   */
  private final Map<TreeNode4, ItemTotals> perKey;
  private static final String separator = "";

  public static List<MergedEntry> mergeAll(Session context, List list) {
    List result = new ArrayList();

    // Output order follows the first appearance of each type and signature pair in the input.
    for (Object obj : list) addEntry(context, result, obj);

    return result;
  }

  /**
   * Objects of any other class are skipped without error.
   */
  private static void addEntry(Session context, List<MergedEntry> pool, Object obj) {
    if (obj instanceof MergedEntry) findOrCreate(context, pool, (MergedEntry) obj).mergeFrom((MergedEntry) obj);

    if (obj instanceof Row) findOrCreate(context, pool, (Row) obj).mergeFrom((Row) obj);

    if (obj instanceof Row2) findOrCreate(context, pool, (Row2) obj).mergeFrom((Row2) obj);
  }

  private static MergedEntry findOrCreate(Session context, List<MergedEntry> pool, MergedEntry candidate) {
    MergedEntry match = null;

    for (MergedEntry item : pool) {
      if (item.matches(candidate)) {
        match = item;

        break;
      }
    }

    // A new entry starts with no type or signature. The mergeFrom call that follows at once sets
    // them, so later inputs can match it.
    if (match == null) {
      match = new MergedEntry(context);

      pool.add(match);
    }

    return match;
  }

  private static MergedEntry findOrCreate(Session context, List<MergedEntry> pool, Row candidate) {
    MergedEntry match = null;

    for (MergedEntry item : pool) {
      if (item.matches(candidate)) {
        match = item;

        break;
      }
    }

    if (match == null) {
      match = new MergedEntry(context);

      pool.add(match);
    }

    return match;
  }

  private static MergedEntry findOrCreate(Session context, List<MergedEntry> pool, Row2 candidate) {
    MergedEntry match = null;

    for (MergedEntry item : pool) {
      if (item.matches(candidate)) {
        match = item;

        break;
      }
    }

    if (match == null) {
      match = new MergedEntry(context);

      pool.add(match);
    }

    return match;
  }

  private MergedEntry(Session context) {
    // hints and modifiers must be set before the loop, because every slot copies the current
    // starting values of nullness, hints and modifiers.
    hints = ItemRegistry.EMPTY;
    modifiers = Amount.ZERO;
    perKey = new HashMap();

    this.context = context;
    keys = context.getLibrary().getItems();

    for (TreeNode4 item : keys) {
      ItemTotals slot = new ItemTotals(context, null, null);

      slot.scale = nullness;
      slot.detail = hints;
      slot.amount = modifiers;

      perKey.put(item, slot);
    }
  }

  public boolean matches(MergedEntry other) {
    return other.getType().equals(type) && other.getSignature().equals(signature);
  }

  public boolean matches(Row row) {
    return row.getAccount().equals(type) && row.getClock().equals(signature);
  }

  public boolean matches(Row2 row) {
    return row.getElement().equals(type) && row.getLabel().equals(signature);
  }

  public void mergeFrom(MergedEntry other) {
    members.addAll(other.members);

    // After a match, overwriting type and signature keeps them equal, since matches required it;
    // for a fresh entry this is where they are first set.
    type = other.getType();
    signature = other.getSignature();

    usedNames.addAll(other.usedNames);

    // The overall totals read the other entry with a null item, which its getters send to the
    // overall fields when TreeNode4.isNullOrRoot accepts null.
    nullness = Scale2.larger(nullness, other.getNullness(null));

    hints = ItemRegistry.merge(hints, other.getHints(null));

    modifiers = Amount.sum(context, modifiers, other.getModifiers(null));

    // Each library item's slot absorbs the other entry's values for that same item.
    for (TreeNode4 item : keys) {
      ItemTotals slot = perKey.get(item);

      slot.add(other.getNullness(item));
      slot.add(other.getHints(item));
      slot.add(other.getModifiers(item));
    }
  }

  public void mergeFrom(Row row) {
    members.add(row);

    type = row.getAccount();
    signature = row.getClock();

    usedNames.add(row.getTrack());

    nullness = Scale2.larger(nullness, row.getScale());

    hints = ItemRegistry.merge(hints, row.getDetail());

    modifiers = Amount.sum(context, modifiers, row.getAmount());

    for (TreeNode4 item : keys) {
      ItemTotals slot = perKey.get(item);

      slot.add(row.getScaleFor(item));
      slot.add(row.getDetailFor(item));
      slot.add(row.getAmountFor(item));
    }
  }

  public void mergeFrom(Row2 row) {
    members.add(row);

    type = row.getElement();
    signature = row.getLabel();

    usedNames.add(row.getFilter());

    nullness = Scale2.larger(nullness, row.getStyleFor(null));

    hints = ItemRegistry.merge(hints, row.getCell());

    modifiers = Amount.sum(context, modifiers, row.getValue());

    for (TreeNode4 item : keys) {
      ItemTotals slot = perKey.get(item);

      slot.add(row.getStyleFor(item));
      slot.add(row.getCellFor(item));
      slot.add(row.getValueFor(item));
    }
  }

  public Account getType() {
    return type;
  }

  public Session2 getSignature() {
    return signature;
  }

  public String getUsedNames() {
    String result = "";

    // Names come out in the order of OptionRegistry.getOptions, not insertion order, joined by the
    // separator. Tracks absent from the registry never appear, and no match gives an empty string.
    for (Track item : OptionRegistry.getOptions()) {
      if (usedNames.contains(item)) {
        if (result.length() > 0) result += separator;

        result += item.getKey();
      }
    }

    return result;
  }

  public Scale2 getNullness(TreeNode4 item) {
    // A null or root item gives the overall value. Any other item must be one of the library items
    // known at construction, since its slot is read directly.
    return TreeNode4.isNullOrRoot(item) ? nullness : perKey.get(item).scale;
  }

  public Amount getModifiers(TreeNode4 item) {
    return TreeNode4.isNullOrRoot(item) ? modifiers : perKey.get(item).amount;
  }

  public Bonus getHints(TreeNode4 item) {
    return TreeNode4.isNullOrRoot(item) ? hints : perKey.get(item).detail;
  }
}
