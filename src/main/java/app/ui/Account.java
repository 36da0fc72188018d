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
import java.util.Stack;

import javax.swing.Icon;

public class Account {

   private int serial; // sequential id from 1 based on creation order

   public final Session context;
   private final HistoryModel registry;

   private final AttributeMap attributes = new AttributeMap();

   private Group group = null;
   private Account parent = null;
   private List<Account> children = EMPTY_CHILDREN;

   private Item3 scope;
   private final ClassicState classicState;
   private final Solver modernState;
   private ItemList2 settings = new ItemList2();
   private final AnnotationMatcher links;

   private final SelectionTracker2 flags;
   private String title = "";
   private String summary;
   private String name = "";
   private String fullName = null;
   private String shortLabel = null;
   private String longLabel = null;
   private String fullLabel = null;
   private int depth = -1;
   private Account savedParent;
   private boolean hadChildren;
   private List<Account> savedChildren = null;
   private Set<Item3> extraScopes;
   private List<Account> sortBackup;
   private boolean fromScope;
   private Set<Topic> extras;

   private final Map<EntryKind, Set<Component2>> bindings = new HashMap<>();
   private final Map<Key, KeyMode> manualModes = new HashMap<>();
   private final Map<Key, KeyMode> defaultModes = new HashMap<>();

   private final Map<Account, ValueRules> weights = new HashMap<>();
   private Set<Account> dependents;
   private Set<Account> requirers;
   private final Set<Column> activeFlags = new HashSet<>();
   private Set<Account> requiredBy;
   private Set<Account> requires;

   private final Map<TreeNode4, AccountStyle> styles = new HashMap<>();
   private final Map<TreeNode4, AccountStyle> inheritedStyles = new HashMap<>();

   private EmptyMarkerC guard = new EmptyMarkerC();

   private static int instanceCounter;

   private static final Column coreNode, enabledNode, primaryNode, secondaryNode;
   private static final Column lockedNode, disabledNode, collapsedNode, hiddenNode;
   private static final List<Account> EMPTY_CHILDREN;
   private static final String[] strings;

   public void beginUpdate() {
      String marker = Item3.marker();
      boolean flat = marker != null;
      saveChildren();
      if (Edition.isStandard()) {
         this.modernState.clearAll();
         if (flat) {
            this.classicState.beginUpdate();
         }
      } else {
         this.classicState.beginUpdate();
      }

      Iterator iter = this.children.iterator();

      while(iter.hasNext()) {
         Account child = (Account)iter.next();
         child.beginUpdate();
         if (flat) {
            break;
         }
      }

   }

   public void endUpdate() {
      String marker = Item3.marker();
      restoreChildren();
      if (Edition.isStandard()) {
         this.modernState.resetAll();
         if (marker != null) {
            this.classicState.resetAll();
         }
      } else {
         this.classicState.resetAll();
      }

      Iterator childIterator = this.children.iterator();

      while(childIterator.hasNext()) {
         Account child = (Account)childIterator.next();
         child.endUpdate();
         if (marker != null) {
            return;
         }
      }

      this.sortBackup = null;
   }

   private void saveChildren() {
      String marker = Item3.marker();
      this.savedParent = this.parent;
      this.hadChildren = this.hasChildren();
      if (!this.hasChildren()) {
         return;
      }

      if (this.savedChildren == null) {
         this.savedChildren = new ArrayList<>(this.children.size());
         if (marker != null) {
            this.savedChildren.clear();
         }
      } else {
         this.savedChildren.clear();
      }

      this.savedChildren.addAll(this.children);
   }

   private void restoreChildren() {
      String marker = Item3.marker();
      this.parent = this.savedParent;
      if (this.hadChildren) {
         if (this.children == EMPTY_CHILDREN) {
            this.children = new ArrayList<>();
            if (marker != null) {
               this.children.clear();
            }
         } else {
            this.children.clear();
         }

         this.children.addAll(this.savedChildren);
         if (marker != null) {
            this.children = EMPTY_CHILDREN;
         }
      } else {
         this.children = EMPTY_CHILDREN;
      }

      this.sortBackup = null;
      this.clearFullName();
   }

   private Account(Session cx) {
      this.serial = instanceCounter++;
      this.context = cx;
      this.registry = this.context.getPlayer();
      this.setScope(this.context.getDocuments().getDefaultItem());
      this.flags = new SelectionTracker2(this);
      this.classicState = new ClassicState(this);
      this.modernState = new Solver(this);
      this.links = new AnnotationMatcher(this.context);
   }

   public Account(Item3 item) {
      this.serial = instanceCounter++;
      this.fromScope = true;
      this.context = item.workspace;
      this.scope = item;
      this.registry = this.context.getPlayer();
      this.flags = new SelectionTracker2(this);
      this.classicState = new ClassicState(this);
      this.modernState = new Solver(this);
      this.links = new AnnotationMatcher(this.context);
   }

   public Account(Account source) {
      String marker = Item3.marker();
      this.serial = instanceCounter++;
      this.context = source.context;
      this.registry = this.context.getPlayer();
      this.flags = new SelectionTracker2(this);
      this.links = new AnnotationMatcher(this.context);
      CopyOptions options = this.context.getFilters();
      this.title = source.title;
      this.name = this.registry.uniqueName(source.name);
      this.fullName = null;
      this.summary = source.summary;
      this.group = source.group;
      this.scope = source.scope;
      copy: {
         if (options.copySettings()) {
            Iterator entries = source.settings.getEntries().iterator();

            while(entries.hasNext()) {
               SettingEntry entry = (SettingEntry)entries.next();
               this.settings.addEntry(entry.getKey(), entry.getValue(), entry.getSource());
               if (marker != null) {
                  break copy;
               }
            }
         }

         if (options.copyLinks()) {
            this.context.getChangeLog().beginCopyTo(this);
            Iterator linkIterator = source.links.iterator();

            while(linkIterator.hasNext()) {
               Source2 link = (Source2)linkIterator.next();
               this.links.add(link);
               if (marker != null) {
                  break copy;
               }
            }

            this.context.getChangeLog().endCopyTo(this);
         }
      }

      if (options.copyFlags()) {
         this.context.getChangeLog().beginCopyFrom(source);
         this.flags.copyFrom(source.flags);
         this.context.getChangeLog().endCopyFrom(source);
      }

      if (options.copyEdges()) {
         Iterator edges = source.getIncoming().entrySet().iterator();

         while(true) {
            if (edges.hasNext()) {
               Map.Entry entry = (Map.Entry)edges.next();
               Account from = (Account)entry.getKey();
               Note note = (Note)entry.getValue();
               from.link(this, new Note(from, this, note));
               if (marker != null) {
                  break;
               }
               continue;
            }

            edges = source.getOutgoing().entrySet().iterator();
            break;
         }

         while(edges.hasNext()) {
            Note note = (Note)((Map.Entry)edges.next()).getValue();
            Note copy = new Note(this, note.getTarget(), note);
            this.link(note.getTarget(), copy);
            if (marker != null) {
               break;
            }
         }
      }

      if (options.copyStates()) {
         this.classicState = new ClassicState(this, source.classicState);
         this.modernState = new Solver(this, source.modernState);
      } else {
         this.classicState = new ClassicState(this);
         this.modernState = new Solver(this);
      }

      this.setHasChildren(source.hasChildren());
      profiles: {
         if (options.copyProfiles()) {
            ProfileStore store = this.context.getSettings();

            for (Key key : ProjectRegistry.getFlatRoots()) {
               CellValues values = store.find(source, key);
               if (marker != null) {
                  break profiles;
               }

               if (values == null && marker == null) {
                  continue;
               }

               new CellValues(values).setText(values.getText());
               store.assignTag(this, key, values.getStyle(), values.getSource());
               if (marker != null) {
                  break;
               }
            }
         }

         if (options.copyStyles()) {
            Iterator<Map.Entry<TreeNode4, AccountStyle>> styleEntries = source.styles.entrySet().iterator();

            while(styleEntries.hasNext()) {
               Map.Entry<TreeNode4, AccountStyle> entry = styleEntries.next();
               TreeNode4 key = entry.getKey();
               AccountStyle cell = entry.getValue();
               if (cell != null) {
                  AccountStyle copy = new AccountStyle(this, key, cell.getFlags(), cell.getStatus(), cell.getWeight());
                  this.styles.put(key, copy);
               }

               if (marker != null) {
                  break;
               }
            }
         }
      }

      if (Messages.getFallback() == null) {
         DebugLog2.logMissing("");
      }

   }

   public static Account fromConfig(Session cx, Node node, String parent, Map<String, Account> registry, Map<Account, BitSet> bits) {
      String marker = Item3.marker();
      Account acc = new Account(cx);
      acc.title = node.getAttrOr("", strings[57]);
      int id = node.getIntAttr(strings[0], -1);
      if (id >= 0) {
         acc.setSerial(id);
      }

      if (node.hasAttr(strings[66])) {
         acc.setHidden(node.getBooleanAttr(strings[66]));
      }

      if (node.hasAttr(strings[40])) {
         acc.setLocked(node.getBooleanAttrOr(strings[40], true));
      }

      if (node.hasAttr(strings[43])) {
         acc.setDisabled(node.getBooleanAttrOr(strings[43], true));
      }

      if (node.hasAttr(strings[56])) {
         acc.setCollapsed(node.getBooleanAttrOr(strings[56], true));
      }

      if (node.hasAttr(strings[50])) {
         cx.setEntry(acc, cx.findEntry(node.getAttr(strings[50])));
      }

      String recKey = parent == null ? acc.name : parent + "" + acc.name;
      if (registry != null) {
         registry.put(recKey, acc);
      }

      acc.loadScope(node);
      acc.loadScopes(node);
      acc.loadSettings(node);
      acc.links.read(node);
      applyFlags(acc, node);
      acc.loadAttributes(node);
      acc.loadStyles(node);
      acc.setTitle(node.getText());
      acc.loadNote(node);
      List kids = node.getChildrenByNames(new String[]{strings[30], strings[58]});
      Iterator tasks;
      childLoop: {
         if (node.getBooleanAttr(strings[41]) || node.getBooleanAttr(strings[68]) || !kids.isEmpty()) {
            acc.children = new ArrayList<>(kids.size());
            tasks = kids.iterator();

            while(tasks.hasNext()) {
               Node childNode = (Node)tasks.next();
               acc.addChild(fromConfig(cx, childNode, recKey, registry, bits));
               if (marker != null) {
                  break childLoop;
               }
            }
         }

         tasks = node.getChildrenByName(strings[35]).iterator();
      }

      while(tasks.hasNext()) {
         Node attributeNode = (Node)tasks.next();
         String rec = attributeNode.getAttr(strings[9]);
         String links = attributeNode.getAttr(strings[10]);
         if (marker != null) {
            return acc;
         }

         if (links == null || links.isEmpty()) {
            links = attributeNode.getText();
         }

         acc.getAttributes().put(strings[22], rec, links);
      }

      cx.getChangeLog().recordCreated(acc);
      return acc;
   }

   /** Reads the top-level accounts of a document (and their children) into the session's accounts. */
   static void readAll(Session cx, Node root) {
      Map<String, Account> registry = new HashMap<>();
      Map<Account, BitSet> bits = new HashMap<>();
      for (Node node : root.getChildrenByNames(new String[]{strings[30], strings[58]})) {
         cx.getPlayer().add(fromConfig(cx, node, null, registry, bits));
      }
   }

   private static void applyFlags(Account acc, Node node) {
      String marker = Item3.marker();
      Node offRoot = node.findChildByName(strings[32]);
      Node current;
      scan: {
         if (offRoot != null) {
            Iterator offNodes = offRoot.getChildrenByName(strings[8]).iterator();

            while(offNodes.hasNext()) {
               current = (Node)offNodes.next();
               if (marker != null) {
                  break scan;
               }

               Key key = Lookup.findKey(current.getText());
               if (key != null) {
                  acc.setOffMode(key);
               }
            }
         }

         current = node;
      }

      Node modeRoot = current.findChildByName(strings[25]);
      if (modeRoot != null) {
         for (Node entry : modeRoot.getChildrenByName(strings[67])) {
            String prop = entry.getAttr("");
            if (prop == null) {
               prop = entry.getText();
            }

            Key key = Lookup.findKey(prop);
            if (key == null && marker == null) {
               continue;
            }

            if (entry.getBooleanAttrOr(strings[21], false)) {
               acc.setManualMode(key);
            }

            if (entry.getBooleanAttrOr(strings[66], false)) {
               acc.setOffMode(key);
            }

            if (marker != null) {
               return;
            }
         }
      }

   }

   public static Account create(Session cx) {
      return new Account(cx);
   }

   public static Account createFolder(Session cx) {
      Account account = new Account(cx);
      account.children = new ArrayList<>();
      return account;
   }

   private void loadScope(Node node) {
      Node n = node.findChildByNames(new String[]{strings[48], strings[28]});
      if (n == null) {
         return;
      }

      String val = n.getText();
      if (val == null || val.isEmpty()) {
         return;
      }

      Item3 category = Lookup.findCategory(this.context, val);
      if (category != null) {
         this.setScope(category);
      }

   }

   private void loadScopes(Node node) {
      String marker = Item3.marker();
      Node n = node.findChildByNames(new String[]{strings[13]});
      if (n == null) {
         return;
      }

      for (Node scopeNode : n.getChildrenByName(strings[48])) {
         String val = scopeNode.getAttrOr("", (String)null);
         if (val == null && marker == null) {
            continue;
         }

         Item3 category = Lookup.findCategory(this.context, val);
         if (category != null) {
            this.addScope(category);
         }

         if (marker != null) {
            break;
         }
      }

   }

   private void loadSettings(Node node) {
      ItemList2 s = new ItemList2();
      Node n = node.findChildByName(strings[52]);
      String text;
      if (n != null) {
         text = n.getText();
         s.addEntry(strings[38], strings[55], text);
      }

      n = node.findChildByName(strings[39]);
      if (n != null) {
         text = n.getText();
         s.addEntry(strings[18], strings[62], text);
      }

      s.loadFrom(node.findChildByName(strings[33]));
      this.setSettings(s);
   }

   private void loadAttributes(Node node) {
      String marker = Item3.marker();
      Node n = node.findChildByName(strings[15]);
      if (n == null) {
         return;
      }

      for (Node tagNode : n.getChildrenByName(strings[19])) {
         this.setOwnerName(tagNode.getText());
         if (marker != null) {
            break;
         }
      }

   }

   private void loadStyles(Node node) {
      String marker = Item3.marker();
      this.addFlagByName(node.getAttrOr("", (String)null));
      Node styles = node.findChildByNames(new String[]{strings[70], strings[73]});
      if (styles == null) {
         return;
      }

      for (Node style : styles.getChildrenByNames(new String[]{strings[6], strings[49]})) {
         this.addFlagByName(style.getAttrOr("", (String)null));
         if (marker != null) {
            break;
         }
      }

   }

   private void loadNote(Node node) {
      Node note = node.findChildByName(strings[74]);
      if (note != null) {
         this.summary = note.getText();
      }

   }

   public void setGroup(Group group) {
      this.group = group;
   }

   public Group getGroup() {
      return this.parent == null ? this.group : this.parent.getGroup();
   }

   public void setScope(Item3 path) {
      if (Edition.isOffline()) {
         path = this.context.getDocuments().getDefaultItem();
      }

      if (this.scope != path) {
         if (!this.canModify()) {
            return;
         }

         this.scope = path;
         this.context.getChangeLog().recordScopeChange(this, path);
         this.context.refresh();
      }

   }

   public Item3 getScope() {
      if (this.scope == null) {
         this.scope = this.context.getDocuments().getDefaultItem();
      }

      if (Edition.isOffline()) {
         this.scope = this.context.getDocuments().getDefaultItem();
      }

      return this.scope;
   }

   public void setSettings(ItemList2 settings) {
      if (this.canModify()) {
         this.settings = settings;
      }
   }

   public ItemList2 getSettings() {
      return this.settings;
   }

   public void setTitle(String t) {
      if (t == null) {
         if (this.title == null) {
            return;
         }
      } else if (t.equals(this.title)) {
         return;
      }

      if (this.canModify()) {
         this.context.getChangeLog().recordTitleChange(this, t);
         this.title = t;
         this.clearLabels();
      }
   }

   public String getTitle() {
      return this.title;
   }

   public void setName(String n) {
      if (n != null && !n.isEmpty() && !n.equals(this.name) && this.canModify()) {
         this.registry.remove(this);
         this.context.getChangeLog().recordNameChange(this, n);
         this.name = n;
         this.registry.add(this);
         this.clearLabels();
      }

   }

   void setNameRaw(String n) {
      this.name = n;
      this.clearLabels();
   }

   public String getName() {
      return this.name;
   }

   public String getDisplayName(boolean indent) {
      return indent ? strings[2] + this.depth : this.name;
   }

   private void clearFullName() {
      this.fullName = null;
      String marker = Item3.marker();
      Iterator childIterator = this.children.iterator();

      while(childIterator.hasNext()) {
         Account child = (Account)childIterator.next();
         child.clearFullName();
         if (marker != null) {
            break;
         }
      }

   }

   public String getFullName() {
      String marker = Item3.marker();
      if (this.fullName == null) {
         if (this.parent == null || this.parent.getFullName() == null || this.parent.getFullName().isEmpty()) {
            this.fullName = this.name;
            if (marker == null) {
               return this.fullName;
            }
         }

         this.fullName = this.parent.getFullName() + "" + this.name;
      }

      return this.fullName;
   }

   public String getShortLabel() {
      if (this.shortLabel == null) {
         this.updateLabels();
      }

      return this.shortLabel;
   }

   public String getLongLabel() {
      if (this.longLabel == null) {
         this.updateLabels();
      }

      return this.longLabel;
   }

   public String getFullLabel() {
      if (this.fullLabel == null) {
         this.updateLabels();
      }

      return this.fullLabel;
   }

   private void updateLabels() {
      if (this.fromScope) {
         this.shortLabel = String.format(strings[71], this.scope.getLabel());
         this.longLabel = this.shortLabel;
         this.fullLabel = this.longLabel;
      } else {
         this.longLabel = String.format(strings[46], this.name, this.title);
         this.fullLabel = String.format(strings[53], this.getFullName(), this.title);
         // short label ends at the first ']'
         int end = this.fullLabel.indexOf(93);
         this.shortLabel = this.fullLabel.substring(0, end + 1);
      }

   }

   private void clearLabels() {
      this.shortLabel = null;
      this.longLabel = null;
      this.fullLabel = null;
      this.clearFullName();
   }

   @Override
   public String toString() {
      return this.getLongLabel();
   }

   public void insertChild(int at, Account child) {
      if (child == null) {
         return;
      }

      if (!this.canModify()) {
         return;
      }

      if (child.parent != null) {
         child.parent.children.remove(child);
      }

      child.parent = this;
      if (this.children == EMPTY_CHILDREN) {
         this.children = new ArrayList<>();
      }

      try {
         if (at < 0) {
            at = this.children.size() + 1 + at;
         }

         this.children.add(at, child);
      } catch (Exception e) {
         this.children.add(child);
      }

      this.context.getChangeLog().recordChildAdded(child);
      this.sortBackup = null;
      child.clearFullName();
      child.getFlags().notifyChange();
      this.registry.add(child);
   }

   public void addChild(Account child) {
      this.insertChild(-1, child);
   }

   public void detach() {
      if (canModify()) {
         this.registry.remove(this);
         this.context.getChangeLog().recordRemoved(this);
         if (this.group != null) {
            this.group.getMembers().remove(this);
         }

         if (this.parent != null) {
            this.parent.children.remove(this);
            this.parent.sortBackup = null;
         }

         this.parent = null;
         this.clearFullName();
      }
   }

   public void delete() {
      if (!this.canModify()) {
         return;
      }

      this.removeChildren();
      this.registry.remove(this);
      this.sortBackup = null;
      this.context.getTasks().removeNode(this);
   }

   private void removeChildren() {
      String marker = Item3.marker();
      if (this.children.isEmpty()) {
         return;
      }

      if (!this.canModify()) {
         return;
      }

      Iterator oldKids = (new ArrayList<>(this.children)).iterator();

      while(oldKids.hasNext()) {
         Account acct = (Account)oldKids.next();
         acct.delete();
         if (marker != null) {
            break;
         }
      }

   }

   public int getDepth() {
      return this.parent == null ? 0 : 1 + this.parent.getDepth();
   }

   public boolean hasChildren() {
      return this.children != EMPTY_CHILDREN;
   }

   public void setHasChildren(boolean hasKids) {
      String marker = Item3.marker();
      if (this.hasChildren() == hasKids) {
         return;
      }

      if (hasKids) {
         Iterator options = OptionRegistry.getOptions().iterator();

         while(options.hasNext()) {
            Track opt = (Track)options.next();
            this.setRule(opt, null);
            if (marker != null) {
               break;
            }
         }

         if (marker == null) {
            this.children = new ArrayList<>();
            this.context.refresh();
            return;
         }
      }

      if (!this.children.isEmpty()) {
         return;
      }

      this.children = EMPTY_CHILDREN;
      this.context.refresh();
   }

   public List<Account> getChildren() {
      return this.children;
   }

   void collectNodes(List<Account> agg) {
      this.depth = agg.size();
      agg.add(this);
      for (Account child : this.children) {
         child.collectNodes(agg);
      }

   }

   void writeTo(CompactXmlWriter writer, boolean exportMode) {
      String marker = Item3.marker();
      writer.startObject(strings[27]);
      writer.writeInt(strings[11], this.getSerial());
      if (this.hasChildren()) {
         writer.writeBoolean(strings[42], true);
      }

      writer.writeString(strings[7], this.getGroup().describe(exportMode));
      writer.writeString("", this.getDisplayName(exportMode));
      if (this.isHidden()) {
         writer.writeBoolean(strings[1], true);
      }

      if (this.isLocked()) {
         writer.writeBoolean(strings[44], false);
      }

      if (this.isDisabled()) {
         writer.writeBoolean(strings[34], false);
      }

      if (this.isCollapsed()) {
         writer.writeBoolean(strings[45], false);
      }

      if (this.getParentLink() != null) {
         writer.writeString(strings[64], this.getParentLink().getDisplayName(exportMode));
      }

      if (!exportMode) {
         if (this.title != null && !this.title.isEmpty()) {
            writer.writeComment(this.title);
         }

         writer.writeOptionalString(strings[5], this.summary);
      }

      this.links.writeTo(writer, exportMode);
      this.writeTags(writer);
      this.flags.write(writer);
      this.writeStates(writer);
      if (!exportMode && this.settings != null) {
         this.settings.writeTo(writer);
      }

      Iterator childIterator = this.children.iterator();

      while(true) {
         if (childIterator.hasNext()) {
            Account child = (Account)childIterator.next();
            child.writeTo(writer, exportMode);
            if (marker != null) {
               break;
            }
            continue;
         }

         writer.writeStringValue(strings[36], this.getScope().getDisplayName(exportMode));
         break;
      }

      if (this.extraScopes != null && !this.extraScopes.isEmpty()) {
         this.writeScopes(writer, exportMode);
      }

      this.writeAttributes(writer);
      writer.endObject(strings[30]);
   }

   private void writeAttributes(CompactXmlWriter writer) {
      String marker = Item3.marker();
      Map values = this.getAttributes().get(strings[69]);
      if (values.isEmpty()) {
         return;
      }

      for (String key : (Set<String>)values.keySet()) {
         String val = (String)values.get(key);
         if (val == null || val.isEmpty() && marker == null) {
            continue;
         }

         writer.startObject(strings[23]);
         writer.writeString(strings[12], key);
         writer.writeComment(val);
         writer.endObject(strings[23]);
         if (marker != null) {
            break;
         }
      }
   }

   private void writeStates(CompactXmlWriter writer) {
      String marker = Item3.marker();
      if (this.context.getMode().isSingleMode()) {
         return;
      }

      if (this.manualModes.isEmpty()) {
         return;
      }

      writer.startObject(strings[29]);
      Iterator keys = this.manualModes.keySet().iterator();
      boolean proceed = false;
      boolean pending;

      while(true) {
         if (keys.hasNext()) {
            Key key = (Key)keys.next();
            proceed = this.isOff(key);
            if (marker != null) {
               pending = true;
               break;
            }

            if (proceed) {
               writer.writeStringValue(strings[67], key.getName());
            }
            continue;
         }

         writer.endObject();
         writer.startObject(strings[60]);
         keys = this.manualModes.keySet().iterator();
         pending = false;
         break;
      }

      while(true) {
         if (pending) {
            if (proceed) {
               Key key = (Key)keys.next();
               KeyMode mode = this.manualModes.get(key);
               if (marker != null) {
                  return;
               }

               if (mode == KeyMode.ON) {
                  pending = false;
                  continue;
               }

               writer.startObject(strings[67]);
               writer.writeString("", key.getName());
               if (mode == KeyMode.MANUAL) {
                  writer.writeBoolean(strings[54], true);
               }

               if (mode == KeyMode.OFF) {
                  writer.writeBoolean(strings[66], true);
               }

               writer.endObject();
               pending = false;
               continue;
            }

            writer.endObject();
            return;
         }

         proceed = keys.hasNext();
         pending = true;
      }
   }

   private void writeScopes(CompactXmlWriter writer, boolean exportMode) {
      String marker = Item3.marker();
      writer.startObject(strings[17]);

      for (Item3 category : this.extraScopes) {
         writer.startObject(strings[48]);
         writer.writeString("", category.getDisplayName(exportMode));
         writer.endObject();
         if (marker != null) {
            return;
         }
      }

      writer.endObject();
   }

   private void writeTags(CompactXmlWriter writer) {
      String marker = Item3.marker();
      Collection tags = this.context.getCodecSettings().tagsOf(this);
      if (tags != null && !tags.isEmpty()) {
         writer.startObject(strings[31]);

         for (String tag : (Collection<String>)tags) {
            writer.writeStringValue(strings[63], tag);
            if (marker != null) {
               return;
            }
         }

         writer.endObject();
      }
   }

   void writeRules(CompactXmlWriter writer, boolean includeAll) {
      this.classicState.writeTo(writer, includeAll);
   }

   void writeProperties(CompactXmlWriter writer, boolean rules) {
      this.modernState.writeAll(writer, rules);
   }

   void writeStyles(CompactXmlWriter writer, boolean rules) {
      String marker = Item3.marker();

      for (AccountStyle cell : this.styles.values()) {
         if (cell != null) {
            cell.writeTo(writer, rules);
         }

         if (marker != null) {
            break;
         }
      }

   }

   void collectLeaves(List<Account> out) {
      if (!this.isDisabled()) {
         if (this.isSelectable()) {
            out.add(this);
            if (this.weights.isEmpty()) {
               this.computeLinks();
            }

         }
      }
   }

   private void computeLinks() {
      this.getRequiredBy();
      String marker = Item3.marker();
      Stack<Account> visited = new Stack<>();
      visited.push(this);
      Iterator<Map.Entry<Account, Note>> outgoing = this.getOutgoing().entrySet().iterator();

      while(outgoing.hasNext()) {
         Map.Entry<Account, Note> entry = outgoing.next();
         Account target = entry.getKey();
         if (target.isDisabled() && marker == null) {
            continue;
         }

         Note note = entry.getValue();
         if (note != null) {
            target.propagate(note, null, visited, this.weights);
         }

         if (marker != null) {
            break;
         }
      }

      List<Account> removed = new ArrayList<>();
      Map<Account, ValueRules> evaluated = new HashMap<>();
      Track opt = OptionRegistry.getDefaultOption();
      Iterator iter = this.weights.entrySet().iterator();
      boolean required = false;
      boolean pending;

      while(true) {
         if (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            Account node = (Account)entry.getKey();
            required = this.requiredBy.contains(node);
            if (marker != null) {
               pending = true;
               break;
            }

            if (!required) {
               removed.add(node);
            }

            if (!this.requires.contains(node)) {
               evaluated.put(node, ((ValueRules)entry.getValue()).withRule(opt, opt, 0));
            }
            continue;
         }

         this.weights.putAll(evaluated);
         iter = removed.iterator();
         pending = false;
         break;
      }

      while(true) {
         if (pending) {
            if (required) {
               Account node = (Account)iter.next();
               this.weights.remove(node);
               if (marker == null) {
                  pending = false;
                  continue;
               }
            }

            return;
         }

         required = iter.hasNext();
         pending = true;
      }
   }

   public boolean isSelectable() {
      if (this.isDisabled()) {
         return false;
      } else {
         return Edition.isStandard()? this.modernState.hasQuotes(): this.classicState.isSelectable();
      }
   }

   public boolean isMovable() {
      if (this.isDisabled()) {
         return false;
      } else {
         return Edition.isStandard()? this.modernState.isPositive(): this.classicState.isMovable();
      }
   }

   private void propagate(Note connection, ValueRules inherited, Stack<Account> path, Map<Account, ValueRules> totals) {
      String marker = Item3.marker();
      if (connection == null) {
         return;
      }

      if (path.contains(this)) {
         DebugLog2.logCycle(path.subList(path.indexOf(this), path.size()));
         return;
      }

      if (this.hasChildren()) {
         for (Account child : this.getChildren()) {
            child.propagate(connection, inherited, path, totals);
            if (marker != null) {
               break;
            }
         }

         return;
      }

      path.push(this);
      ValueRules value = connection.getValue();
      if (inherited != null) {
         value = value.compose(inherited);
      }

      if (!value.isZero()) {
         ValueRules existing = totals.get(this);
         if (existing == null) {
            totals.put(this, value);
            if (marker != null) {
               totals.put(this, existing.merge(value));
            }
         } else {
            totals.put(this, existing.merge(value));
         }

         for (Map.Entry<Account, Note> entry : this.getOutgoing().entrySet()) {
            Account target = entry.getKey();
            if (marker != null) {
               return;
            }

            if (target.isDisabled() && marker == null) {
               continue;
            }

            Note note = entry.getValue();
            if (note != null) {
               target.propagate(note, value, path, totals);
            }

            if (marker != null) {
               break;
            }
         }
      }

      path.pop();
   }

   public Map<Account, Note> getIncoming() {
      return this.context.getTasks().incomingOf(this);
   }

   public Map<Account, Note> getOutgoing() {
      return this.context.getTasks().outgoingOf(this);
   }

   public void addConnection(Note link) {
      if (link.getSource() != this) {
         DebugLog2.report(LogLevel.ERROR, strings[24]);
      } else if (this.canModify()) {
         if (link.getTarget() != this) {
            this.context.getTasks().putLink(link);
         }
      }
   }

   public void link(Account acct, Note link) {
      String marker = Item3.marker();
      if (link == null) {
         this.unlink(acct);
         if (marker == null) {
            return;
         }
      }

      this.addConnection(new Note(this, acct, link));
   }

   public void unlink(Account to) {
      if (!this.canModify()) {
         return;
      }

      this.context.getTasks().removeLink(this, to);
   }

   public Set<Account> getDependents() {
      if (this.dependents == null) {
         this.computeDependents();
      }

      return this.dependents;
   }

   private void computeDependents() {
      this.dependents = new HashSet<>();
      this.requirers = new HashSet<>();
      this.activeFlags.clear();
      if (this.isDisabled()) {
         return;
      }

      for (Account node : this.registry.getAll()) {
         if (node.isDisabled()) {
            continue;
         }

         if (node.getRequiredBy().contains(this)) {
            this.dependents.add(node);
         }

         if (node.getRequires().contains(this)) {
            this.requirers.add(node);
         }
      }

      this.activeFlags.addAll(this.getFlags().getResolved());

      for (Account node : this.dependents) {
         this.activeFlags.addAll(node.getFlags().getResolved());
      }
   }

   public Set<Account> getRequiredBy() {
      if (this.requiredBy == null) {
         this.computeCycles();
      }

      return this.requiredBy;
   }

   public Set<Account> getRequires() {
      if (this.requires == null) {
         this.computeCycles();
      }

      return this.requires;
   }

   private void computeCycles() {
      try {
         try {
            this.requiredBy = new HashSet<>();
            this.requires = new HashSet<>();
            if (!this.isActive()) {
               return;
            }

            collectDescendants(this.requiredBy, this);
            pruneSet(this.requiredBy);
            if (!this.requiredBy.isEmpty()) {
               collectCycle(this.requires, this, new Stack<Account>());
               pruneSet(this.requires);
            }
         } catch (Exception e) {
            throw unwrap(e);
         }
      } catch (Exception e) {
         DebugLog.passThrough(e);
      }

   }

   private static void collectDescendants(Set<Account> out, Account a) {
      if (a.hasChildren()) {
         for (Account child : a.getChildren()) {
            if (child.isActive()) {
               out.add(child);
               collectDescendants(out, child);
            }
         }

         return;
      }

      for (Account target : a.getOutgoing().keySet()) {
         if (!target.isActive() || (!out.add(target) || !hasOutgoing(target))) {
            continue;
         }

         collectDescendants(out, target);
      }
   }

   private static boolean hasOutgoing(Account acct) {
      return !acct.getOutgoing().isEmpty();
   }

   private static void collectCycle(Set<Account> out, Account a, Stack<Account> seen) {
      if (!seen.contains(a)) {
         seen.push(a);
         if (a.isFolder()) {
            collectCommon(out, a, seen);
         } else {
            collectChildCycle(out, a, seen);
         }

         seen.pop();
      }
   }

   private static void collectChildCycle(Set<Account> out, Account a, Stack<Account> seen) {
      if (a.hasChildren()) {
         for (Account child : a.getChildren()) {
            if (!child.isDisabled() && !child.isLocked()) {
               out.add(child);
               collectCycle(out, child, seen);
            }
         }

         return;
      }

      Set<Account> candidates = new HashSet<>();
      for (Account target : a.getOutgoing().keySet()) {
         if (target.isActive() && target.isUnlocked()) {
            candidates.add(target);
         }
      }

      if (candidates.isEmpty()) {
         return;
      }

      for (Account candidate : candidates) {
         if (!candidate.isDisabled() && !candidate.isLocked() && (out.add(candidate) && hasOutgoing(candidate))) {
            collectCycle(out, candidate, seen);
         }
      }
   }

   private static void collectCommon(Set<Account> out, Account folder, Stack<Account> seen) {
      if (folder.hasChildren()) {
         for (Account child : folder.getChildren()) {
            if (!child.isDisabled() && !child.isLocked()) {
               out.add(child);
               collectCycle(out, child, seen);
            }
         }

         return;
      }

      Set<Account> candidates = new HashSet<>();
      for (Account target : folder.getOutgoing().keySet()) {
         if (target.isActive() && target.isUnlocked()) {
            candidates.add(target);
         }
      }

      if (candidates.isEmpty()) {
         return;
      }

      // keep only the accounts reached through every candidate branch
      Set<Account> boundary = null;
      for (Account candidate : candidates) {
         if (!candidate.isDisabled() && !candidate.isLocked()) {
            if (candidate.isFromScope()) {
               collectChildCycle(out, candidate, seen);
               continue;
            }

            Set<Account> branch = new HashSet<>();
            if (branch.add(candidate) && hasOutgoing(candidate)) {
               collectCycle(branch, candidate, seen);
            }

            if (boundary == null) {
               boundary = branch;
               continue;
            }

            boundary.retainAll(branch);
         }
      }

      if (boundary != null) {
         out.addAll(boundary);
      }
   }

   private static void pruneSet(Set<Account> out) {
      if (out == null || out.isEmpty()) {
         return;
      }

      List<Account> drop = new ArrayList<>();
      for (Account account : out) {
         if (!account.hasChildren() && !account.isFromScope()) {
            continue;
         }

         drop.add(account);
      }

      out.removeAll(drop);
   }

   private boolean isFolder() {
      return this.flags.isResolved(Column.ROOT);
   }

   public String getKindName() {
      return Edition.isStandard()? Messages.getText(strings[72]): this.classicState.getKindName();
   }

   public BitSet getBits() {
      this.registry.flushPending();
      return Edition.isStandard()? this.modernState.activeBits(): this.classicState.getBits();
   }

   public void setRule(Track opt, Quote rule) {
      if (this.canModify()) {
         this.classicState.set(opt, rule);
      }
   }

   public void setLayout(Track opt, Amount amt) {
      if (this.canModify()) {
         this.classicState.set(opt, new Quote(this.context, amt, null, null));
      }
   }

   public void setPropertyRule(Flags h, Quote rule) {
      if (this.canModify()) {
         this.modernState.set(h, rule);
      }
   }

   public Quote getRule(Track opt) {
      if (this.isDisabled()) {
         return Quote.NONE;
      } else {
         return opt == null? Quote.NONE: this.classicState.get(opt);
      }
   }

   public Amount getFormat(Track opt) {
      if (this.isDisabled()) {
         return Amount.ZERO;
      } else {
         return opt == null? Amount.ZERO: this.classicState.getAmount(opt);
      }
   }

   public void setProperty(Flags h) {
      if (this.canModify()) {
         this.modernState.clearAt(h);
      }
   }

   public Quote getProperty(Flags h) {
      return this.isDisabled()? null: this.modernState.quoteAt(h);
   }

   public Quote getValueRule(Flags h) {
      return h == null? Quote.NONE: this.getRuleAt(h.getIndex());
   }

   public Quote getRuleAt(int i) {
      return this.isDisabled()? Quote.NONE: this.modernState.quoteUpTo(i);
   }

   public Amount getNumberFormat(Flags h) {
      return h == null? Amount.ZERO: this.modernState.valueAt((double)h.getIndex());
   }

   public Amount getValueFormat(double value) {
      return this.isDisabled()? Amount.ZERO: this.modernState.valueAt(value);
   }

   public Amount getDefaultFormat() {
      return this.isDisabled()? Amount.ZERO: this.modernState.currentValue();
   }

   public void setLinks(Set<Source2> all) {
      if (all != null) {
         if (!this.links.getSources().equals(all)) {
            if (this.canModify()) {
               this.links.clear();
               this.links.addAll(all);
            }
         }
      }
   }

   public void addLink(Source2 link) {
      if (link != null) {
         if (!this.getLinks().contains(link)) {
            if (this.canModify()) {
               this.links.add(link);
            }
         }
      }
   }

   public void replaceLinks(Set<Source2> set) {
      if (this.canModify()) {
         this.links.addAll(set);
      }
   }

   public boolean hasLink(Source2 link) {
      return this.links.contains(link);
   }

   public AnnotationMatcher getLinks() {
      return this.links;
   }

   public int getIndex() {
      return this.depth;
   }

   public AccountStyle getStyle(TreeNode4 key) {
      if (this.isDisabled()) {
         return null;
      } else {
         return this.styles.get(key);
      }
   }

   public Flags findStyleValue(TreeNode4 key) {
      String marker = Item3.marker();
      TreeNode4 current = key;

      while(current != null) {
         AccountStyle cell = this.styles.get(current);
         if (cell != null && cell.getFlags() != null) {
            return cell.getFlags();
         }

         current = current.getVisibleParent();
         if (marker != null) {
            break;
         }
      }

      return null;
   }

   public Status findStyleMode(TreeNode4 key) {
      String marker = Item3.marker();
      TreeNode4 current = key;

      while(current != null) {
         AccountStyle cell = this.styles.get(current);
         if (cell != null && cell.getStatus() != null) {
            return cell.getStatus();
         }

         current = current.getVisibleParent();
         if (marker != null) {
            break;
         }
      }

      return Status.ANY;
   }

   public void setStyle(AccountStyle style) {
      if (style != null) {
         if (this.canModify()) {
            this.styles.put(style.key, style);
         }
      }
   }

   public Object getOwner() {
      return this.parent == null? this.group: this.parent;
   }

   public String getNote() {
      return this.summary;
   }

   public void setNote(String note) {
      if (this.canModify()) {
         this.summary = note;
         if (note == null || note.isEmpty()) {
            this.summary = null;
         }

      }
   }

   public Account getParent() {
      return this.parent;
   }

   public SelectionTracker2 getFlags() {
      return this.flags;
   }

   public FieldBinding getUrl(Element element) {
      return this.scope.getFieldBinding(element);
   }

   public MethodBinding getIconBinding(Node3 node) {
      return this.scope.getMethodBinding(node);
   }

   public void setOwnerName(String v) {
      if (!Strings.isBlank(v)) {
         if (this.canModify()) {
            this.context.getCodecSettings().putTag(this, v);
         }
      }
   }

   public Collection<String> getOwners() {
      return this.isDisabled()? Collections.emptySet(): this.context.getCodecSettings().tagsOf(this);
   }

   public boolean isHidden() {
      if (this.isDisabled()) {
         return true;
      } else {
         return this.flags.isResolved(hiddenNode);
      }
   }

   public boolean isVisible() {
      return !this.isHidden();
   }

   public void setHidden(boolean h) {
      String marker = Item3.marker();
      if (this.canModify()) {
         if (h) {
            this.flags.add(hiddenNode);
            if (marker != null) {
               this.flags.remove(hiddenNode);
            }
         } else {
            this.flags.remove(hiddenNode);
         }

         if (this.hasChildren()) {
            for (Account child : this.children) {
               child.setHidden(h);
               if (marker != null) {
                  return;
               }
            }
         }

         this.clearLabels();
         this.context.markDirty();
         this.context.rebuildCaches();
      }
   }

   public boolean isLocked() {
      return this.flags.isResolved(lockedNode);
   }

   public boolean isUnlocked() {
      return !this.isLocked();
   }

   public void setLocked(boolean locked) {
      String marker = Item3.marker();
      if (this.canModify()) {
         if (locked) {
            this.flags.remove(lockedNode);
            if (marker != null) {
               this.flags.add(lockedNode);
            }
         } else {
            this.flags.add(lockedNode);
         }

         if (this.hasChildren()) {
            for (Account child : this.children) {
               child.setLocked(locked);
               if (marker != null) {
                  return;
               }
            }
         }

         this.clearLabels();
         this.context.refresh();
      }
   }

   public boolean isActive() {
      return !this.isDisabled();
   }

   public boolean isDisabled() {
      return this.flags.isResolved(disabledNode);
   }

   public void setDisabled(boolean disabled) {
      String marker = Item3.marker();
      if (this.canModify()) {
         if (disabled) {
            this.flags.remove(disabledNode);
            if (marker != null) {
               this.flags.add(disabledNode);
            }
         } else {
            this.flags.add(disabledNode);
         }

         if (this.hasChildren()) {
            for (Account child : this.children) {
               child.setDisabled(disabled);
               if (marker != null) {
                  return;
               }
            }
         }

         this.clearLabels();
         this.context.refresh();
      }
   }

   public boolean isNotExpanded() {
      return !this.isCollapsed();
   }

   public boolean isCollapsed() {
      return this.isDisabled()? true: this.flags.isResolved(collapsedNode);
   }

   public void setCollapsed(boolean collapsed) {
      String marker = Item3.marker();
      if (collapsed) {
         this.flags.remove(collapsedNode);
         if (marker != null) {
            this.flags.add(collapsedNode);
         }
      } else {
         this.flags.add(collapsedNode);
      }

      if (this.hasChildren()) {
         for (Account node : this.children) {
            node.setCollapsed(collapsed);
            if (marker != null) {
               return;
            }
         }
      }

      this.clearLabels();
   }

   public Set<Item3> getScopes() {
      return Edition.isOffline()? null : this.extraScopes;
   }

   boolean hasScope(Item3 in) {
      if (this.isDisabled()) {
         return false;
      } else {
         return this.scope == in ? true : (this.extraScopes == null ? false : this.extraScopes.contains(in));
      }
   }

   void setScopes(List<Item3> scopes) {
      String marker = Item3.marker();
      if (scopes == null || scopes.isEmpty()) {
         this.extraScopes = null;
      } else {
         if (this.extraScopes == null) {
            this.extraScopes = new HashSet<>();
            if (marker != null) {
               this.extraScopes.clear();
            }
         } else {
            this.extraScopes.clear();
         }

         for (Item3 item : scopes) {
            if (item != this.scope) {
               this.extraScopes.add(item);
            }

            if (marker != null) {
               break;
            }
         }
      }
   }

   public ValueRules getWeight(Account acct) {
      return this.isDisabled()? null: this.weights.get(acct);
   }

   public Link getWeightInfo(Account acct) {
      if (this.isDisabled()) {
         return null;
      } else {
         ValueRules rules = this.weights.get(acct);
         return rules == null ? null : new Link(this, acct, rules);
      }
   }

   public Map<Account, ValueRules> getWeights() {
      return this.weights;
   }

   void resetStyles() {
      String marker = Item3.marker();
      if (Edition.isStandard()) {
         this.modernState.resetAll();
         if (marker == null) {
            return;
         }
      }

      this.classicState.resetAll();
   }

   void resetBits() {
      String marker = Item3.marker();
      if (Edition.isStandard()) {
         this.modernState.recalc();
         if (marker == null) {
            return;
         }
      }

      this.classicState.recalc();
   }

   void resetLayout() {
      String marker = Item3.marker();
      if (!this.isDisabled()) {
         if (Edition.isStandard()) {
            this.modernState.propagate();
            if (marker == null) {
               return;
            }
         }

         this.classicState.propagate();
      }
   }

   public void addScope(Item3 path) {
      if (path != null) {
         if (path != this.getScope()) {
            if (this.extraScopes == null) {
               this.extraScopes = new HashSet<>();
            }

            this.extraScopes.add(path);
         }
      }
   }

   public boolean isRuleSet(Track opt) {
      if (this.isDisabled()) {
         return false;
      } else {
         return Edition.isStandard()? this.modernState.isLocked(): Amount.isInfinite(this.getRule(opt).getPrice());
      }
   }

   public boolean isFlagged() {
      return this.modernState.isLocked();
   }

   public void setFlagged(boolean set) {
      this.modernState.setLocked(set);
      this.context.refresh();
   }

   public void setTags(Set<OptionItem> tags) {
      String marker = Item3.marker();
      if (!this.isDisabled()) {
         if (!Edition.isStandard()) {
            this.classicState.collectTags(tags);
            if (marker == null) {
               return;
            }
         }

         this.modernState.collectTags(tags);
      }
   }

   public boolean hasAnyFlag(Set<Column> flags) {
      this.getDependents();
      String marker = Item3.marker();

      for (Column flag : flags) {
         boolean has = this.activeFlags.contains(flag);
         if (marker != null) {
            return has;
         }

         if (has) {
            return true;
         }
      }

      return false;
   }

   public HistoryModel getRegistry() {
      return this.registry;
   }

   public void copyStyle(TreeNode4 source, TreeNode4 target) {
      AccountStyle fromCell = this.styles.get(source);
      if (fromCell == null) {
         return;
      }

      AccountStyle toCell = this.styles.get(target);
      if (toCell == null) {
         this.styles.put(target, fromCell);
      } else {
         Flags sourceFlags = toCell.getFlags();
         if (sourceFlags == null) {
            sourceFlags = fromCell.getFlags();
         }

         Status sourceMode = toCell.getStatus();
         if (sourceMode == null || sourceMode == Status.ANY) {
            sourceMode = fromCell.getStatus();
         }

         double sourceWeight = toCell.getWeight();
         if (sourceWeight < 0.0D) {
            sourceWeight = fromCell.getWeight();
         }

         AccountStyle merged = new AccountStyle(this, target, sourceFlags, sourceMode, sourceWeight);
         this.styles.put(target, merged);
      }
   }

   public void removeStyle(TreeNode4 key) {
      this.styles.remove(key);
   }

   public boolean hasBinding(Component2 rec) {
      Set<Component2> entries = this.bindings.get(rec.getKind());
      return entries == null ? false : entries.contains(rec);
   }

   public Set<Component2> getBindings(EntryKind what) {
      Set<Component2> output = this.bindingsFor(what);
      if (output.isEmpty()) {
         output.add(this.context.groupFor(what).getRecord());
      }

      return output;
   }

   private Set<Component2> bindingsFor(EntryKind what) {
      Set<Component2> output = this.bindings.get(what);
      if (output == null) {
         output = new HashSet<>();
         this.bindings.put(what, output);
      }

      return output;
   }

   public void addBinding(Component2 rec) {
      if (rec != null) {
         Set<Component2> all = this.bindingsFor(rec.getKind());
         if (!all.contains(rec)) {
            if (this.canModify()) {
               if (rec.isEditable()) {
                  all.add(rec);
                  this.context.getHolder(rec.getKind()).update();
               }
            }
         }
      }
   }

   public void removeBinding(Component2 rec) {
      if (rec != null) {
         Set<Component2> all = this.bindingsFor(rec.getKind());
         if (all.contains(rec)) {
            if (this.canModify()) {
               if (rec.isEditable()) {
                  all.remove(rec);
                  this.context.getHolder(rec.getKind()).update();
               }
            }
         }
      }
   }

   public void clearBindings(EntryKind what) {
      String marker = Item3.marker();
      Set<Component2> all = this.bindingsFor(what);
      if (!all.isEmpty()) {
         if (this.canModify()) {
            for (Component2 rec : new HashSet<>(all)) {
               this.removeBinding(rec);
               if (marker != null) {
                  break;
               }
            }
         }
      }
   }

   public void setManualMode(Key key) {
      if (!key.isInternal()) {
         this.manualModes.put(key, KeyMode.MANUAL);
      }
   }

   public boolean isManual(Key key) {
      if (key.isInternal()) {
         return false;
      } else if (this.context.getMode().isAll()) {
         return true;
      } else if (this.context.getMode().isSingleMode()) {
         return false;
      } else {
         return this.manualModes.get(key) == KeyMode.MANUAL;
      }
   }

   public boolean hasAnyManual() {
      String marker = Item3.marker();
      if (this.context.getMode().isSingleMode()) {
         return false;
      }

      for (Key key : this.manualModes.keySet()) {
         if (this.manualModes.get(key) == KeyMode.MANUAL) {
            return true;
         }

         if (marker != null) {
            break;
         }
      }

      return false;
   }

   public void setOffMode(Key key) {
      this.manualModes.put(key, KeyMode.OFF);
   }

   public boolean isOff(Key key) {
      return this.context.getMode().isSingleMode()? false: this.manualModes.get(key) == KeyMode.OFF;
   }

   /** Switches the key on for this account, unless it was set by hand or switched off. */
   public void linkKind(Key key) {
      this.manualModes.putIfAbsent(key, KeyMode.ON);
   }

   protected ClassicState getClassicState() {
      return this.classicState;
   }

   protected Solver getModernState() {
      return this.modernState;
   }

   public void clearCaches() {
      for (Note note : this.getIncoming().values()) {
         note.clear();
      }

      this.weights.clear();

      for (Account dependent : this.getDependents()) {
         dependent.weights.clear();
      }

   }

   public Amount getStyleFor(Track opt) {
      this.context.getMode();
      Track active = OptionRegistry.find(strings[14]);
      Track standard = OptionRegistry.find(strings[4]);
      Track reserve = OptionRegistry.find(strings[16]);
      Track upgraded = OptionRegistry.find(strings[3]);
      Amount rate = this.getRule(opt).getPrice();
      if (opt == reserve) {
         return active != null && standard != null ? rate : rate;
      } else if (opt == upgraded) {
         return active != null && standard != null ? rate : rate;
      } else {
         return rate;
      }
   }

   public AttributeMap getAttributes() {
      return this.attributes;
   }

   public Policy getStyleSheet() {
      return this.getScope().getPolicy();
   }

   void inheritStyle(TreeNode4 toKey, TreeNode4 fromKey) {
      AccountStyle from = this.styles.get(fromKey);
      if (from != null) {
         AccountStyle moved = new AccountStyle(this, toKey, from.getFlags(), from.getStatus(), from.getWeight());
         this.styles.put(toKey, moved);
      }

   }

   public void resetCaches() {
      this.dependents = null;
      this.requiredBy = null;
      this.requirers = null;
      this.requires = null;
      this.weights.clear();
   }

   public boolean hasStatusFlag() {
      NodeGraph config = AttributeRegistry.getPrimaryRepo();
      if (this.flags.isResolved(config.getTertiaryNode())) {
         return true;
      } else if (this.flags.isResolved(config.getQuaternaryNode())) {
         return true;
      } else {
         return this.flags.isResolved(config.getQuinaryNode());
      }
   }

   public Diagnostic getParentLink() {
      return this.context.getEntry(this);
   }

   public Diagnostic getDiagnostic() {
      return this.context.getEntryOrNull(this);
   }

   public int getSerial() {
      return this.serial;
   }

   public void setSerial(int serial) {
      this.serial = serial;
   }

   private void addFlagByName(String marker) {
      if (marker != null) {
         String normalized = AttributeRegistry.getPrimaryRepo().normalizeName(marker);
         Column node = Lookup.findColumn(normalized);
         if (node == null) {
            node = AttributeRegistry.getPrimaryRepo().getOrCreateNode(normalized);
         }

         if (node.isNestedIn(AttributeRegistry.getPrimaryRepo().getFallbackNode())) {
            DebugLog2.log(LogLevel.WARNING, strings[65], this.name, normalized);
         }

         this.flags.add(node);
      }
   }

   public Icon getIcon(boolean pin) {
      if (this.hasChildren()) {
         return Icons.getPlayStateIcon(pin);
      } else {
         if (this.flags.isResolved(coreNode)) {
            if (this.flags.isResolved(enabledNode)) {
               return Icons.getSearchIcon();
            }

            if (this.flags.isResolved(primaryNode)) {
               return Icons.getTimerIcon();
            }

            if (this.flags.isResolved(secondaryNode)) {
               return Icons.getPlayIcon();
            }

            return Icons.getFaceIcon();
         }

         if (this.flags.isResolved(enabledNode)) {
            return Icons.getDeadIcon();
         }

         if (this.flags.isResolved(primaryNode)) {
            return Icons.getCoolIcon();
         }

         if (this.flags.isResolved(secondaryNode)) {
            return Icons.getWorriedIcon();
         }

         Column node = AttributeRegistry.getPrimaryRepo().getTertiaryNode();
         if (this.flags.isResolved(node)) {
            return Icons.getSizeIcon(Source.VERY_IMPORTANT);
         }

         node = AttributeRegistry.getPrimaryRepo().getQuaternaryNode();
         if (this.flags.isResolved(node)) {
            return Icons.getSizeIcon(Source.VERY_IMPORTANT);
         }

         node = AttributeRegistry.getPrimaryRepo().getQuinaryNode();
         if (this.flags.isResolved(node)) {
            return Icons.getSizeIcon(Source.VERY_IMPORTANT);
         }
      }

      return Icons.getSmileIcon();
   }

   public String getIconName() {
      if (this.flags.isResolved(coreNode)) {
         if (this.flags.isResolved(enabledNode)) {
            return strings[59];
         }

         if (this.flags.isResolved(primaryNode)) {
            return strings[51];
         }

         if (this.flags.isResolved(secondaryNode)) {
            return strings[37];
         }

         return "";
      } else {
         return this.flags.isResolved(enabledNode)? "": (this.flags.isResolved(primaryNode)? "": (this.flags.isResolved(secondaryNode)? "": ""));
      }
   }

   public void sortByName() {
      if (this.canModify()) {
         if (this.sortBackup == null) {
            this.sortBackup = new ArrayList<>(this.children);
         }

         this.children.sort((first, second) -> {
            return first.getName().compareTo(second.getName());
         });
      }
   }

   public void sortByTitle() {
      if (this.canModify()) {
         if (this.sortBackup == null) {
            this.sortBackup = new ArrayList<>(this.children);
         }

         this.children.sort((first, second) -> {
            return first.getTitle().compareTo(second.getTitle());
         });
      }
   }

   public void restoreOrder() {
      if (this.canModify()) {
         if (this.sortBackup != null) {
            if (this.sortBackup.size() == this.children.size()) {
               this.children.clear();
               this.children.addAll(this.sortBackup);
            } else {
               this.sortBackup = null;
            }
         }
      }
   }

   public boolean isFromScope() {
      return this.fromScope;
   }

   public boolean canModify() {
      if (!Session.isUsable(this.context)) {
         return false;
      } else if (this.scope != null && this.scope.isFrozen()) {
         return false;
      } else if (this.group != null && !this.group.isOpen()) {
         return false;
      } else if (this.links != null && !this.links.isValid()) {
         ErrorDialogs.warnOnce(this.context, this);
         return false;
      } else {
         return true;
      }
   }

   public void setExtras(Set<Topic> extras) {
      this.extras = extras;
   }

   public Set<Topic> getExtras() {
      return this.extras;
   }

   public boolean hasLinkedFlags() {
      if (this.isDisabled()) {
         return false;
      } else {
         Set all = AttributeRegistry.getPrimaryRepo().getClosure();
         return this.getFlags().containsAny(all);
      }
   }

   public boolean hasCoreFlag() {
      if (this.isDisabled()) {
         return false;
      } else {
         Column node = AttributeRegistry.getPrimaryRepo().getCoreNode();
         return this.getFlags().isResolved(node);
      }
   }

   public boolean hasAnyPrimaryFlag() {
      if (this.isDisabled()) {
         return false;
      } else {
         Column enabled = AttributeRegistry.getPrimaryRepo().getEnabledNode();
         Column primary = AttributeRegistry.getPrimaryRepo().getPrimaryNode();
         return this.flags.isResolved(enabled) || this.flags.isResolved(primary);
      }
   }

   private static Exception unwrap(Exception e) {
      return e;
   }

   // Decodes the packed string table, then resolves the shared flag nodes.
   static {
      String[] decoded = new String[75];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0002';
      int position = -1;
      int key = 3;
      boolean secondPart = false;

      while(dataLength > 0) {
         ++position;
         String chunk = data.substring(position, position + chunkLength);
         decoded[count++] = decode(chunk, key);
         if ((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if (secondPart) {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = '\b';
         position = -1;
         key = 13;
         secondPart = true;
      }

      strings = decoded;
      EMPTY_CHILDREN = Collections.emptyList();
      instanceCounter = 1;
      NodeGraph repo = AttributeRegistry.getPrimaryRepo();
      coreNode = repo.getCoreNode();
      enabledNode = repo.getEnabledNode();
      primaryNode = repo.getPrimaryNode();
      secondaryNode = repo.getSecondaryNode();
      lockedNode = repo.getOrCreateNode(strings[47]);
      disabledNode = repo.getOrCreateNode(strings[26]);
      collapsedNode = repo.getOrCreateNode(strings[20]);
      hiddenNode = repo.getOrCreateNode(strings[61]);
   }

   private static String decode(String chunk, int key) {
      char[] chars = chunk.toCharArray();
      int index = 0;

      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 78;
            break;
         case 1:
            mask = 103;
            break;
         case 2:
            mask = 112;
            break;
         case 3:
            mask = 125;
            break;
         case 4:
            mask = 23;
            break;
         case 5:
            mask = 45;
            break;
         default:
            mask = 90;
         }

         chars[index] = (char)(chars[index] ^ (key ^ mask));
         ++index;
      } while(index < chars.length);

      return (new String(chars)).intern();
   }


   /** Whether this account is {@code def} or lies inside it. */
   public boolean matches(Account def) {
      for (Account a = this; a != null; a = a.getParent()) {
         if (a == def) {
            return true;
         }
      }
      return false;
   }


   /** The account's share over the whole library: the weight of its style at the root entry; 0 without one. */
   public double getWeight() {
      AccountStyle style = this.getStyle(TreeNode4.ROOT);
      return style == null ? 0.0D : style.getWeight();
   }
}
