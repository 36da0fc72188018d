package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeGraph {

   
   private String                  title        = Messages.styled(NodeGraph.stringTable[1], TextStyle.Upper);
   private final Map<String, Column> nodesByName  = new HashMap();
   private final Map<String, Column> aliases      = new HashMap();
   private final List<Column>        orderedNodes = new ArrayList();
   private final List<Column>        rootNodes    = new ArrayList();
   private final List<Column>        markedNodes  = new ArrayList();
   private final Map<String, Column> cachedByKey  = new HashMap();
   private final Set<Column>         closureSet   = new HashSet();
   private Set<Column> fixedSet;
   private int                     mode         = 1;
   private boolean                 verbose;
   private static int flags;
   private static final String[] stringTable;

   // Decodes the string table: each segment is prefixed by its length and xor-encoded
   // with the key of its blob and a repeating seven-step pattern.
   static {
      String[] table = new String[84];
      java.util.Arrays.fill(table, "");
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      char segmentLength = '\u0003';
      setFlags(47);
      int pos = -1;
      int key = 118;
      boolean lastBlob = false;

      while (blobLength > 0) {
         pos++;
         char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do {
            int mix;
            switch (index % 7) {
               case 0:
                  mix = 15;
                  break;
               case 1:
                  mix = 24;
                  break;
               case 2:
                  mix = 43;
                  break;
               case 3:
                  mix = 124;
                  break;
               case 4:
                  mix = 1;
                  break;
               case 5:
                  mix = 2;
                  break;
               default:
                  mix = 64;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mix));
            index++;
         } while (index < chars.length);

         table[count++] = new String(chars).intern();
         pos += segmentLength;
         if (pos < blobLength) {
            segmentLength = blob.charAt(pos);
            continue;
         }

         if (lastBlob) {
            break;
         }

         // the second blob uses another key
         blob = "";
         blobLength = "".length();
         segmentLength = '\u0003';
         pos = -1;
         key = 87;
         lastBlob = true;
      }

      stringTable = table;
   }

   @Override
   public String toString() {
      return title;
   }

   public void reset() {
      rootNodes.clear();
      clearCaches();
   }

   public void clearCaches() {
      nodesByName.clear();
      orderedNodes.clear();
      markedNodes.clear();
      cachedByKey.clear();
      closureSet.clear();
      fixedSet = null;

      for (Column column : rootNodes) {
         column.refreshLabels();
      }
   }

   private void buildNameMap() {
      if (!nodesByName.isEmpty()) {
         return;
      }

      for (Column column : rootNodes) {
         column.registerNames(nodesByName);
         column.refreshLabels();
      }

      nodesByName.putAll(aliases);
   }

   private void buildOrderedList() {
      int flag = NodeGraph.getFlags();
      if (!orderedNodes.isEmpty()) {
         return;
      }

      for (Column column : rootNodes) {
         column.collectVisible(orderedNodes);
         if (flag == 0L) {
            break;
         }
      }
   }

   public void load(Node node, NameResolver resolver) {
      int flag = NodeGraph.getFlags();
      if (node == null) {
         return;
      }

      Node child = node.findChildByName(NodeGraph.stringTable[19]);
      if (child == null) {
         child = node.findChildByName(NodeGraph.stringTable[78]);
      }

      if (child == null) {
         return;
      }

      mode = child.getIntAttr(NodeGraph.stringTable[33], 1);

      for (Node node1 : child.getChildrenByNames(NodeGraph.stringTable[5], NodeGraph.stringTable[35])) {
         Column column = createNode(null, node1, resolver);
         if (column != null) {
            rootNodes.add(column);
         }

         if (flag == 0L) {
            break;
         }
      }

   }

   private Column createNode(Column column, Node node, NameResolver resolver) {
      int mask = NodeGraph.flagMask();
      List<String> list = new ArrayList<>();
      String s = node.getAttr("");
      if (s == null || s.isEmpty()) {
         s = node.getAttr(NodeGraph.stringTable[6]);
      }

      if (s == null) {
         ErrorDialogs.showErrorMessage(Messages.localize(NodeGraph.stringTable[10]), Messages.localize(NodeGraph.stringTable[66]));
         return null;
      }

      String s1 = s;
      int i = s.lastIndexOf(46);
      if (i >= 0) {
         s1 = s.substring(i + 1);
      }

      if (s.startsWith("") && column != null) {
         addWithParent(list, column, s);
         if (mask != 0L) {
            addIfAbsent(list, s);
         }
      } else {
         addIfAbsent(list, s);
      }

      if (column != null) {
         addIfAbsent(list, column.getPrimaryName() + "" + s1);
      }

      String s2 = list.get(0);
      String s3 = resolver == null ? node.getText() : resolver.resolve(s2, "");
      Object object;
      created: {
         if (s2.equalsIgnoreCase(NodeGraph.stringTable[14])) {
            object = Column.ROOT;
            if (mask == 0L) {
               break created;
            }
         }

         if (column == null) {
            object = new Column(s2, s3, this);
            if (mask == 0L) {
               break created;
            }
         }

         object = new Column(s2, s3, column);
      }

      if (node.getBooleanAttrOr(NodeGraph.stringTable[82], false)) {
         ((Column)object).excludeAll();
      }

      ((Column)object).markHidden(node.getBooleanAttrOr(NodeGraph.stringTable[47], false));
      String s4 = node.getAttr(NodeGraph.stringTable[22], (String)null);
      s4 = node.getAttr(NodeGraph.stringTable[58], s4);
      int j;
      names: {
         if (s4 != null) {
            for (String s5 : StringSplitter.splitCommaOrSpace(s4)) {
               String s6 = s5.trim();
               j = s6.isEmpty() ? 1 : 0;
               if (mask != 0L) {
                  break names;
               }

               if (j != 0L && mask == 0L) {
                  continue;
               }

               addWithParent(list, column, s6);
               extraNames: {
                  if (s6.equals("")) {
                     addIfAbsent(list, NodeGraph.stringTable[2]);
                     if (mask == 0L) {
                        break extraNames;
                     }
                  }

                  if (s6.equals("")) {
                     addIfAbsent(list, NodeGraph.stringTable[61]);
                     if (mask == 0L) {
                        break extraNames;
                     }
                  }

                  if (s6.equals("")) {
                     addIfAbsent(list, NodeGraph.stringTable[54]);
                     if (mask == 0L) {
                        break extraNames;
                     }
                  }

                  if (s6.equals(NodeGraph.stringTable[8])) {
                     addIfAbsent(list, NodeGraph.stringTable[65]);
                     if (mask == 0L) {
                        break extraNames;
                     }
                  }

                  if (s6.equals(NodeGraph.stringTable[23])) {
                     addIfAbsent(list, NodeGraph.stringTable[62]);
                  }
               }

               if (mask != 0L) {
                  break;
               }
            }
         }

         ((Column)object).addNames(list);
         clearCaches();
         ((Column)object).loadModifiers(node, "");
         ((Column)object).loadModifiers(node, NodeGraph.stringTable[72]);
         ((Column)object).loadValue(node, "");
         j = mode;
      }

      typeInfo: {
         if (j == 1) {
            Iterator iterator = node.getChildrenByName(NodeGraph.stringTable[33]).iterator();

            while (iterator.hasNext()) {
               Node child = (Node)iterator.next();
               ((Column)object).loadTypeInfo(child);
               if (mask != 0L) {
                  break typeInfo;
               }

               if (mask != 0L) {
                  break;
               }
            }
         }

         if (mode == 2) {
            ValueRules rules = ValueRules.BASE;

            for (Node child : node.getChildrenByName(NodeGraph.stringTable[70])) {
               rules = applyRules(rules, child.getAttr(NodeGraph.stringTable[71]), child.getAttr(NodeGraph.stringTable[56]));
               rules = applyTypes(rules, child.getAttr(NodeGraph.stringTable[55]));
               rules = applyExcludes(rules, child.getAttr(NodeGraph.stringTable[48]));
               if (mask != 0L) {
                  break typeInfo;
               }

               if (mask != 0L) {
                  break;
               }
            }

            ((Column)object).setTypeInfo(rules);
         }

         ((Column)object).setWeight(node.getDoubleAttr(NodeGraph.stringTable[60], -1.0));
      }

      for (Node child : node.getChildrenByNames(NodeGraph.stringTable[0], NodeGraph.stringTable[28])) {
         Column column1 = createNode((Column)object, child, resolver);
         if (mask != 0L) {
            return column1;
         }

         if (column1 != null) {
            ((Column)object).addChild(column1);
         }

         if (mask != 0L) {
            break;
         }
      }

      return (Column)object;
   }

   private void addIfAbsent(List<String> list, String s) {
      if (!list.contains(s)) {
         list.add(s);
      }

   }

   private void addWithParent(List<String> list, Column column, String s) {
      int flag = NodeGraph.getFlags();
      if (!s.startsWith("")) {
         list.add(s);
      } else if (column == null) {
         addIfAbsent(list, s.substring(1));
      } else {
         for (String s1 : column.getNames()) {
            addIfAbsent(list, String.format(NodeGraph.stringTable[46], s1, s));
            if (flag == 0L) {
               break;
            }
         }

      }
   }

   public Column findNode(String s) {
      if (s == null) {
         return null;
      } else {
          s = s.trim();
         if (s.isEmpty()) {
            return null;
         } else {
            String s1 = this.normalizeName(s);
            return getNodeMap().get(s1);
         }
      }
   }

   public Column lookupNode(String s) {
      int flag = NodeGraph.getFlags();

      while(s.startsWith(NodeGraph.stringTable[42])) {
         s = s.substring(6);
         if (flag == 0L) {
            break;
         }
      }

      Column column = findNode(s);
      return column != null ? column : getOrCreateNode(NodeGraph.stringTable[41] + s);
   }

   public Column getOrCreateNode(String s) {
      if (s == null) {
         return null;
      } else {
        s = s.trim();
         if (s.isEmpty()) {
            return null;
         } else {
           Column column = getNodeMap().get(s);
            return column != null ? column : getOrCreatePath(s, s);
         }
      }
   }

   public Column getFallbackNode() {
      return getOrCreateNode(NodeGraph.stringTable[83]);
   }

   public List<Column> getMarkedNodes() {
      int flag = NodeGraph.getFlags();
      if (markedNodes.isEmpty()) {
         Iterator iterator = rootNodes.iterator();

         while(iterator.hasNext()) {
            Column column = (Column)iterator.next();
            if (column.isIncluded()) {
               markedNodes.add(column);
            }

            if (flag == 0L) {
               break;
            }
         }
      }

      return markedNodes;
   }

   public Map<String, Column> getNodeMap() {
      buildNameMap();
      return nodesByName;
   }

   public List<Column> getOrderedNodes() {
      buildOrderedList();
      return orderedNodes;
   }

   public Column getRootNode() {
      return this.findFirstNode(NodeGraph.stringTable[68]);
   }

   public Column getCoreNode() {
      return this.findFirstNode(NodeGraph.stringTable[34]);
   }

   public Column getEnabledNode() {
      return this.findFirstNode(NodeGraph.stringTable[80]);
   }

   public Column getPrimaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[77], NodeGraph.stringTable[16], NodeGraph.stringTable[44]);
   }

   public Column getSecondaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[20]);
   }

   public Column getTertiaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[12], NodeGraph.stringTable[40], NodeGraph.stringTable[25]);
   }

   public Column getQuaternaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[49]);
   }

   public Column getQuinaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[29]);
   }

   public Column getSenaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[26]);
   }

   public Column getSeptenaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[74]);
   }

   public Column getOctonaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[37]);
   }

   public Column getNonaryNode() {
      return this.findFirstNode(NodeGraph.stringTable[15]);
   }

   private Column findFirstNode(String... pathsOrNames) {
      String key = pathsOrNames[0];
      Column cached = this.cachedByKey.get(key);
      if (cached != null) {
         return cached;
      } else {
         Column result = null;

         for (String value : pathsOrNames) {
            result = AttributeRegistry.getSecondaryRepo().findNode(value);
            if (result != null) {
               break;
            }
         }

         if (result == null) {
            for (String value : pathsOrNames) {
               result = this.findNode(value);
               if (result != null) {
                  break;
               }
            }
         }

         if (result == null) {
            result = this.getOrCreateNode(key);
         }

        cachedByKey.put(key, result);
         return result;
      }
   }

   public Set<Column> getClosure() {
      if (closureSet.isEmpty()) {
         this.collectInto(closureSet, this.getRootNode());
      }

      return closureSet;
   }

   private void collectInto(Set<Column> output, Column column) {
      if (column == null) {
         return;
      }

      output.add(column);
      if (column.hasVisibleChildren()) {
         for (Column child : column.getVisibleChildren()) {
            this.collectInto(output, child);
         }
      }

   }

   public void attach(Column column, Column column1) {
      if (column == null) {
         rootNodes.add(column1);
      } else {
         column.addChild(column1);
      }

      clearCaches();
   }

   public void resetNode(Column column) {
      column.clearChildren();
      clearCaches();
   }

   public String encodeSet(Set<Column> set) {
      int flag = NodeGraph.flagMask();
      buildNameMap();
      BitSet bitset = new BitSet();
      outer:
      for (Column column : nodesByName.values()) {
         if (set.contains(column)) {
            for (; column != null; column = column.getParent()) {
               bitset.set(column.getId());
               if (flag != 0L) {
                  continue outer;
               }
            }
         }

         if (flag != 0L) {
            break;
         }
      }

      return this.encodeBits(bitset);
   }

   private String encodeBits(BitSet bitset) {
      int flag = NodeGraph.flagMask();
      StringBuilder stringbuilder = new StringBuilder();
      Iterator iterator = rootNodes.iterator();

      while (iterator.hasNext()) {
         Column column = (Column) iterator.next();
         String s = this.encodeNode(column, bitset);
         if (flag != 0L) return s;
         if (s != null) {
            if (s.isEmpty() && flag == 0L) {
               continue;
            }

            if (stringbuilder.length() > 0) {
               stringbuilder.append(NodeGraph.stringTable[9]);
            }

            stringbuilder.append(s);
         }
      }

      if (stringbuilder.length() == 0) {
         return NodeGraph.stringTable[18];
      } else {
         return String.format(NodeGraph.stringTable[36], stringbuilder);
      }
   }

   private String encodeNode(Column column, BitSet bitset) {
      int flag = NodeGraph.getFlags();
      if (!bitset.get(column.getId())) {
         return null;
      } else if (!column.hasVisibleChildren()) {
         return this.describeNode(column);
      } else {
         StringBuilder stringbuilder = new StringBuilder();
         Iterator iterator = column.getVisibleChildren().iterator();
         String s;

         while (true) {
            if (iterator.hasNext()) {
               Column column1 = (Column)iterator.next();
               s = this.encodeNode(column1, bitset);
               if (flag == 0L) {
                  break;
               }

               if (s == null || s.isEmpty() && flag != 0L) {
                  continue;
               }

               if (stringbuilder.length() > 0) {
                  stringbuilder.append(NodeGraph.stringTable[13]);
               }

               stringbuilder.append(s);
               if (flag != 0L) {
                  continue;
               }
            }

            if (stringbuilder.length() == 0) {
               return this.describeNode(column);
            }

            s = stringbuilder.toString();
            break;
         }

         if (s.indexOf(44) > 0) {
            return String.format(NodeGraph.stringTable[79], this.describeNode(column), s);
         }

         return String.format(NodeGraph.stringTable[38], this.describeNode(column), s);
      }
   }

   private String describeNode(Column column) {
      return column.getSimpleName();
   }

   public void loadSection(String s, Node node) {
      int flag = NodeGraph.getFlags();
      int i = node.getIntAttr(NodeGraph.stringTable[81], 1);
      if (i == 2) {
         this.loadEntries(s, node);
         if (flag != 0L) {
            return;
         }
      }

      this.loadRoots(node);
   }

   private void loadEntries(String s, Node node) {
      int flag = NodeGraph.getFlags();
      Iterator iterator = node.getChildElements().iterator();

      while(iterator.hasNext()) {
         Node child = (Node)iterator.next();
         String s1 = child.getNodeName();
         entry: {
            if (s1.equals(NodeGraph.stringTable[52])) {
               this.loadNode(s, child, null);
               if (flag != 0L) {
                  break entry;
               }
            }

            if (s1.equals(NodeGraph.stringTable[57])) {
               this.markNodes(child.getAttr(NodeGraph.stringTable[7]));
               if (flag != 0L) {
                  break entry;
               }
            }

            if (s1.equals(NodeGraph.stringTable[63])) {
               this.skipEntry(child.getAttr(NodeGraph.stringTable[7]));
               if (flag == 0L) {
                  DebugLog2.logNode(s, child);
               }
            } else {
               DebugLog2.logNode(s, child);
            }
         }

         if (flag == 0L) {
            break;
         }
      }

   }

   private void skipEntry(String s) {
   }

   public void markNodes(String s) {
      int flag = NodeGraph.flagMask();
      if (s != null && !s.isEmpty()) {
         Iterator iterator = StringSplitter.splitCommaOrSpace(s).iterator();

         while(iterator.hasNext()) {
            String s1 = (String)iterator.next();
            Column column = Lookup.findColumn(s1);
            if (flag != 0L) {
               return;
            }

            if (column != null) {
               column.excludeAll();
            }

            if (flag != 0L) {
               break;
            }
         }

         clearCaches();
      }
   }

   private void loadNode(String s, Node node, Column column) {
      int flag = NodeGraph.flagMask();
      String s1 = node.getAttr(NodeGraph.stringTable[7]);
      if (s1 != null && !s1.isEmpty()) {
         List<String> list = new ArrayList<>();
         names: {
            if (s1.charAt(0) == '.' && column != null) {
               for (String s3 : column.getNames()) {
                  list.add(s3 + s1);
                  if (flag != 0L) {
                     break names;
                  }

                  if (flag != 0L) {
                     break;
                  }
               }

               if (flag != 0L) {
                  list.add(s1);
               }
            } else {
               list.add(s1);
            }
         }

         String s2 = node.getText();
         Column column1 = this.findNodeByAnyName(list);
         created: {
            if (column1 != null) {
               column1.setName(s2);
               if (flag == 0L) {
                  break created;
               }
            }

            column1 = new Column(list, s2, column);
            this.attach(column, column1);
         }

         for (String s3 : StringSplitter.splitCommaOrSpace(node.getAttr(NodeGraph.stringTable[27]))) {
            Column column2 = Lookup.findColumn(s3);
            if (column2 != null) {
               column1.addRelated(column2);
            }

            if (flag != 0L) {
               break;
            }
         }

         (new XmlImporter(AttributeRegistry.getConfig())).loadTrack(column1, node);

         for (Node child : node.getChildElements()) {
            String s3 = child.getNodeName();
            if (s3.equals(NodeGraph.stringTable[52])) {
               this.loadNode(s, child, column1);
               if (flag == 0L) {
                  continue;
               }
            }

            if (!s3.equals(NodeGraph.stringTable[21]) || flag != 0L) {
               DebugLog2.logNode(s, child);
            }

            if (flag != 0L) {
               break;
            }
         }

      } else {
         DebugLog2.logNode(s, node);
      }
   }

   private Column findNodeByAnyName(List<String> list) {
      int flag = NodeGraph.getFlags();
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         String s = (String)iterator.next();
         Column column = this.findNode(s);
         if (column != null) {
            return column;
         }

         if (flag == 0L) {
            break;
         }
      }

      return null;
   }

   private void loadRoots(Node node) {
      int flag = NodeGraph.flagMask();
      String s = node.getAttr(NodeGraph.stringTable[32], (String)null);
      if (s == null || s.isEmpty() || this.findNode(s) != null) {
         for (Node child : node.getChildrenByNames(NodeGraph.stringTable[52], NodeGraph.stringTable[53])) {
            this.loadTypeNode(s, child);
            if (flag != 0L) {
               break;
            }
         }

      } else {
         DebugLog2.logMissing(s);
      }
   }

   private void loadTypeNode(String s, Node node) {
      int flag = NodeGraph.getFlags();
      String s2;
      if (node.findChildByName(NodeGraph.stringTable[67]) != null) {
         s2 = node.findChildByName(NodeGraph.stringTable[17]).getText();
         if (flag == 0L) {
            s2 = node.getText();
         }
      } else {
         s2 = node.getText();
      }

      String s1 = node.getAttr(NodeGraph.stringTable[7], (String)null);
      if (s1 == null) {
         DebugLog2.log(LogLevel.ERROR, NodeGraph.stringTable[45]);
         return;
      }

      String s4;
      path: {
         if (s == null || s.isEmpty()) {
            if (s1.startsWith("")) {
               s4 = s1.substring(1);
               if (flag != 0L) {
                  break path;
               }
            }

            s4 = s1;
            if (flag != 0L) {
               break path;
            }
         }

         if (s1.startsWith("")) {
            s4 = s + s1;
            if (flag == 0L) {
               s4 = String.format(NodeGraph.stringTable[4], s, s1);
            }
         } else {
            s4 = String.format(NodeGraph.stringTable[4], s, s1);
         }
      }

      Column column = this.findNode(s4);
      if (column == null) {
         column = this.getOrCreatePath(s4, s2);
      }

      Iterator iterator = StringSplitter.splitCommaOrSpace(node.getAttr(NodeGraph.stringTable[51], "")).iterator();

      while (true) {
         if (iterator.hasNext()) {
            String s5 = (String)iterator.next();
            aliases.put(s5, column);
            if (flag == 0L) {
               break;
            }

            if (flag != 0L) {
               continue;
            }
         }

         if (node.getNodeName().equalsIgnoreCase(NodeGraph.stringTable[27])) {
            Iterator children = node.getChildrenByName(NodeGraph.stringTable[52]).iterator();

            while(children.hasNext()) {
               Node child = (Node)children.next();
               this.linkNode(column, child);
               if (flag == 0L) {
                  break;
               }
            }
         }

         break;
      }

      (new XmlImporter(AttributeRegistry.getConfig())).loadTrack(column, node);
      if (node.getNodeName().equalsIgnoreCase(NodeGraph.stringTable[52])) {
         iterator = node.getChildrenByName(NodeGraph.stringTable[52]).iterator();

         while(iterator.hasNext()) {
            Node child = (Node)iterator.next();
            this.loadTypeNode(s4, child);
            if (flag == 0L) {
               break;
            }
         }
      }
   }

   private Column getOrCreatePath(String s, String s1) {
      Column column = this.findNode(s);
      if (column != null) {
         return column;
      } else {
         int i = s.lastIndexOf(46);
         Column column1;
         if (i < 0) {
            column1 = new Column(s, s1, this);
            column1.markDirty();
            this.attach(null, column1);
            return column1;
         } else {
            String s2 = s.substring(0, i);
            String s3 = s.substring(i + 1);
            Column column2 = this.getOrCreatePath(s2, s2);
            String s4 = column2.getPrimaryName() + "" + s3;
            if (s1.equals(s)) {
               s1 = s3;
            }

            column1 = new Column(s4, s1, column2);
            List<String> list = column2.getNames();
            if (list.size() > 1) {
               List<String> list1 = column1.getNames();

               for (String s5 : list) {
                  String s6 = s5 + "" + s3;
                  if (!list1.contains(s6)) {
                     list1.add(s6);
                  }
               }

               this.clearCaches();
            }

            column1.markDirty();
            this.attach(column2, column1);
            return column1;
         }
      }
   }

   private void linkNode(Column column, Node node) {
      int flag = NodeGraph.flagMask();
      String s = node.getAttr(NodeGraph.stringTable[7]);
      Column column1 = this.findNode(s);
      if (column1 == null) {
         DebugLog2.logMissing(s);
         if (flag == 0L) {
            return;
         }
      }

      column.addRelated(column1);
   }

   public boolean isAffected(Account account) {
      int mask = NodeGraph.flagMask();
      if (fixedSet == null) {
         fixedSet = new HashSet<>();
         Column column = AttributeRegistry.getPrimaryRepo().findNode(NodeGraph.stringTable[75]);
         if (column != null) {
            fixedSet.add(column);
         }

         column = AttributeRegistry.getPrimaryRepo().findNode(NodeGraph.stringTable[69]);
         if (column != null) {
            fixedSet.add(column);
         }
      }

      if (fixedSet.isEmpty()) {
         return false;
      } else if (account.getFlags().containsAny(fixedSet)) {
         return true;
      } else {
         for (Account child : account.getChildren()) {
            boolean result = this.isAffected(child);
            if (mask != 0L) {
               return result;
            }

            if (result) {
               return true;
            }

            if (mask != 0L) {
               break;
            }
         }

         return false;
      }
   }

   public void removeNodeByName(String s) {
      int flag = NodeGraph.getFlags();
      if (s == null) {
      } else {
         Column column = this.findNode(s);
         if (column == null) {
         } else {
            Column column1 = column.getParent();
            if (column1 == null) {
               rootNodes.remove(column);
               if (flag == 0L) {
                  column1.removeChild(column);
               }
            } else {
               column1.removeChild(column);
            }

            this.clearCaches();
         }
      }
   }

   public static void loadFile(File file) {
      int flag = NodeGraph.getFlags();

      try {
         Node node = DocumentParser.parseFile(file);

         for (Node child : node.getChildrenByName(NodeGraph.stringTable[33])) {
            int j = child.getIntAttr(NodeGraph.stringTable[50], 1);

            try {
               if (flag == 0L) {
                  return;
               }

               if (j == 1) {
                  handleFlagOne(child);
               }

               if (j == 2) {
                  loadAttributes(child);
               }
            } catch (Exception e) {
               throw wrap(e);
            }

            if (flag == 0L) {
               break;
            }
         }

      } catch (Exception e) {
         ErrorDialogs.showError(file.getName(), e);
      }
   }

   private static void handleFlagOne(Node node) {
      DebugLog.logCaller();
   }

   private static void loadAttributes(Node node) {
      int flag2 = NodeGraph.getFlags();
      Iterator iterator = node.getChildrenByName(NodeGraph.stringTable[24]).iterator();

      while(iterator.hasNext()) {
         Node child = (Node)iterator.next();
         Column column = Lookup.findColumn(child.getAttr(NodeGraph.stringTable[64]));
         if (column == null && flag2 != 0L) {
            continue;
         }

         ValueRules rules = ValueRules.BASE;
         Iterator ruleNodes = child.getChildrenByName(NodeGraph.stringTable[59]).iterator();

         while (true) {
            if (ruleNodes.hasNext()) {
               Node node3 = (Node)ruleNodes.next();
               rules = applyRules(rules, node3.getAttr(NodeGraph.stringTable[73]), node3.getAttr(NodeGraph.stringTable[3]));
               rules = applyTypes(rules, node3.getAttr(NodeGraph.stringTable[31]));
               rules = applyExcludes(rules, node3.getAttr(NodeGraph.stringTable[39]));
               if (flag2 == 0L) {
                  break;
               }

               if (flag2 != 0L) {
                  continue;
               }
            }

            column.setTypeInfo(rules);
            break;
         }

         if (flag2 == 0L) {
            return;
         }
      }

   }

   private static ValueRules applyRules(ValueRules rules, String s, String s1) {
      int mask = NodeGraph.flagMask();
      if (s == null) {
         return rules;
      } else if (s1 == null) {
         return rules;
      } else {
         outer:
         for (String s2 : StringSplitter.splitCommaOrSpace(s)) {
            Track track = Lookup.findTrack(s2);
            Track track1 = track;

            while (track1 != null || mask != 0L) {
               Iterator iterator = StringSplitter.splitCommaOrSpace(s1).iterator();

               while (true) {
                  if (iterator.hasNext()) {
                     Track track2 = Lookup.findTrack((String)iterator.next());
                     track1 = track2;
                     if (mask != 0L) {
                        break;
                     }

                     if (track1 != null) {
                        rules = rules.withRule(track2, track, 100);
                     }

                     if (mask == 0L) {
                        continue;
                     }
                  }

                  if (mask != 0L) {
                     return rules;
                  }

                  continue outer;
               }
            }
         }

         return rules;
      }
   }

   private static ValueRules applyTypes(ValueRules rules, String s) {
      int flag2 = NodeGraph.getFlags();
      if (s == null) {
         return rules;
      } else {
         Set<Track> set = new HashSet<>();
         Iterator iterator = StringSplitter.splitCommaOrSpace(s).iterator();
         Track track = null;
         boolean flag;

         while (true) {
            if (iterator.hasNext()) {
               Track track1 = Lookup.findTrack((String)iterator.next());
               track = track1;
               if (flag2 == 0L) {
                  flag = true;
                  break;
               }

               if (track != null) {
                  set.add(track1);
               }

               if (flag2 != 0L) {
                  continue;
               }
            }

            iterator = OptionRegistry.getOptions().iterator();
            flag = false;
            break;
         }

         while (true) {
            if (flag) {
               if (set.contains(track)) {
                  rules = rules.withRule(track, track, 100);
                  if (flag2 == 0L) {
                     rules = rules.withRule(track, track, 0);
                  }
               } else {
                  rules = rules.withRule(track, track, 0);
               }

               if (flag2 != 0L) {
                  flag = false;
                  continue;
               }
            } else if (iterator.hasNext()) {
               track = (Track)iterator.next();
               flag = true;
               continue;
            }

            return rules;
         }
      }
   }

   private static ValueRules applyExcludes(ValueRules rules, String s) {
      int flag2 = NodeGraph.flagMask();
      if (s == null) {
         return rules;
      } else if (s.equals("")) {
         return ValueRules.EMPTY;
      } else {
         for (String s1 : StringSplitter.splitCommaOrSpace(s)) {
            Track track = Lookup.findTrack(s1);
            if (track == null && flag2 == 0L) {
               continue;
            }

            Iterator iterator = OptionRegistry.getOptions().iterator();

            while (true) {
               if (iterator.hasNext()) {
                  rules = rules.withRule(track, (Track)iterator.next(), 0);
                  if (flag2 != 0L) {
                     break;
                  }

                  if (flag2 == 0L) {
                     continue;
                  }
               }

               if (flag2 != 0L) {
                  return rules;
               }

               break;
            }
         }

         return rules;
      }
   }

   public void setTitle(String s) {
      title = s;
   }

   public boolean isVerbose() {
      return verbose;
   }

   public String normalizeName(String s) {
      if (s != null && !s.isEmpty()) {
          if (s.startsWith(NodeGraph.stringTable[43])) {
            DebugLog.printLabeled(NodeGraph.stringTable[30], (Object) s);
            s = NodeGraph.stringTable[76] + s.substring(NodeGraph.stringTable[11].length());
         }

         return s;
      } else {
         return s;
      }
   }

   public static int getFlags() {
      return flags;
   }

   public static void setFlags(int flags) {
      NodeGraph.flags = flags;
   }

   public static int flagMask() {
      return getFlags() == 0L ? 117 : 0;
   }

   private static Exception wrap(Exception e) {
      return e;
   }

   /** A tag list's name for a column: the column of that name, made if new. */
   public Column addName(String s) {
      return getOrCreateNode(s);
   }

   public String format(java.util.Set<Column> set) {
      return encodeSet(set);
   }
}
