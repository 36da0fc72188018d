package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RuleIo {
   private final Session owner;
   private final Set<String> warned;
   private static final String[] strings;

   // Decodes the string table used by this class.
   static {
      String[] table = new String[54];
      java.util.Arrays.fill(table, "");
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char partLength = '\u0017';
      int offset = -1;
      outer:
      while(true) {
         if (packedLength == 0) { strings = table; break; }
         int seed = 61;
         offset++;
         String part = packed.substring(offset, offset + partLength);
         int stage = -1;
         while(true) {
            int currentStage = stage;
            int stageAlias = stage;
            char[] chars = part.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seedCopy = seed;
            int decoding;
            if (charCount <= 1) {
               decoding = 0;
            } else {
               decoding = 1;
            }
            while(true) {
               if (decoding != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int seedAlias = seedCopy;
                  limit = limitCopy;
                  if (limitCopy <= index) {
                     String decodedPart = new String(buffer).intern();
                     int limitAlias = limit;
                     switch (currentStage) {
                        case 0:
                           table[count++] = decodedPart;
                           if ((offset += partLength) < packedLength) {
                              partLength = packed.charAt(offset);
                              break;
                           }
                           strings = table;
                           break outer;
                        default:
                           table[count++] = decodedPart;
                           if ((offset += partLength) < packedLength) {
                              partLength = packed.charAt(offset);
                              continue outer;
                           }
                           packed = "";
                           packedLength = "".length();
                           partLength = '\u0003';
                           offset = -1;
                           break;
                     }
                     seed = 117;
                     offset++;
                     part = packed.substring(offset, offset + partLength);
                     stage = 0;
                     break;
                  }
                  decoding = 0;
                  continue;
               }
               int mixSeed = seedCopy;
               char[] target = buffer;
               int position = index;
               while(true) {
                  char[] targetAlias = target;
                  int positionAlias = position;
                  int mixAlias = mixSeed;
                  char ch = target[position];
                  int mask;
                  switch (index % 7) {
                     case 0:
                        mask = 30;
                        break;
                     case 1:
                        mask = 102;
                        break;
                     case 2:
                        mask = 21;
                        break;
                     case 3:
                        mask = 118;
                        break;
                     case 4:
                        mask = 11;
                        break;
                     case 5:
                        mask = 46;
                        break;
                     default:
                        mask = 92;
                        break;
                  }
                  targetAlias[positionAlias] = (char) (ch ^ (mixAlias ^ mask));
                  index++;
                  if (seedCopy != 0) {
                     decoding = 1;
                     break;
                  }
                  mixSeed = seedCopy;
                  target = buffer;
                  position = seedCopy;
               }
            }
         }
      }
   }

   RuleIo(Session owner) {
      this.warned = new HashSet<>();
      this.owner = owner;
   }

   void writeEntries(CompactXmlWriter writer, boolean taxonomy) {
      List<Item3> items = this.owner.getAllDocumentsList();
      boolean flag = ExecutionFlags.getPrimaryFlag() == 0;
      StepChain stats = this.owner.getLibrary();
      ExecutionFlags fx = this.owner.getLocalization();
      writer.startObject(strings[8]);

      try {
         Iterator documents = items.iterator();

         while(true) {
            if (!documents.hasNext()) {
               break;
            }

            Item3 item = (Item3)documents.next();
            if (flag) {
               return;
            }

            Iterator scopes = stats.getScopes().iterator();

            while(true) {
               if (!scopes.hasNext()) {
                  break;
               }

               TreeNode4 node = (TreeNode4)scopes.next();
               writer.startObject(strings[6]);
               writer.writeString(strings[11], item.getDisplayName(taxonomy));
               writer.writeString("", node.getDisplayName(taxonomy));
               Iterator allItems = AttributeRegistry.getAllItems().iterator();

               while(true) {
                  if (!allItems.hasNext()) {
                     break;
                  }

                  Node3 entry = (Node3)allItems.next();

                  try {
                     if (entry.isHidden() && !flag) {
                        continue;
                     }
                  } catch (Exception ex) {
                     throw wrap(ex);
                  }

                  Status status = fx.getStatus(item, node, entry);

                  try {
                     if (Status.isUnset(status) && !flag) {
                        continue;
                     }
                  } catch (Exception ex) {
                     throw wrap(ex);
                  }

                  writer.startObject(strings[6]);
                  entry.writeTo(writer, (String)null);
                  writer.writeString("", status.format());
                  writer.endObject();
                  if (flag) {
                     break;
                  }
               }

               writer.endObject();
               if (flag) {
                  break;
               }
            }
         }
      } catch (Exception ex) {
         ErrorDialogs.showError(strings[29], (Throwable)ex);
      }

      writer.endObject(strings[8]);
   }

   void writeOverrides(CompactXmlWriter writer, boolean taxonomy, Map<CellKey, Status> entries) {
      try {
         boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
         List<Item3> items = this.owner.getDocumentList();
         StepChain stats = this.owner.getLibrary();
         Set<Topic> pages = new HashSet();
         Iterator keys = entries.keySet().iterator();

         while(true) {
            if (keys.hasNext()) {
               CellKey entry = (CellKey)keys.next();

               try {
                  pages.add(entry.getTarget().getTree());
                  if (flag) {
                     break;
                  }

                  if (!flag) {
                     continue;
                  }
               } catch (Exception ex) {
                  throw wrap(ex);
               }
            }

            writer.startObject(strings[8]);
            break;
         }

         try {
            Iterator pageIt = pages.iterator();

            while(true) {
               if (!pageIt.hasNext()) {
                  break;
               }

               Topic page3 = (Topic)pageIt.next();
               if (flag) {
                  return;
               }

               Iterator documents = items.iterator();

               while(true) {
                  if (!documents.hasNext()) {
                     break;
                  }

                  Item3 item3 = (Item3)documents.next();
                  Iterator scopes = stats.getScopes().iterator();

                  while(true) {
                     if (!scopes.hasNext()) {
                        break;
                     }

                     TreeNode4 node3 = (TreeNode4)scopes.next();

                     try {
                        if (node3.isHidden() && !flag) {
                           continue;
                        }

                        if (!stats.includes(node3) && !flag) {
                           continue;
                        }
                     } catch (Exception ex) {
                        throw wrap(ex);
                     }

                     writer.startObject(strings[6]);
                     writer.writeString(strings[10], page3.getName());
                     writer.writeString(strings[11], item3.getDisplayName(taxonomy));
                     writer.writeString("", node3.getDisplayName(taxonomy));
                     Iterator entryIt = entries.entrySet().iterator();

                     while(entryIt.hasNext()) {
                        Map.Entry<CellKey, Status> entry = (Map.Entry)entryIt.next();
                        CellKey item = entry.getKey();
                        Topic page43 = item.getTarget().getTree();

                        try {
                           if (page43 != page3 && !flag) {
                              continue;
                           }

                           if (item.getNode() != item3 && !flag) {
                              continue;
                           }

                           if (item.getPath() != node3 && !flag) {
                              continue;
                           }

                           if (item.getNode() != null && !items.contains(item.getNode()) && !flag) {
                              continue;
                           }
                        } catch (Exception ex) {
                           throw wrap(ex);
                        }

                        Status v = entry.getValue();

                        try {
                           if (!Status.isUnset(v)) {
                              this.writeOverride(writer, item, v, taxonomy);
                           }
                        } catch (Exception ex) {
                           throw wrap(ex);
                        }

                        if (flag) {
                           break;
                        }
                     }

                     writer.endObject();
                     if (flag) {
                        break;
                     }
                  }
               }
            }
         } catch (Exception ex) {
            ErrorDialogs.showError(strings[2], (Throwable)ex);
         }

         writer.endObject(strings[8]);
      } catch (Throwable t) {
         throw sneaky(t);
      }
   }

   private void writeOverride(CompactXmlWriter writer, CellKey override, Status status, boolean showSection) {
      Item3 document = override.getNode();
      if (document != null) {
         if (this.owner.accept(document)) {
            writer.startObject(strings[6]);
            override.getTarget().onAttach(writer, (String)null);
            writer.writeString("", status.format());
            writer.endObject();
         }
      }
   }

   private Node3 resolveGroup(Header countingNodes, Node child) {
      boolean flag = ExecutionFlags.getPrimaryFlag() != 0;
      if (child.hasAttr(strings[13])) {
         String key = child.getAttr(strings[15]);
         String value = child.getAttr(strings[28], (String)null);
         Node3 symbol;
         if (key != null) {
            symbol = countingNodes.getScopedEntry(key, value);
            if (!flag) {
               symbol = countingNodes.findNode(value);
            }
         } else {
            symbol = countingNodes.findNode(value);
         }

         if (symbol == null) {
            return null;
         } else {
            return symbol.isDeprecated() ? null : symbol;
         }
      } else if (child.hasAttr("")) {
         String key = child.getAttr("", (String)null);
         Node3 symbol = new Node3(key);
         countingNodes.put(key, symbol);
         return symbol;
      } else {
         return null;
      }
   }

   private Element readDecision(Node child, Topic page4) {
      if (page4 == null) {
         return null;
      } else {
         String id;
         if (child.hasAttr(strings[33])) {
            id = child.getAttr(strings[45], (String)null);
            Element element = this.createDecision(page4, TagKind.Control, id);
            if (element == null) {
               DebugLog2.reportMissing(page4.getName(), id);
            }

            return element;
         } else if (child.hasAttr(strings[53])) {
            id = child.getAttr(strings[31], (String)null);
            Element item3 = this.createDecision(page4, TagKind.Question, id);
            if (item3 == null) {
               DebugLog2.reportUnresolved(page4.getName(), id);
            }

            return item3;
         } else if (child.hasAttr(strings[40])) {
            id = child.getAttr(strings[44], (String)null);
            Element item2 = this.createDecision(page4, TagKind.Question, id);
            if (item2 == null) {
               DebugLog2.reportMissing(page4.getName(), id);
            }

            return item2;
         } else if (child.hasAttr(strings[41])) {
            id = child.getAttr(strings[18], (String)null);
            Element item = this.createDecision(page4, TagKind.See, id);
            if (item == null) {
               DebugLog2.reportMissing(page4.getName(), id);
            }

            return item;
         } else {
            return null;
         }
      }
   }

   private Element createDecision(Topic page, TagKind kind, String id) {
      Element element = Container2.create(page, id);
      if (page instanceof RootContext) {
         element.setKind(kind);
      }

      return element;
   }

   void readAll(Node root) {
      boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
      if (root != null) {
         Iterator children = root.getChildren(strings[23]).iterator();

         while(children.hasNext()) {
            Node child = (Node)children.next();
            Item3 k = Lookup.findDocument(this.owner, child.getAttr(strings[50], strings[12]));
            if (k != null) {
               this.readSection(k, child);
            }

            if (flag) {
               break;
            }
         }
      }

   }

   private void readSection(Item3 document, Node Rule) {
      boolean flag = ExecutionFlags.getPrimaryFlag() != 0;
      Iterator children = Rule.getChildren(strings[26]).iterator();

      while(children.hasNext()) {
         Node child = (Node)children.next();
         this.readTarget(document, child);
         if (!flag) {
            break;
         }
      }

   }

   private void readTarget(Item3 k, Node child) {
      boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
      String value = child.getAttr("", (String)null);
      TreeNode4 node = this.resolveScope(value, (TreeNode4)null);
      if (node != null) {
         Iterator children = child.getChildren(strings[14]).iterator();

         while(children.hasNext()) {
            Node item = (Node)children.next();
            this.readValue(k, node, item);
            if (flag) {
               break;
            }
         }
      }

   }

   private void readValue(Item3 k, TreeNode4 node, Node Rule) {
      String ax = Rule.getAttr("", (String)null);
      Status v = this.readStatus(Rule);
      if (ax == null) {
         DebugLog2.log(LogLevel.ERROR, Messages.get(strings[51]));
      } else {
         Node3 ax2 = AttributeRegistry.getDefaultItems().findNode(ax);
         if (ax2 != null) {
            if (!ax2.isReadOnly()) {
               this.owner.getLocalization().setStatus(ax2, k, node, v);
            }
         }
      }
   }

   private Status readStatus(Node Rule) {
      try {
         Status status = Status.ANY;
         if (Rule.hasAttr("")) {
            String s = Rule.getAttr("", (String)null);

            try {
               if (s.equals("")) {
                  return Status.UNK;
               }
            } catch (Exception ex) {
               throw wrap(ex);
            }

            try {
               if (s.equals(strings[7])) {
                  return Status.NA;
               }
            } catch (Exception ex) {
               throw wrap(ex);
            }

            try {
               if (s.equals(" ")) {
                  return status;
               }
            } catch (Exception ex) {
               throw wrap(ex);
            }

            try {
               return Status.of(Double.parseDouble(s));
            } catch (Exception ex) {
               DebugLog2.log(LogLevel.ERROR, Messages.format(strings[0], s));
               return status;
            }
         }

         try {
            return Rule.hasAttr("") ? Status.parse(Rule.getAttr("", status.format())) : status;
         } catch (Exception ex) {
            throw wrap(ex);
         }
      } catch (Throwable t) {
         throw sneaky(t);
      }
   }

   private TreeNode4 resolveScope(String id, TreeNode4 fallback) {
      return id == null || id.isEmpty() ? fallback : Lookup.findScope(this.owner, id);
   }

   void writeCategories(CompactXmlWriter writer, boolean taxonomy, Map<NodeKey, CategoryLevels> entries) {
      boolean flag = ExecutionFlags.getPrimaryFlag() != 0;
      List<Item3> items = this.owner.getAllDocumentsList();
      StepChain stats = this.owner.getLibrary();
      writer.startObject(strings[35]);

      try {
         Iterator entryIt = entries.entrySet().iterator();

         while(true) {
            if (!entryIt.hasNext()) {
               break;
            }

            Map.Entry<NodeKey, CategoryLevels> entry = (Map.Entry)entryIt.next();
            NodeKey category = entry.getKey();

            try {
               if (!flag) {
                  return;
               }

               if (category.getNode() != null) {
                  if (!items.contains(category.getNode()) && flag) {
                     continue;
                  }
               }

               if (!stats.includes(category.getPath()) && flag) {
                  continue;
               }
            } catch (Exception ex) {
               throw wrap(ex);
            }

            Iterator levels = entry.getValue().getLevels().entrySet().iterator();

            while(levels.hasNext()) {
               Map.Entry<Node3, Node3> level = (Map.Entry)levels.next();
               this.writeCategory(writer, category, level.getKey(), level.getValue(), taxonomy);
               if (!flag) {
                  break;
               }
            }

            if (!flag) {
               break;
            }
         }
      } catch (Exception ex) {
         ErrorDialogs.showError(strings[39], (Throwable)ex);
      }

      writer.endObject(strings[35]);
   }

   private void writeCategory(CompactXmlWriter writer, NodeKey category, Node3 group, Node3 value, boolean taxonomy) {
      Item3 symbol = category.getNode();
      if (symbol != null) {
         if (this.owner.accept(symbol)) {
            writer.startObject(strings[38]);
            writer.writeString(strings[11], symbol.getDisplayName(taxonomy));
            writer.writeString("", category.getPath().getDisplayName(taxonomy));
            group.writeTo(writer, strings[49]);
            value.writeTo(writer, strings[20]);
            writer.endObject();
         }
      }
   }

   void writeLevels(CompactXmlWriter writer, boolean taxonomy, Map<NodeKey, LevelMap> entries) {
      List<Item3> items = this.owner.getDocumentList();
      boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
      StepChain stats = this.owner.getLibrary();
      writer.startObject(strings[35]);

      try {
         Iterator entryIt = entries.entrySet().iterator();

         while(true) {
            if (!entryIt.hasNext()) {
               break;
            }

            Map.Entry<NodeKey, LevelMap> entry = (Map.Entry)entryIt.next();
            NodeKey category = entry.getKey();

            try {
               if (flag) {
                  return;
               }

               if (category.getNode() != null) {
                  if (!items.contains(category.getNode()) && !flag) {
                     continue;
                  }
               }

               if (!stats.includes(category.getPath()) && !flag) {
                  continue;
               }
            } catch (Exception ex) {
               throw wrap(ex);
            }

            Iterator levels = entry.getValue().getMap().entrySet().iterator();

            while(levels.hasNext()) {
               Map.Entry<Element, Element> level = (Map.Entry)levels.next();
               this.writeLevel(writer, category, level.getKey(), level.getValue(), taxonomy);
               if (flag) {
                  break;
               }
            }

            if (flag) {
               break;
            }
         }
      } catch (Exception ex) {
         ErrorDialogs.showError(strings[19], (Throwable)ex);
      }

      writer.endObject(strings[35]);
   }

   private void writeLevel(CompactXmlWriter writer, NodeKey category, Element element, Element decision, boolean taxonomy) {
      Item3 item = category.getNode();
      if (item != null) {
         if (this.owner.accept(item)) {
            writer.startObject(strings[48]);
            writer.writeString(strings[11], item.getDisplayName(taxonomy));
            writer.writeString("", category.getPath().getDisplayName(taxonomy));
            element.writeTo(writer, strings[1]);
            decision.onAttach(writer, strings[42]);
            writer.endObject();
         }
      }
   }

   private Element readMarkNamed(Node child, String line) {
      String id = child.getAttr(strings[10], (String)null);
      Topic page2 = this.owner.lookupPage(id);
      if (page2 == null) {
         return null;
      } else {
         String column = child.getAttr(line, (String)null);
         return column != null && column.length() != 0 ? page2.findElement(column) : null;
      }
   }

   void readBindings(Node Rule, Map<Binding, Status> bindings) {
      boolean flag = ExecutionFlags.getPrimaryFlag() != 0;
      if (Rule != null) {
         Iterator groups = Rule.getChildrenAny(
            new String[]{strings[47], strings[3], strings[34]}).iterator();

         while(groups.hasNext()) {
            Node child = (Node)groups.next();
            this.readBindingGroup(child, bindings);
            if (!flag) {
               break;
            }
         }
      }

   }

   private void readBindingGroup(Node Rule, Map<Binding, Status> bindings) {
      boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
      Iterator children = Rule.getChildren(strings[17]).iterator();

      while(children.hasNext()) {
         Node child = (Node)children.next();

         if (!child.hasAttr(strings[46])) {
            this.readBinding(child, (Item3)null, (TreeNode4)null, bindings);
         }

         if (flag) {
            break;
         }
      }

   }

   private void readBinding(Node child, Item3 k, TreeNode4 node, Map<Binding, Status> bindings) {
      boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
      String value = child.getAttr("", (String)null);
      TreeNode4 node2 = this.resolveScope(value, node);
      if (node2 != null) {
         Status v = this.readStatus(child);
         Item3 k2 = null;
         if (child.hasAttr(strings[11]) || child.hasAttr(strings[32])) {
            String id = child.getAttr(strings[11], (String)null);
            if (id == null) {
               id = child.getAttr(strings[32], (String)null);
            }

            k2 = Lookup.findDocument(this.owner, id);
         }

         if (k2 == null) {
            k2 = k;
         }

         if (k2 != null) {
            Node3 symbol = this.resolveGroup(AttributeRegistry.getDefaultItems(), child);
            if (symbol == null) {
               String id = child.getAttr(strings[28], (String)null);
               if (id != null) {
                  symbol = AttributeRegistry.findItem(id);
               }
            }

            if (symbol != null) {
               bindings.put(new Binding(k2, node2, symbol), v);
            } else {
               String id = child.getAttr(strings[28]);
               Node3 symbol3 = AttributeRegistry.getDefaultItems().getNamed(id);
               if (symbol3 != null) {
                  bindings.put(new Binding(k2, node2, symbol3), v);
               } else {
                  Iterator children = child.getChildren(strings[6]).iterator();

                  while(children.hasNext()) {
                     Node child2 = (Node)children.next();
                     this.readBinding(child2, k2, node2, bindings);
                     if (flag) {
                        break;
                     }
                  }

               }
            }
         }
      }
   }

   void readRules(Node Rule) {
      boolean flag = ExecutionFlags.getPrimaryFlag() != 0;
      if (Rule != null) {
         Header symbols = AttributeRegistry.getDefaultItems();
         RuleBuilder addBinding = new RuleBuilder(this, null);
         Iterator sets = Rule.getChildren(strings[35]).iterator();

         while(true) {
            while(sets.hasNext()) {
               Node child = (Node)sets.next();
               if (!flag) {
                  return;
               }

               Iterator levels = child.getChildren(strings[48]).iterator();

               while(levels.hasNext()) {
                  Node item = (Node)levels.next();

                  if (item.hasAttr(strings[10]) && flag) {
                     continue;
                  }

                  String id = item.getAttr("", (String)null);
                  TreeNode4 node = this.resolveScope(id, (TreeNode4)null);
                  if (node == null) {
                     return;
                  }

                  Item3 document = null;
                  if (item.hasAttr(strings[11])) {
                     String column = item.getAttr(strings[11], (String)null);
                     document = Lookup.findDocument(this.owner, column);
                     if (document == null) {
                        return;
                     }
                  }

                  id = item.getAttr(strings[42]);
                  Node3 symbol = AttributeRegistry.findItem(id);
                  if (symbol != null || !flag) {
                     Node3 hedge = symbols.getAlias(id);
                     if (hedge != null) {
                        symbol = hedge;
                     }

                     addBinding.add(document, node, symbol);
                     if (!flag) {
                        break;
                     }
                  }
               }

               if (!flag) {
                  break;
               }
            }

            addBinding.commit();
            return;
         }
      }

   }

   void readOverrides(Node Rule, Map<CellKey, Status> result) {
      boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
      if (Rule != null) {
         Iterator groups = Rule.getChildrenAny(
            new String[]{strings[29], strings[8], strings[37]}).iterator();

         while(groups.hasNext()) {
            Node child = (Node)groups.next();
            this.readOverrideGroup(child, result);
            if (flag) {
               break;
            }
         }
      }

   }

   private void readOverrideGroup(Node Rule, Map<CellKey, Status> result) {
      boolean flag = ExecutionFlags.getPrimaryFlag() != 0;
      Iterator children = Rule.getChildren(strings[6]).iterator();

      while(children.hasNext()) {
         Node child = (Node)children.next();

         if (child.hasAttr(strings[10])) {
            this.readOverrideEntry(child, (Topic)null, (Item3)null, (TreeNode4)null, result);
         }

         if (!flag) {
            break;
         }
      }

   }

   private void readOverrideEntry(Node child, Topic page2, Item3 k, TreeNode4 node, Map<CellKey, Status> result) {
      boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
      Topic page3 = null;
      String id = child.getAttr(strings[10], (String)null);
      if (id != null) {
         page3 = this.owner.lookupPage(id);
      }

      warn: {
         if (page3 == null) {
            page3 = page2;
            if (!flag) {
               break warn;
            }
         }

         if (this.warned.add(id)) {
            DebugLog2.log(LogLevel.INFO, page3.toString());
         }
      }

      if (page3 != null) {
         page3 = this.owner.resolvePage(page3);
         String value = child.getAttr("", (String)null);
         TreeNode4 node2 = this.resolveScope(value, node);
         if (node2 != null) {
            Status v = this.readStatus(child);
            Item3 k2 = null;
            if (child.hasAttr(strings[30]) || child.hasAttr(strings[52])) {
               String id2 = child.getAttr(strings[11], (String)null);
               if (id2 == null) {
                  id2 = child.getAttr(strings[32], (String)null);
               }

               k2 = Lookup.findDocument(this.owner, id2);
            }

            if (k2 == null) {
               k2 = k;
            }

            if (k2 != null) {
               Element element = this.readDecision(child, page3);
               if (element != null) {
                  result.put(new CellKey(k2, node2, element), v);
               } else {
                  Iterator children = child.getChildren(strings[6]).iterator();

                  while(children.hasNext()) {
                     Node child2 = (Node)children.next();
                     this.readOverrideEntry(child2, page3, k2, node2, result);
                     if (flag) {
                        break;
                     }
                  }

               }
            }
         }
      }
   }

   void readLinks(Node Rule) {
      boolean flag = ExecutionFlags.getSecondaryFlag() != 0;
      if (Rule != null) {
         ExecutionFlags fx = this.owner.getLocalization();
         Iterator sets = Rule.getChildren(strings[35]).iterator();

         nextSet:
         while(true) {
            boolean hasNext = sets.hasNext();

            while(hasNext) {
               Iterator levels = ((Node)sets.next()).getChildren(strings[48]).iterator();

               while(true) {
                  if (levels.hasNext()) {
                     Node child = (Node)levels.next();
                     hasNext = child.hasAttr(strings[10]);
                     if (flag) {
                        break;
                     }

                     if (!hasNext && !flag) {
                        continue;
                     }

                     String id = child.getAttr("", (String)null);
                     TreeNode4 node = this.resolveScope(id, (TreeNode4)null);
                     if (node == null) {
                        return;
                     }

                     Item3 document = null;
                     if (child.hasAttr(strings[11])) {
                        String column = child.getAttr(strings[11], (String)null);
                        document = Lookup.findDocument(this.owner, column);
                        if (document == null) {
                           return;
                        }
                     }

                     Element element = this.readMarkNamed(child, strings[42]);
                     if (element != null) {
                        fx.addLink(document, node, element);
                     }

                     if (!flag) {
                        continue;
                     }
                  }

                  if (flag) {
                     return;
                  }

                  continue nextSet;
               }
            }

            return;
         }
      }
   }

   void readMappings(Node root) {
      try {
         boolean flag = ExecutionFlags.getPrimaryFlag() != 0;

         try {
            if (root == null) {
               return;
            }
         } catch (Exception ex) {
            throw wrap(ex);
         }

         for (Object current : root.getChildren(strings[36])) {
            mappingLoop:
            while(true) {
               Node mapping = (Node)current;

               try {
                  EntryKind ax = Component2.parse(mapping.getAttr(strings[4]));
                  if (ax == null && flag) {
                     break;
                  }

                  Header symbolGroup = AttributeRegistry.getItemsFor(ax);
                  if (symbolGroup == null && flag) {
                     break;
                  }

                  pageLoop:
                  for (Node pageMap : mapping.getChildren(strings[24])) {
                     Account page = Lookup.findPageNode(this.owner, pageMap.getAttr(strings[16]));
                     current = page;
                     if (flag) {
                        try {
                           if (current == null && flag) {
                              continue;
                           }
                        } catch (Exception ex) {
                           throw wrap(ex);
                        }

                        Diagnostic diagnostic = page.getDiagnostic();
                        Iterator overrides = pageMap.getChildren(strings[21]).iterator();

                        overrideLoop:
                        while(true) {
                           afterOverrides: {
                              if (overrides.hasNext()) {
                                 Node entries = (Node)overrides.next();
                                 ChartStyle chart = Lookup.findChartStyle(this.owner, entries.getAttr(strings[43]));
                                 current = chart;
                                 if (flag) {
                                    try {
                                       if (current == null && flag) {
                                          continue;
                                       }
                                    } catch (Exception ex) {
                                       throw wrap(ex);
                                    }

                                    SelectionTracker style = chart.seriesFor(diagnostic);
                                    Iterator items = entries.getChildren(strings[27]).iterator();

                                    while(true) {
                                       if (items.hasNext()) {
                                          Node3 symbol = Lookup.findItem(symbolGroup, ((Node)items.next()).getAttr(strings[5]));
                                          current = symbol;
                                          if (!flag) {
                                             break;
                                          }

                                          try {
                                             if (current == null && flag) {
                                                continue;
                                             }
                                          } catch (Exception ex) {
                                             throw wrap(ex);
                                          }

                                          style.setApp(symbol, false);
                                          if (flag) {
                                             continue;
                                          }
                                       }

                                       if (!flag) {
                                          break afterOverrides;
                                       }

                                       continue overrideLoop;
                                    }
                                 }

                                 break;
                              }
                           }

                           thresholdLoop:
                           for (Node threshold : pageMap.getChildren(strings[9])) {
                              TreeNode4 node = Lookup.findScope(this.owner, threshold.getAttr(strings[43]));
                              current = node;
                              if (flag) {
                                 try {
                                    if (current == null && flag) {
                                       continue;
                                    }
                                 } catch (Exception ex) {
                                    throw wrap(ex);
                                 }

                                 Iterator values = threshold.getChildren("").iterator();

                                 while(true) {
                                    if (values.hasNext()) {
                                       Node valueNode = (Node)values.next();
                                       Status status = Status.fromText(valueNode.getAttr(""));
                                       current = status;
                                       if (!flag) {
                                          break;
                                       }

                                       try {
                                          if (current == null && flag) {
                                             continue;
                                          }
                                       } catch (Exception ex) {
                                          throw wrap(ex);
                                       }

                                       Node3 symbol = Lookup.findItem(symbolGroup, valueNode.getAttr(strings[22]));

                                       try {
                                          if (symbol == null && flag) {
                                             continue;
                                          }
                                       } catch (Exception ex) {
                                          throw wrap(ex);
                                       }

                                       this.owner.getLocalization().setMappedStatus(symbol, diagnostic, node, status);
                                       if (flag) {
                                          continue;
                                       }
                                    }

                                    if (!flag) {
                                       break thresholdLoop;
                                    }

                                    continue thresholdLoop;
                                 }
                              }

                              continue mappingLoop;
                           }

                           if (!flag) {
                              break pageLoop;
                           }

                           continue pageLoop;
                        }
                     }

                     continue mappingLoop;
                  }
               } catch (Exception ex) {
                  DebugLog.passThrough(ex);
               }

               if (!flag) {
                  return;
               }

               break;
            }
         }
      } catch (Throwable t) {
         throw sneaky(t);
      }
   }

   static Session getOwner(RuleIo rules) {
      return rules.owner;
   }

   private static Exception wrap(Exception ex) {
      return ex;
   }

   private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
      throw (T) t;
   }
}
