package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Item3 {
   private static int nextSerial;

   private final int serial = nextSerial++;
   private boolean frozen = false;
   public final Session workspace;
   private final Account account;
   private final Account secondaryAccount;
   private String name;
   private String code;
   private String note = "";
   private final ChildList rules;
   private final Settings3 settings = new Settings3(AttributeRegistry.getSecondaryRepo());
   private String cachedName = null;
   private String cachedLabel = null;
   private final List<Item3> children = new ArrayList<Item3>();
   private List<Item3> savedChildren;
   private Item3 parent = null;
   private Policy policy;
   private Policy savedPolicy;
   private SecurityLevel securityLevel = SecurityLevel.SYSTEM_HIGH;
   private final Set<Column> inheritedTags = new HashSet<Column>();
   private final Set<Column> inheritedColumns = new HashSet<>();
   private final Map<String, MethodBinding> methodBindings = new HashMap<>();
   private final Map<Integer, FieldBinding> fieldBindings = new HashMap<>();
   private Rank tier;
   private CacheSource cacheSource;
   private ContextRef contextRef;
   private Evaluator evaluator = null;
   private final Map<Topic, RuleView> resultCache = new HashMap<>();
   private final List<Account> accountList = new ArrayList<Account>();
   private Amount[] amounts;
   private final BitSet validBits = new BitSet();
   private final Map<Column, Account> columnAccounts = new HashMap<>();

   public Item3(Session workspace, String name, String code) {
      this.workspace = workspace;
      this.name = name;
      this.code = code;
      rules = new ChildList(workspace);
      account = new Account(this);
      secondaryAccount = new Account(this);
   }

   public String getName() {
      if (frozen)
         Log.print(strings[23]);
      return name;
   }

   public String getDisplayName(boolean identifyById) {
      if (frozen)
         Log.print(strings[18]);
      if (name.equalsIgnoreCase(strings[17]))
         return name;
      if (identifyById) {
         int idx = workspace.getDocumentList().indexOf(this);
         return strings[5] + idx;
      }
      return name;
   }

   public void setName(String name) {
      if (name == null)
         return;
      if (name.equalsIgnoreCase(strings[8]))
         return;
      if (this.name.equals(name))
         return;
      if (!canEdit())
         return;
      workspace.getDocuments().renameItem(this, name);
      this.name = name;
      clearCaches();
   }

   public void clearCaches() {
      cachedName = null;
      cachedLabel = null;
   }

   public String getCode() {
      return code;
   }

   public void setCode(String code) {
      if (code == null)
         return;
      if (this.code.equals(code))
         return;
      if (!canEdit())
         return;
      this.code = code;
      clearCaches();
   }

   @Override
   public String toString() {
      if (cachedName == null)
         cachedName = String.format(strings[7], name, code);
      return cachedName;
   }

   public String getLabel() {
      String label = getSharedTag();
      if (cachedLabel == null) {
         int depth = getDepth();
         if (depth <= 1) {
            cachedLabel = String.format(strings[15], this);
            if (label != null)
               cachedLabel = String.format(String.format(strings[10], (depth-1)*5), "", this);
         } else {
            // indent by five spaces per level below the top
            cachedLabel = String.format(String.format(strings[10], (depth-1)*5), "", this);
         }
      }
      return cachedLabel;
   }

   public String getNote() {
      return note;
   }

   public void setNote(String note) {
      if (this.note.equals(note))
         return;
      if (!canEdit())
         return;
      if (note == null)
         note = "";
      this.note = note.trim();
   }

   public Item3 getParent() {
      return parent;
   }

   public void setParent(Item3 parent) {
      this.parent = parent;
      clearCaches();
   }

   public List<Item3> getChildren() {
      return children;
   }

   public void collectAll(List<Item3> result) {
      result.add(this);
      for (Item3 child : children)
         child.collectAll(result);
   }

   public int getDepth() {
      if (parent == null)
         return 1; // top-level has depth = 1
      return 1 + parent.getDepth();
   }

   public boolean isDescendantOf(Item3 potentialAncestor) {
      if (potentialAncestor == null)
         return false;
      if (potentialAncestor == this)
         return true;
      if (parent == null)
         return false;
      return parent.isDescendantOf(potentialAncestor);
   }

   public FieldBinding getFieldBinding(Element element) {
      if (element == null)
         return null;
      FieldBinding elementBinding = fieldBindings.get(element.getIndex());
      if (elementBinding == null) {
         elementBinding = new FieldBinding(element, this);
         fieldBindings.put(element.getIndex(), elementBinding);
      }
      return elementBinding;
   }

   public MethodBinding getMethodBinding(Node3 attribute) {
      if (attribute == null)
         return null;
      MethodBinding attributeBinding = methodBindings.get(attribute.getKey());
      if (attributeBinding == null) {
         attributeBinding = new MethodBinding(attribute, this);
         methodBindings.put(attribute.getKey(), attributeBinding);
      }
      return attributeBinding;
   }

   public void saveState() {
      String label = getSharedTag();
      savedPolicy = policy;
      if (savedChildren == null)
         savedChildren = new ArrayList<Item3>(children.size());
      savedChildren.clear();
      savedChildren.addAll(children);
      for (Item3 category : children) {
         category.saveState();
         if (label != null)
            break;
      }
   }

   public void restoreState() {
      policy = savedPolicy;
      String label = getSharedTag();
      children.clear();
      children.addAll(savedChildren);
      Iterator<Item3> iterator = children.iterator();
      while (iterator.hasNext()) {
         iterator.next().setParent(this);
         if (label != null)
            break;
      }
      // an interrupted first pass continues with the same iterator
      if (label == null)
         iterator = children.iterator();
      while (iterator.hasNext()) {
         iterator.next().restoreState();
         if (label != null)
            break;
      }
   }

   public boolean isSelectable() {
      return anyAccountSelectable();
   }

   private boolean anyAccountSelectable() {
      String label = getSharedTag();
      boolean res;
      Collection<Account> accountList;
      accountList = getAccounts();
      for (Account account : accountList) {
         res = account.isSelectable();
         if (label != null)
            return res;
         if (res)
            return true;
      }
      return false;
   }

   public void clearResults() {
      evaluator = null;
      resultCache.clear();
   }

   public Set<Column> getInheritedTags() {
      String label = getSharedTag();
      Set<Column> res;
      if (!inheritedTags.isEmpty()) {
         res = inheritedTags;
         return res;
      }
      Collection<Account> accountList = getAccounts();
      for (Account account : accountList) {
         res = inheritedTags;
         if (label != null)
            return res;
         res.addAll(account.getFlags().getResolved());
      }
      res = inheritedTags;
      return res;
   }

   public Set<Column> getInheritedColumns() {
      String label = getSharedTag();
      if (inheritedColumns.isEmpty()) {
         outer: for (Account writer : workspace.getPlayer().getAccounts()) {
            if (writer.isDisabled())
               if (label == null)
                  continue;
            SelectionTracker2 flags = writer.getFlags();
            if (flags.isEmpty())
               if (label == null)
                  continue;
            writer.getScope().inheritedColumns.addAll(flags.getResolved());
            Iterator<Account> readers = writer.getRequiredBy().iterator();
            while (true) {
               if (readers.hasNext()) {
                  readers.next().getScope().inheritedColumns.addAll(flags.getResolved());
                  if (label != null)
                     break;
                  continue;
               }
               if (label != null)
                  break outer;
               break;
            }
         }
      }
      return inheritedColumns;
   }

   public Column getPrimaryColumn() {
      Set<Column> usedColumns = getInheritedColumns();
      List<Column> items = ItemLoader.getItems();
      String label = getSharedTag();
      boolean stop;
      Iterator<Column> iterator = items.iterator();
      while (true) {
         if (iterator.hasNext()) {
            Column item = iterator.next();
            stop = usedColumns.contains(item);
            if (label != null)
               break;
            if (stop)
               return item;
            continue;
         }
         stop = items.isEmpty();
         break;
      }
      if (stop)
         return null;
      return items.get(items.size()-1); // default column
   }

   public double getAmount(Track c) {
      Amount amount = getAmountFor(c);
      if (amount == null)
         return 0;
      return amount.getDoubleValue();
   }

   private void computeAmounts() {
      String label = getSharedTag();
      if (Edition.isStandard()) {
         computeAmountsFromTable();
         validBits.set(OptionRegistry.getDefaultOption().getIndex());
         if (label == null)
            return;
      }
      fillAmounts();
      int idx = 0;
      while (idx < OptionRegistry.size()) {
         validBits.set(idx, Amount.isPositive(amounts[idx]));
         idx++;
         if (label != null)
            break;
      }
   }

   public Amount getAmountFor(Track op) {
      if (amounts == null)
         computeAmounts();
      try {
         return amounts[op.getIndex()];
      } catch (Exception e) {
         return Amount.ZERO;
      }
   }

   private void fillAmounts() {
      String label = getSharedTag();
      if (amounts == null)
         amounts = new Amount[OptionRegistry.size()];
      for (Track option : OptionRegistry.getOptions()) {
         amounts[option.getIndex()] = computeAmount(option);
         if (label != null)
            break;
      }
   }

   private Amount computeAmount(Track op) {
      String label = getSharedTag();
      List<Account> filtered = new ArrayList<>();
      Iterator<Account> iterator = workspace.getPlayer().getAllAccounts().iterator();
      boolean useMaximum;
      while (true) {
         if (iterator.hasNext()) {
            Account account = iterator.next();
            useMaximum = account.hasScope(this);
            if (label != null)
               break;
            if (useMaximum && !account.isRuleSet(op))
               filtered.add(account);
            continue;
         }
         useMaximum = workspace.isSingleMode();
         break;
      }
      if (useMaximum) {
         Amount maximum = Amount.ZERO;
         for (Account account : filtered) {
            Quote price = account.getRule(op);
            if (price != null)
               maximum = Amount.max(workspace, maximum, price.getPrice());
            if (label != null)
               break;
         }
         return maximum;
      }
      double result = 0;
      int hits = 0;
      Iterator<Account> filteredIterator = filtered.iterator();
      while (true) {
         if (filteredIterator.hasNext()) {
            Quote price = filteredIterator.next().getRule(op);
            if (label != null)
               break;
            if (price != null) {
               result += price.getPrice().getDoubleValue();
               hits++;
            }
            continue;
         }
         if (hits == 0)
            return Amount.ZERO;
         break;
      }
      return Amount.ofRounded(workspace, result);
   }

   private void computeAmountsFromTable() {
      String label = getSharedTag();
      ItemList cache = workspace.getCache();
      if (amounts == null || amounts.length != cache.size()) {
         amounts = new Amount[cache.size()];
      }
      int idx = 0;
      while (idx < amounts.length) {
         amounts[idx] = computeChangeAmount(cache.getChange(idx));
         idx++;
         if (label != null)
            break;
      }
   }

   private Amount computeChangeAmount(Flags type) {
      String label = getSharedTag();
      Track op = OptionRegistry.getDefaultOption();
      List<Account> filtered = new ArrayList<Account>();
      Iterator<Account> iterator = workspace.getPlayer().getAllAccounts().iterator();
      boolean single;
      while (true) {
         if (iterator.hasNext()) {
            Account account = iterator.next();
            single = account.hasScope(this);
            if (label != null)
               break;
            if (single && !account.isRuleSet(op))
               filtered.add(account);
            continue;
         }
         single = workspace.isSingleMode();
         break;
      }
      if (single) {
         Amount maximum = Amount.ZERO;
         for (Account account : filtered) {
            Quote priceRate = account.getValueRule(type);
            if (Quote.hasPositiveValue(priceRate))
               maximum = Amount.max(workspace, maximum, priceRate.getPrice());
            if (label != null)
               break;
         }
         return maximum;
      }
      double result = 0;
      int hits = 0;
      int count;
      Iterator<Account> filteredIterator = filtered.iterator();
      while (true) {
         if (filteredIterator.hasNext()) {
            Quote priceRate = filteredIterator.next().getValueRule(type);
            count = Quote.hasPositiveValue(priceRate) ? 1 : 0;
            if (label != null)
               break;
            if (count != 0) {
               result += priceRate.getPrice().getDoubleValue();
               hits++;
            }
            continue;
         }
         count = hits;
         break;
      }
      if (count == 0)
         return Amount.ZERO;
      return Amount.ofRounded(workspace, result);
   }

   public void writeTo(StructuredWriter writer, boolean identifyById) {
      String label = getSharedTag();
      writer.startObject(strings[13]);
      writer.writeString("", getDisplayName(identifyById));
      writer.writeBoolean(strings[14], isGroup());
      Item3 parent = getParent();
      if (parent != null)
         writer.writeString(strings[20], parent.getDisplayName(identifyById));
      Serializer.writeFiles(writer, strings[6], policy);
      if (securityLevel != null) {
         writer.startObject(strings[2]);
         writer.writeComment(securityLevel.getName());
         writer.endObject(strings[1]);
      }
      if (!identifyById) {
         writer.writeStringValue(strings[19], getCode());
         writer.writeOptionalString(strings[16], getNote());
      }
      rules.writeTo(writer, identifyById);
      settings.save(writer);
      Selector2 default2 = workspace.getMarks().getRoot();
      for (Selector2 pending : workspace.getMarks().getSelectors()) {
         if (label != null)
            return;
         if (pending == default2 && label == null)
            continue;
         if (pending.isSelected(this)) {
            writer.startObject(strings[3]);
            writer.writeString(strings[0], pending.getDisplayName(identifyById));
            writer.endObject();
         }
      }
      writer.endObject();
   }

   public Policy getPolicy() {
      return policy;
   }

   public Policy getEffectivePolicy() {
      if (policy != null)
         return policy;
      if (parent != null)
         return parent.getEffectivePolicy();
      return workspace.getDefaultPolicy();
   }

   public void setPolicy(Policy policy) {
      if (!canEdit())
         return;
      this.policy = policy;
      if (policy != null)
         Log2.write(LogLevel.INFO, strings[4], getName(), policy.toString());
   }

   public Collection<Item3> getDescendants() {
      Set<Item3> result = new HashSet<Item3>();
      collectDescendants(result, this);
      return result;
   }

   private void collectDescendants(Set<Item3> result, Item3 category) {
      result.add(category);
      String label = getSharedTag();
      Collection<Item3> children = category.getChildren();
      for (Item3 child : children) {
         collectDescendants(result, child);
         if (label != null)
            break;
      }
   }

   public SecurityLevel getSecurityLevel() {
      return securityLevel;
   }

   public void setSecurityLevel(SecurityLevel securityLevel) {
      if (this.securityLevel.equals(securityLevel))
         return;
      if (!canEdit())
         return;
      this.securityLevel = securityLevel;
   }

   public Evaluator getEvaluator() {
      if (evaluator == null)
         evaluator = new Evaluator(this, AttributeRegistry.getDefaultItems());
      return evaluator;
   }

   public Rank getRank() {
      String label = getSharedTag();
      if (tier != null)
         return tier;
      if (Edition.isStandard()) {
         tier = Rank.VOID;
         if (label != null)
            computeRank();
      } else {
         computeRank();
      }
      return tier;
   }

   private void computeRank() {
      String label = getSharedTag();
      boolean basic = false;
      boolean medium = false;
      boolean high = false;
      Iterator<Column> columns = settings.iterator();
      while (true) {
         if (columns.hasNext()) {
            Column column = columns.next();
            String name = column.getPrimaryName();
            basic |= name.equalsIgnoreCase(strings[9]);
            medium |= column.getPrimaryName().equalsIgnoreCase(strings[12]);
            high |= column.getPrimaryName().equalsIgnoreCase(strings[21]);
            if (label != null)
               break;
            continue;
         }
         if (high) {
            tier = Rank.ALTA;
            return;
         }
         break;
      }
      if (medium) {
         tier = Rank.MEDIA;
         return;
      }
      if (basic) {
         tier = Rank.BASICA;
         return;
      }
      // otherwise rank by the highest amount over all accounts and options
      Amount maximum = workspace.getEmptyAmount();
      Iterator<Account> accounts = getAccounts().iterator();
      while (true) {
         if (accounts.hasNext()) {
            Account account = accounts.next();
            if (label != null)
               break;
            for (Track option : OptionRegistry.getOptions()) {
               Amount amount = account.getFormat(option);
               maximum = Amount.max(workspace, maximum, amount);
            }
            continue;
         }
         if (maximum.getOrdinal() > 5) {
            tier = Rank.ALTA;
            if (label == null)
               return;
         }
         break;
      }
      if (maximum.getOrdinal() > 2) {
         tier = Rank.MEDIA;
         if (label == null)
            return;
      }
      if (maximum.getOrdinal() > 0) {
         tier = Rank.BASICA;
         if (label == null)
            return;
      }
      tier = Rank.VOID;
   }

   public void setRules(Set<Rule> rules) {
      if (rules == null)
         return;
      if (this.rules.getAll().equals(rules))
         return;
      if (!canEdit())
         return;
      this.rules.clearAll();
      this.rules.addAll(rules);
   }

   public ChildList getRules() {
      return rules;
   }

   public void setSettings(Settings3 settings) {
      if (settings == null)
         return;
      if (this.settings.equals(settings))
         return;
      if (!canEdit())
         return;
      this.settings.clear();
      this.settings.addAll(settings);
   }

   public Settings3 getSettings() {
      return settings;
   }

   public Collection<Account> getAccounts() {
      String label = getSharedTag();
      if (accountList.isEmpty()) {
         for (Account account : workspace.getPlayer().getAccounts()) {
            if (account.isDisabled())
               if (label == null)
                  continue;
            if (account.getScope() == this)
               accountList.add(account);
            if (label != null)
               break;
         }
      }
      return accountList;
   }

   public Status getStatus() {
      if (getAccounts().isEmpty())
         return Status.NA;
      return getRank().getStatus();
   }

   public Session getWorkspace() {
      return workspace;
   }

   public boolean canEdit() {
      if (!Session.isActive(workspace))
         return false;
      if (rules.isLocked())
         return true;
      ErrorDialogs.warnOnce(workspace, this);
      return false;
   }

   public boolean intersectsColumns(Set<Column> tags) {
      String label = getSharedTag();
      boolean remove;
      for (Column tag : getInheritedColumns()) {
         remove = tags.contains(tag);
         if (label != null)
            return remove;
         if (remove)
            return true;
      }
      return false;
   }

   public boolean intersectsInherited(Set<Column> otherTags) {
      String label = getSharedTag();
      boolean remove;
      for (Column otherColumn : getInheritedTags()) {
         remove = otherTags.contains(otherColumn);
         if (label != null)
            return remove;
         if (remove)
            return true;
      }
      return false;
   }

   public boolean isVisibleAttribute(Node3 attribute) {
      if (attribute.isHidden())
         return false;
      if (attribute instanceof ReferenceItem) {
         attribute = ((ReferenceItem) attribute).getTarget();
         if (attribute == null)
            return false;
      }
      Choice cf = getSeries().getVerdict(attribute);
      if (cf == Choice.NO)
         return false;
      return true;
   }

   public boolean isVisibleElement(Element element) {
      if (element == null)
         return true;
      if (element.isHidden())
         return false;
      if (element instanceof DecoratedNode)
         element = ((DecoratedNode) element).unwrap();
      Choice cf = getSeries().getVerdict(element);
      if (cf == Choice.NO)
         return false;
      return true;
   }

   public boolean hasNoTags() {
      return getInheritedTags().isEmpty();
   }

   public void freeze() {
      String label = getSharedTag();
      if (frozen)
         Log.print(strings[11]);
      frozen = true;
      for (Item3 category : getChildren()) {
         category.freeze();
         if (label != null)
            break;
      }
   }

   public void unfreeze() {
      frozen = false;
      String label = getSharedTag();
      for (Item3 category : getChildren()) {
         category.unfreeze();
         if (label != null)
            break;
      }
   }

   public boolean isFrozen() {
      return frozen;
   }

   // 0: nothing to check, 1: check passes, 2: check fails
   public int score(TreeNode3 element, TreeNode4 resource) {
      if (hasNoTags())
         return 0;
      if (workspace.getMode().size() == 0)
         return 0;
      Node3 attribute = element.getBranch();
      if (attribute != null)
         return scoreAttribute(attribute, resource);
      Container2 customer = element.getAttribute();
      if (customer != null)
         return scoreContainer(customer, resource);
      return 0;
   }

   private int scoreAttribute(Node3 attribute, TreeNode4 resource) {
      if (attribute.getFilters().length == 0)
         return 0;
      if (workspace.getLocalization().check(this, resource, (TreeNode3) attribute))
         return 1;
      else
         return 2;
   }

   private int scoreContainer(Container2 customer, TreeNode4 resource) {
      if (customer.getPending().length == 0)
         return 0;
      if (workspace.getLocalization().check(this, resource, (TreeNode3) customer))
         return 1;
      else
         return 2;
   }

   public Rating getValue(Node3 attribute) {
      return getEvaluator().getRating(attribute);
   }

   public Rating getValue(Element element) {
      return getResultFor(element.getTree()).getBinding(element);
   }

   public RuleView getResultFor(Topic context) {
      String label = getSharedTag();
      RuleView res;
      refresh: {
         if (Edition.isStandard()) {
            ContextRef contextRef = workspace.getContextRef();
            if (this.contextRef == null || this.contextRef != contextRef) {
               this.contextRef = contextRef;
               resultCache.clear();
            }
            if (label == null)
               break refresh;
         }
         CacheSource src = workspace.getCacheSource();
         if (cacheSource == null || !(cacheSource == src)) {
            cacheSource = src;
            resultCache.clear();
         }
      }
      res = resultCache.get(context);
      if (res == null) {
         res = new RuleView(ChangeSet.of(this, context));
         resultCache.put(context, res);
      }
      return res;
   }

   public SelectionTracker resolveSeries(SelectionTracker series) {
      if (series != null)
         return series;
      return workspace.getRegistry().getSeriesFactory().seriesFor(this);
   }

   public SelectionTracker getSeries() {
      return workspace.getRegistry().getSeriesFactory().seriesFor(this);
   }

   public void reset() {
      accountList.clear();
      inheritedTags.clear();
      inheritedColumns.clear();
      tier = null;
      workspace.flushQueue();
      validBits.clear();
      amounts = null;
      clearResults();
   }

   public boolean isGroup() { return false; }

   public static boolean isGroupItem(final Item3 category) {
      return category.isGroup();
   }

   public static boolean isPrefixed(String name) {
      if (name == null || name.isEmpty())
         return false;
      return name.startsWith(strings[22]);
   }

   public Account getAccount() {
      return account;
   }

   public Account getAccountRef() {
      return account;
   }

   public Account getSecondaryAccount() {
      return secondaryAccount;
   }

   public Collection<MethodBinding> getMethodBindings() {
      return methodBindings.values();
   }

   public Collection<FieldBinding> getFieldBindings() {
      return fieldBindings.values();
   }

   private static String sharedTag;

   public static void setSharedTag(String label) {
      sharedTag = label;
   }

   public static String getSharedTag() {
      return sharedTag;
   }

   public static String flag() {
      return sharedTag;
   }

   public static String marker() {
      return sharedTag;
   }

   public static String getMarker() {
      return sharedTag;
   }

   public static String currentHeader() {
      return sharedTag;
   }

   public static String currentId() {
      return sharedTag;
   }

   private static final String[] strings;

   // Decodes the string table.
   static {
      String[] decoded = new String[24];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      Item3.setSharedTag(null);
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0004';
      int xorKey = 112;
      boolean lastPart = false;
      int pos = -1;
      while (encodedLength > 0) {
         pos++;
         decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), xorKey);
         if ((pos += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(pos);
            continue;
         }
         if (lastPart)
            break;
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\u0002';
         pos = -1;
         xorKey = 107;
         lastPart = true;
      }
      strings = decoded;
      nextSerial = 0;
   }

   private static String decode(String chunk, int xorKey) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 94;
               break;
            case 1:
               mask = 8;
               break;
            case 2:
               mask = 31;
               break;
            case 3:
               mask = 120;
               break;
            case 4:
               mask = 53;
               break;
            case 5:
               mask = 9;
               break;
            default:
               mask = 19;
               break;
         }
         chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   private final Map<Node3, Constraint> constraints = new java.util.LinkedHashMap<>();
   private final Map<Element, Index> indexes = new java.util.LinkedHashMap<>();

   /** This document's settings for a schema node, made on first use. */
   public Constraint constraintFor(Node3 node) {
      return constraints.computeIfAbsent(node, n -> new Constraint(this, n));
   }

   /** This document's settings for a schema element, made on first use. */
   public Index indexFor(Element element) {
      return indexes.computeIfAbsent(element, e -> new Index(this, e));
   }

   public Collection<Constraint> getConstraints() {
      return constraints.values();
   }

   public Collection<Index> getIndexes() {
      return indexes.values();
   }

   private final Map<TreeNode3, Boolean> defaults = new HashMap<>();

   /** The default flag of each node in this document, as read from the schema. */
   public Map<TreeNode3, Boolean> getDefaults() {
      return defaults;
   }

   /** Whether this is a detached document, kept outside the document tree. */
   public boolean isDetached() {
      return this instanceof Diagnostic;
   }

   private StringParser kind = StringParser.DEFAULT;

   /** The kind this item is marked with, as a query's flag list matches it. */
   public StringParser getBits() {
      return kind;
   }


    /** Whether the session's modifier registry holds a rule of this item for some registry node. */
    public boolean isConflicting() {
        ModifierRegistry registry = getWorkspace().getCatalog();
        java.util.Deque<TreeNode9> open = new java.util.ArrayDeque<>(NodeRegistry.getTopLevel());
        while (!open.isEmpty()) {
            TreeNode9 node = open.pop();
            if (registry.hasRule(this, node)) {
                return true;
            }
            open.addAll(node.getChildren());
        }
        return false;
    }
}
