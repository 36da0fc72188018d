/*
 * Builds value entries for the session's visible leaf accounts and answers per-column or
 * whole-account questions about them: the largest value, a merged range or a sum. The constructor
 * flushes the session schedule and collects into roots the accounts that are not disabled, not
 * hidden and have no children. It then wraps each account and action cell that the settings store
 * can price in a CachedResult kept in entries. Each aggregate call rebuilds the selected set and
 * activeMask, then walks the cached entry array and keeps the entries of selected accounts,
 * filtered by the column's tag bit when a column is given.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Analysis {
  /**
   * Process-wide switch read through isEnabled and isDisabled, both here and in CachedResult; the
   * loops in this class take their normal path only while it is true.
   */
  private static boolean enabled = true;
  private final Session context;
  private final ProfileStore pricer;
  /**
   * Keyed by the CellValues the settings store returned, so findEntry can map a later lookup of
   * the same cell back to its cached entry.
   */
  private final Map<Object, Entry> entries;
  private Entry[] entryArray;
  /**
   * Holds accounts with no children, not parents; refreshSelection selects the whole list when no
   * account is given.
   */
  private final List<Account> roots;
  private final Set<Account> selected;
  /**
   * Rebuilt by refreshSelection: it holds the session's action mask when no column is given,
   * otherwise only the column's index bit.
   */
  private final BitSet activeMask;
  private long startMillis;

  private static final String[] lookupStrings;

  public Analysis(Session workspace) {
    boolean active = isEnabled();
    this.entries = new HashMap<>();
    selected = new HashSet<>();
    this.activeMask = new BitSet();
    this.context = workspace;
    pricer = workspace.getSettings();
    Scheduler sc = workspace.getSchedule();
    sc.flush();
    entries.clear();
    roots = new ArrayList<>();
    List<Account> accounts = workspace.getPlayer().getAccounts();
    Iterator<Account> it = accounts.iterator();
    boolean disabled = false;
    boolean interrupted = false;
    // With the flag on, every account is visited and only those that are enabled, visible and
    // childless are kept.
    while (it.hasNext()) {
      Account a = it.next();
      disabled = a.isDisabled();
      if (!active) {
        interrupted = true;
        break;
      }
      if (disabled || a.isHidden() || a.hasChildren()) continue;
      roots.add(a);
    }
    if (interrupted) {
      if (disabled) {
        addEntries(it.next());
      } else {
        Log.printLine(lookupStrings[1]);
        startMillis = System.currentTimeMillis();
      }
    } else {
      it = roots.iterator();
      while (it.hasNext()) {
        addEntries(it.next());
      }
      Log.printLine(lookupStrings[1]);
      startMillis = System.currentTimeMillis();
    }
    if (Messages.peek() == null) {
      setEnabled(!active);
    }
  }

  /**
   * Asks the settings store for the account's cell under each action key of the session and caches
   * a CachedResult for it. With the flag on, three kinds of cell are skipped: a missing cell, a
   * cell whose rate value is exactly 0.0 and a result without a default value. A repeated cell
   * replaces the earlier entry in the map.
   */
  private void addEntries(Account account) {
    boolean active = isEnabled();
    Iterator<Key> iterator = context.getActions().iterator();
    while (iterator.hasNext()) {
      Key action = iterator.next();
      CellValues collected = pricer.find(account, action);
      // Because && binds tighter than ||, a null cell is always skipped, while a zero rate is
      // skipped only when the flag is on.
      if (collected == null || collected.getStyle().getValue() == 0.0 && active) continue;
      CachedResult collection = new CachedResult(collected);
      if (collection.getDefaultValue() == null && active) continue;
      entries.put(collected, collection);
      if (!active) break;
    }
  }

  public Session getContext() {
    return context;
  }

  /**
   * Copies entries.values() into an array on first use and returns that same array afterwards;
   * entries is filled only in the constructor, so the snapshot stays complete.
   */
  public Entry[] getEntryArray() {
    if (entryArray == null) {
      Collection<Entry> collection = entries.values();
      entryArray = new Entry[collection.size()];
      entryArray = collection.toArray(entryArray);
    }
    return entryArray;
  }

  /**
   * Rebuilds selected and activeMask for this query and returns the full entry array; the caller's
   * loop does the filtering by account and column.
   */
  private Entry[] entriesFor(Account account, Key column) {
    refreshSelection(account, column);
    if (account == null) return getEntryArray();
    return getEntryArray();
  }

  /**
   * Returns the largest per-item value among matching entries. A disabled or hidden account, or an
   * unsupported column, gives Amount.ZERO. A leaf account with a column reads its single entry
   * directly and gives null if none was cached.
   */
  public Amount aggregate(TreeNode4 item, Account account, Key column) {
    boolean disabled = isDisabled();
    if (account != null && (account.isDisabled() || account.isHidden())) {
      return Amount.ZERO;
    }
    if (column != null && !this.context.supports(column)) {
      return Amount.ZERO;
    }
    if (account != null && !account.hasChildren() && column != null) {
      Entry entry = findEntry(account, column);
      if (entry == null) return null;
      return entry.getValue(item);
    }
    Entry[] list = entriesFor(account, column);
    // Single mode compares Amount objects through the session, while the other mode compares
    // doubles and rounds once at the end. Both start at zero, so negatives never win: entries of
    // 3.0 and -2.0 give 3.0, and an empty selection gives zero.
    if (this.context.isSingleMode()) {
      Amount max = Amount.ZERO;
      for (Entry entry : list) {
        if (this.selected.contains(entry.getNode()) || disabled) {
          Amount total = entry.getValue(item);
          Key cmpKey = entry.getTag();
          if (column == null) {
            max = Amount.max(this.context, max, total);
            if (!disabled) continue;
          }
          if (cmpKey != null && this.activeMask.get(cmpKey.getIndex())) {
            max = Amount.max(this.context, max, total);
          }
        }
        if (disabled) break;
      }
      return max;
    }
    double maxValue = 0.0;
    for (Entry entry : list) {
      if (disabled) break;
      if (this.selected.contains(entry.getNode()) || disabled) {
        double total = entry.getValue(item).getDoubleValue();
        Key cmpKey = entry.getTag();
        if (column == null) {
          maxValue = Math.max(maxValue, total);
          if (!disabled) continue;
        }
        if (cmpKey != null && this.activeMask.get(cmpKey.getIndex())) {
          maxValue = Math.max(maxValue, total);
        }
      }
    }
    return Amount.ofRounded(this.context, maxValue);
  }

  /**
   * Follows the same selection rules as aggregate but merges per-item ranges with
   * EmptyDetail.merge; the result starts as null and stays null when no entry matches.
   */
  public Detail aggregateRange(TreeNode4 item, Account account, Key column) {
    boolean active = isEnabled();
    if (account != null && (account.isDisabled() || account.isHidden())) {
      return EmptyDetail.EMPTY;
    }
    if (column != null && !context.supports(column)) {
      return EmptyDetail.EMPTY;
    }
    if (account != null && !account.hasChildren() && column != null) {
      Entry entry = findEntry(account, column);
      if (entry == null) return null;
      return entry.getRange(item);
    }
    Entry[] list = entriesFor(account, column);
    Detail range = null;
    for (Entry entry : list) {
      if (this.selected.contains(entry.getNode()) || !active) {
        Detail total = entry.getRange(item);
        Key cmpKey = entry.getTag();
        if (column == null) {
          range = EmptyDetail.merge(range, total);
          if (active) continue;
        }
        if (cmpKey != null && this.activeMask.get(cmpKey.getIndex())) {
          range = EmptyDetail.merge(range, total);
        }
      }
      if (!active) break;
    }
    return range;
  }

  /**
   * Adds up the per-item amounts of the matching entries and rounds the double total once; for
   * example, amounts of 1.25 and 2.5 give 3.75 before Amount.ofRounded.
   */
  public Amount sumValues(TreeNode4 item, Account account, Key column) {
    boolean active = isEnabled();
    if (account != null && (account.isDisabled() || account.isHidden())) {
      return Amount.ZERO;
    }
    if (column != null && !this.context.supports(column)) {
      return Amount.ZERO;
    }
    if (account != null && !account.hasChildren() && column != null) {
      Entry entry = findEntry(account, column);
      if (entry == null) return null;
      return entry.getAmount(item);
    }
    Entry[] list = entriesFor(account, column);
    double total = 0.0;
    for (Entry entry : list) {
      if (!active) break;
      if (this.selected.contains(entry.getNode()) || !active) {
        double value = entry.getAmount(item).getDoubleValue();
        Key cmpKey = entry.getTag();
        if (column == null) {
          total += value;
          if (active) continue;
        }
        if (cmpKey != null && this.activeMask.get(cmpKey.getIndex())) {
          total += value;
        }
      }
    }
    return Amount.ofRounded(this.context, total);
  }

  /**
   * Looks the cell up through the account's own session settings instead of the pricer field; null
   * means there was either no cell or a cell that addEntries skipped.
   */
  private Entry findEntry(Account account, Key column) {
    CellValues collection = account.context.getSettings().find(account, column);
    if (collection == null) {
      return null;
    }
    return entries.get(collection);
  }

  /**
   * Clears and refills selected: with no account it holds all roots, otherwise the visible leaf
   * accounts under the given account.
   */
  private void refreshSelection(Account account, Key column) {
    boolean active = isEnabled();
    selected.clear();
    if (account == null) {
      selected.addAll(roots);
      if (!active) {
        collectSelected(account);
      }
    } else {
      collectSelected(account);
    }
    activeMask.clear();
    // Without a column, every action of the session is allowed; with the flag on, the method
    // returns before supports is asked about a null column.
    if (column == null) {
      activeMask.or(context.getActionMask());
      if (active) {
        return;
      }
    }
    if (context.supports(column)) {
      activeMask.set(column.getIndex());
    }
  }

  /**
   * Walks down from account, skipping any disabled or hidden subtree, and adds only childless
   * accounts; a parent returns after its children without adding itself.
   */
  private void collectSelected(Account account) {
    boolean disabled = isDisabled();
    if (!account.isDisabled() && !account.isHidden()) {
      if (account.hasChildren()) {
        for (Account child : account.getChildren()) {
          collectSelected(child);
          if (disabled) return;
        }
        if (!disabled) return;
      }
      selected.add(account);
    }
  }

  public List<PathStep> collectAll(Filter filter) {
    return Collections.emptyList();
  }

  public Collection<? extends CellValues> collectFor(Filter filter, Account account, Key column) {
    return Collections.emptyList();
  }

  /**
   * Holds the entries lock while each entry is reset; reset clears the entry's loaded state and
   * its listeners, so the next per-item read recomputes.
   */
  public void releaseAll() {
    synchronized (entries) {
      Log.printLine(lookupStrings[0]);
      for (Entry entry : getEntryArray()) {
        entry.reset();
      }
    }
  }

  public boolean isEmpty() {
    synchronized (entries) {
      return entries.isEmpty();
    }
  }

  public static void setEnabled(boolean enabled) {
    Analysis.enabled = enabled;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isDisabled() {
    return !enabled;
  }

  /** Whether valuations without weight rules skip the default rate (they do: there are no rules to ask). */
  public static boolean isDeep() {
    return true;
  }

  static {
    // Fills lookupStrings when the class loads. The length of the first chunk of packed text is
    // given up front, and each later chunk is preceded by its own length character. Each character
    // is XORed with a value picked by its position modulo seven. The constructor and releaseAll
    // log entries 0 and 1.
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u001c';
    int offset = -1;
    while (true) {
      if (packedLength == 0) { lookupStrings = decoded; break; }
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 3;
            break;
          case 1:
            mask = 38;
            break;
          case 2:
            mask = 53;
            break;
          case 3:
            mask = 27;
            break;
          case 4:
            mask = 17;
            break;
          case 5:
            mask = 73;
            break;
          default:
            mask = 98;
            break;
        }
        chars[index] = (char) (chars[index] ^ (20 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      lookupStrings = decoded;
      break;
    }
  }


  /** The rows of the root accounts analysed, as the session's item group lists them. */
  public List<Row> getItems() {
    List<Row> items = new ArrayList<>();
    for (Account root : roots) {
      items.addAll(context.getPreview().find(root));
    }
    return items;
  }
}
