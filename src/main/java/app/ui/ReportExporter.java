/*
 * Writes a report about the selected accounts of an application context, in a form chosen by the
 * node name of the settings element. export builds one instance; its constructor resolves the
 * selected accounts and the category and change filters from the context's references, then
 * creates the ReportLog and the ExportWriter that share them. The tree forms first build
 * ConditionNode trees per group or per scope, split by each account's linked-flags state, and then
 * print them through writeSection and writeSectionAt. The index form writes a detail block per
 * account, and the summary form filters accounts and hands them to the ExportWriter. Every write
 * goes through the single ReportLog field, so output order is the order of these calls.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportExporter {
   /**
    * Settings element: its node name picks the export form, and its attributes supply the options
    * read by the constructor and the write methods.
    */
   private final ConfigElement settings;
   private final AppContext context;
   /**
    * Accounts resolved from the context at construction; filterMembers, writeMembers and
    * collectMembers only keep accounts contained here.
    */
   private final List<Account> selected;
   /**
    * Category filters; addIfTypeMatches checks them and they are also handed to the ExportWriter.
    */
   private final List<Track> typeFilters;
   /**
    * Change filters; addIfMemberMatches checks them and they are also handed to the ExportWriter.
    */
   private final List<Flags> memberFilters;
   /**
    * Output sink shared by every write method and passed to the ExportWriter, so both append to
    * the same report.
    */
   private final ReportLog writer;
   private final ExportWriter formatter;
   /**
    * Text table filled once by the static initializer and read by index for attribute names,
    * patterns and message keys.
    */
   private static final String[] strings;

   /**
    * Entry point: builds an exporter, then maps the lowercased node name of its settings to one of
    * four writers.
    */
   public static void export(AppContext context) {
      int flag = AppContext.flagB();
      ReportExporter exporter = new ReportExporter(context);
      String format = exporter.settings.getNodeName().toLowerCase();
      byte kind = -1;
      // The hash narrows the candidates and equals confirms the match, so a name that only shares
      // a hash keeps kind -1.
      switch(format.hashCode()) {
      case -131497455:
         if (format.equals(strings[21])) {
            kind = 0;
         }
         break;
      case 853436500:
         if (format.equals(strings[13])) {
            kind = 1;
         }
         break;
      case 2093540694:
         if (format.equals(strings[10])) {
            kind = 3;
         }
         break;
      case 2105880617:
         if (format.equals(strings[29])) {
            kind = 2;
         }
      }

      // Kind 0 runs writeIndex, 1 writeFile, 2 writeSections and 3 writeSummary; each case returns
      // after its writer only when flag is nonzero. With kind -1 no writer runs and only the
      // default case logs the settings element at ERROR level.
      switch(kind) {
      case 0:
         exporter.writeIndex();
         if (flag != 0) {
            return;
         }
      case 1:
         exporter.writeFile();
         if (flag != 0) {
            return;
         }
      case 2:
         exporter.writeSections();
         if (flag != 0) {
            return;
         }
      case 3:
         exporter.writeSummary();
         if (flag != 0) {
            return;
         }
      default:
         ErrorLog.log(LogLevel.ERROR, exporter.settings);
      }
   }

   /**
    * The order of steps matters: settings, the log and both filter lists must exist before the
    * ExportWriter is built, since it receives all of them.
    */
   private ReportExporter(AppContext context) {
      this.settings = context.getSettings();
      this.context = context;
      this.writer = new ReportLog(context);
      this.selected = context.resolveAccounts(context.getAccountRefs());
      this.typeFilters = context.resolveCategories(context.getCategoryRefs());
      this.memberFilters = context.resolveChanges(context.getChangeRefs());
      // A missing attribute falls back to false here and to true on the next line.
      boolean primaryOption = this.settings.getBooleanAttrOr(strings[30], false);
      boolean secondaryOption = this.settings.getBooleanAttrOr(strings[28], true);
      this.formatter = new ExportWriter(this.typeFilters, this.memberFilters, this.writer, primaryOption, secondaryOption);
   }

   private void writeFile() {
      // A missing attribute yields the default given here instead of null; the selected accounts
      // go to the context unchanged.
      String target = this.settings.getAttrOr(strings[5], "");
      this.context.exportTo(target, this.selected);
   }

   private void writeSections() {
      int flag = AppContext.flagC();
      // Calling equalsIgnoreCase on the table entry means a null attribute just compares unequal
      // instead of throwing. A match writes the package tree, which returns at once only when flag
      // is zero.
      if (strings[20].equalsIgnoreCase(this.settings.getAttr(strings[12]))) {
         this.writePackageTree();
         if (flag == 0) {
            return;
         }
      }

      this.writeClassTree();
   }

   private void writeClassTree() {
      // Builds two trees over every group of the session's model, one for accounts with linked
      // flags and one for those without, and prints each through writeSection.
      Session session = this.context.getWorkspace();
      int flag = AppContext.flagC();
      HistoryModel cache = session.getPlayer();
      Column root = AttributeRegistry.getPrimaryRepo().getRootNode();
      // The linked tree is labelled with the name of the primary repository's root node.
      ConditionNode linkedTree = new ConditionNode(true, root.getName());
      Iterator linkedGroups = cache.getGroups().iterator();

      while(true) {
         if (linkedGroups.hasNext()) {
            Group group = (Group)linkedGroups.next();
            // Each group node's label fills a table pattern with a message and the group name;
            // writeMembers then adds that group's accounts whose linked state is true.
            ConditionNode groupNode = linkedTree.addChild(true, String.format(strings[25], Messages.getMessage(strings[22]), group.toString()));
            this.writeMembers(groupNode, true, group.getMembers());
            if (flag != 0) {
               break;
            }

            continue;
         }

         this.writeSection(linkedTree);
         break;
      }

      // Second pass over the same groups, with writeMembers keeping only accounts whose linked
      // state is false.
      ConditionNode unlinkedTree = new ConditionNode(true, Messages.getMessage(strings[18]));
      Iterator unlinkedGroups = cache.getGroups().iterator();

      while(unlinkedGroups.hasNext()) {
         Group group = (Group)unlinkedGroups.next();
         ConditionNode groupNode = unlinkedTree.addChild(true, String.format(strings[6], Messages.getMessage(strings[8]), group.toString()));
         this.writeMembers(groupNode, false, group.getMembers());
         if (flag != 0) {
            return;
         }
      }

      this.writeSection(unlinkedTree);
   }

   private void writePackageTree() {
      // Writes one tree per resolved scope, each with a linked and an unlinked branch that hold
      // only the groups and accounts collectMembers found for that scope.
      Session session = this.context.getWorkspace();
      HistoryModel cache = session.getPlayer();
      int flag = AppContext.flagC();
      Column root = AttributeRegistry.getPrimaryRepo().getRootNode();
      Iterator scopes = this.context.resolveScopes(this.context.getScopeRefs()).iterator();

      nextScope:
      while(true) {
         // proceed first tells whether another scope remains; inside the group loops it is reused
         // to hold whether the group is visible.
         boolean proceed = scopes.hasNext();

         scopeLoop:
         while(proceed) {
            Item3 scope = (Item3)scopes.next();
            String title = String.format(strings[6], Messages.getMessage(strings[19]), scope.toString());
            ConditionNode tree = new ConditionNode(true, title);
            Set visible = new HashSet();
            // Fills visible with the linked accounts of this scope, their ancestors and their
            // groups, so the group test below and writeMemberTree can consult one set.
            this.collectMembers(visible, true, scope);
            ConditionNode linkedNode = tree.addChild(true, root.getName());
            Iterator groups = cache.getGroups().iterator();

            while(true) {
               if (groups.hasNext()) {
                  Group group = (Group)groups.next();
                  // Only groups that collectMembers added to visible get a node, so groups with no
                  // matching account in this scope are left out.
                  proceed = visible.contains(group);
                  if (flag != 0) {
                     break;
                  }

                  if (proceed) {
                     ConditionNode groupNode = linkedNode.addChild(true, group.toString());
                     this.writeMemberTree(groupNode, visible, group.getMembers());
                  }

                  continue;
               }

               // The set is reused for the unlinked branch; without clearing it, linked accounts
               // and their groups would also appear there.
               visible.clear();
               this.collectMembers(visible, false, scope);
               ConditionNode unlinkedNode = tree.addChild(true, Messages.getMessage(strings[9]));
               Iterator unlinkedGroups = cache.getGroups().iterator();

               while(unlinkedGroups.hasNext()) {
                  Group group = (Group)unlinkedGroups.next();
                  proceed = visible.contains(group);
                  if (flag != 0) {
                     continue scopeLoop;
                  }

                  if (proceed) {
                     ConditionNode groupNode = unlinkedNode.addChild(true, group.toString());
                     this.writeMemberTree(groupNode, visible, group.getMembers());
                  }

                  if (flag != 0) {
                     break;
                  }
               }

               this.writeSection(tree);
               if (flag != 0) {
                  return;
               }

               // Restarts the outer loop, which checks for another scope; when none remains, the
               // return below ends the method.
               continue nextScope;
            }
         }

         return;
      }
   }

   // Collects the matching members with their parents, followed by their group.
   private void collectMembers(Set target, boolean linked, Item3 scope) {
      // Iterates every node of the session's model, not just the selected list; the skip tests
      // below apply only when flag is nonzero.
      int flag = AppContext.flagB();
      Iterator nodes = this.context.getWorkspace().getPlayer().getNodes().iterator();

      while(nodes.hasNext()) {
         Account member = (Account)nodes.next();
         if (member.hasChildren() && flag != 0 || !this.selected.contains(member) && flag != 0 || linked != member.hasLinkedFlags() && flag != 0 || member.getScope() != scope && flag != 0) {
            continue;
         }

         Account current = member;

         // Adding each ancestor is needed because writeMemberTree skips any account missing from
         // the set, so a matching leaf is only reachable if its parents are present too. Being a
         // Set, shared ancestors are stored once.
         while(true) {
            if (current != null) {
               target.add(current);
               current = current.getParent();
               if (flag == 0) {
                  break;
               }

               continue;
            }

            // The group goes into the same set so writePackageTree's group test finds it.
            target.add(member.getGroup());
            break;
         }

         if (flag == 0) {
            return;
         }
      }
   }

   private List<Account> filterMembers(Item3 scope, Group group) {
      // Keeps selected accounts that match the given scope and group by reference; a null scope or
      // group turns that test off, so filterMembers(scope, null) gives all selected accounts of
      // that scope in selected order.
      int flag = AppContext.flagC();
      List<Account> result = new ArrayList<>();
      Iterator members = this.selected.iterator();

      while(members.hasNext()) {
         Account member = (Account)members.next();
         if (scope != null && member.getScope() != scope && flag == 0 || group != null && member.getGroup() != group && flag == 0) {
            continue;
         }

         result.add(member);
         if (flag != 0) {
            break;
         }
      }

      return result;
   }

   private void writeMembers(ConditionNode node, boolean linked, List<Account> members) {
      // Recursive: an account with children gets a child node added with true and filled from its
      // children, and an account gets a child added with false when its linked state equals linked
      // and it is in selected.
      int flag = AppContext.flagB();
      Iterator iterator = members.iterator();

      while(iterator.hasNext()) {
         Account member = (Account)iterator.next();
         leaf: {
            if (member.hasChildren()) {
               ConditionNode child = node.addChild(true, member.toString());
               this.writeMembers(child, linked, member.getChildren());
               if (flag != 0) {
                  break leaf;
               }
            }

            if (linked == member.hasLinkedFlags() && this.selected.contains(member)) {
               node.addChild(false, member.toString());
            }
         }

         if (flag == 0) {
            break;
         }
      }

   }

   private void writeMemberTree(ConditionNode node, Set visible, List<Account> members) {
      // Walks the accounts depth-first, skipping any not in visible, which also skips their whole
      // subtree.
      int flag = AppContext.flagC();
      Iterator iterator = members.iterator();

      while(iterator.hasNext()) {
         Account member = (Account)iterator.next();
         if (!visible.contains(member)) {
            continue;
         }

         // An account without children becomes a child added with false; one with children becomes
         // a child added with true and recurses into them.
         if (member.getChildren().isEmpty()) {
            node.addChild(false, member.toString());
            if (flag != 0) {
               ConditionNode child = node.addChild(true, member.toString());
               this.writeMemberTree(child, visible, member.getChildren());
            }
         } else {
            ConditionNode child = node.addChild(true, member.toString());
            this.writeMemberTree(child, visible, member.getChildren());
         }

         if (flag != 0) {
            break;
         }
      }

   }

   private void writeSection(ConditionNode node) {
      // Writes a blank line, then prints the tree only when its root evaluates true: the root
      // label opens a section and its children are written from depth 1 inside one list.
      int flag = AppContext.flagC();
      this.writer.newLine();
      if (node.evaluate()) {
         this.writer.beginSection(node.getLabel());
         this.writer.beginList();
         Iterator children = node.getChildren().iterator();

         while(children.hasNext()) {
            ConditionNode child = (ConditionNode)children.next();
            this.writeSectionAt(1, child);
            if (flag != 0) {
               return;
            }
         }

         this.writer.endList();
      }
   }

   /**
    * Prints a node at the given depth and its children at depth + 1, each level inside its own
    * beginList and endList pair. A node that evaluates false is skipped together with its
    * children.
    */
   private void writeSectionAt(int depth, ConditionNode node) {
      int flag = AppContext.flagC();
      if (node.evaluate()) {
         this.writer.writeItem(depth, node.getLabel());
         this.writer.beginList();
         Iterator children = node.getChildren().iterator();

         while(children.hasNext()) {
            ConditionNode child = (ConditionNode)children.next();
            this.writeSectionAt(depth + 1, child);
            if (flag != 0) {
               return;
            }
         }

         this.writer.endList();
      }
   }

   private void writeIndex() {
      // Writes an index per scope when the attribute matches the table entry, otherwise per group;
      // each heading is followed by the detail blocks of filterMembers for that scope or group.
      int flag = AppContext.flagB();
      if (strings[20].equalsIgnoreCase(this.settings.getAttr(strings[15]))) {
         for (Item3 scope : this.context.resolveScopes(this.context.getScopeRefs())) {
            String title = String.format(strings[6], Messages.getMessage(strings[23]), scope.toString());
            this.writer.heading(title);
            this.writer.newLine();
            this.writeDetails(this.filterMembers(scope, null));
            this.writer.newLine();
            if (flag == 0) {
               return;
            }
         }

         if (flag != 0) {
            return;
         }
      }

      // The group branch uses filterMembers(null, group), so scope plays no part in it.
      for (Group group : this.context.getWorkspace().getPlayer().getGroups()) {
         String title = String.format(strings[6], Messages.getMessage(strings[8]), group.toString());
         this.writer.heading(title);
         this.writer.newLine();
         this.writeDetails(this.filterMembers(null, group));
         this.writer.newLine();
         if (flag == 0) {
            break;
         }
      }
   }

   private void writeDetails(List<Account> members) {
      // A null or empty list writes nothing. For each account it writes a heading and its scope,
      // then the optional sections, each switched on by the FeatureFlags2 built from the session
      // and settings.
      int flag = AppContext.flagC();
      if (members != null && !members.isEmpty()) {
         Session session = this.context.getWorkspace();
         NodeGraph graph = AttributeRegistry.getPrimaryRepo();
         FeatureFlags2 options = new FeatureFlags2(session, this.settings);
         Iterator iterator = members.iterator();

         nextMember:
         while(true) {
            boolean proceed = iterator.hasNext();

            memberLoop:
            while(proceed) {
               Object current = iterator.next();
               Account member;

               headerSections:
               while(true) {
                  member = (Account)current;
                  this.writer.heading(member.toString());
                  // Section labels are written at 0.5 and their values at 1.0 throughout this
                  // method.
                  this.writer.writeText(0.5D, Messages.getStyledMessage(strings[23], TextStyle.Sentence));
                  this.writer.writeText(1.0D, member.getScope().toString());
                  this.writer.newLine();
                  if (options.isTrackingEnabled()) {
                     AnnotationMatcher links = member.getLinks();
                     // A null or empty link collection skips the whole links section, label
                     // included.
                     if (links != null && links.size() > 0) {
                        this.writer.writeText(0.5D, Messages.getStyledMessage(strings[27], TextStyle.Sentence));
                        Iterator linkIterator = links.iterator();

                        while(true) {
                           if (linkIterator.hasNext()) {
                              Link link = (Link)linkIterator.next();
                              this.writer.writeText(1.0D, link.toString());
                              if (flag != 0) {
                                 break;
                              }

                              continue;
                           }

                           this.writer.newLine();
                           break;
                        }
                     }
                  }

                  boolean include;
                  cacheSection: {
                     if (options.isCacheEnabled()) {
                        this.writer.writeText(0.5D, Messages.getStyledMessage(strings[11], TextStyle.Sentence));
                        SelectionTracker2 memberFlags = member.getFlags();
                        this.writer.beginList();

                        // Flags are printed in the graph's node order, not in the account's own
                        // order; each is written at level 2 plus the node depth, so a node at
                        // depth 1 goes at level 3.
                        for (Column node : graph.getOrderedNodes()) {
                           include = memberFlags.contains(node);
                           if (flag != 0) {
                              break cacheSection;
                           }

                           if (include) {
                              this.writer.writeItem(2 + node.getDepth(), node.toString());
                           }

                           if (flag != 0) {
                              break;
                           }
                        }

                        this.writer.endList();
                        this.writer.newLine();
                     }

                     // include now holds the index option and gates the settings list below.
                     include = options.isIndexEnabled();
                  }

                  if (!include) {
                     break;
                  }

                  ItemList2 params = member.getSettings();
                  // No settings object or no entries skips the settings section, label included.
                  if (params == null || params.getEntries().isEmpty()) {
                     break;
                  }

                  this.writer.writeText(0.5D, Messages.getStyledMessage(strings[24], TextStyle.Sentence));
                  this.writer.beginList();

                  for (SettingEntry param : params.getEntries()) {
                     String key = param.getKey();
                     String value = param.getValue();
                     current = value;
                     if (flag != 0) {
                        continue headerSections;
                     }

                     // Entries with a null or zero-length value are left out; the rest fill a
                     // table pattern with key and value.
                     if (current != null && value.length() > 0) {
                        this.writer.writeItem(2, String.format(strings[6], key, value));
                     }

                     if (flag != 0) {
                        break;
                     }
                  }

                  this.writer.endList();
                  this.writer.newLine();
                  break;
               }

               boolean preview;
               remoteSection: {
                  // Incoming and outgoing notes are listed in the session's node order, not map
                  // order, and an account appears only if the map holds a note for it. Collapsed
                  // accounts are skipped when flag is zero.
                  if (options.isRemoteAllowed()) {
                     Map incoming = member.getIncoming();
                     if (incoming.size() > 0) {
                        this.writer.writeText(0.5D, Messages.getStyledMessage(strings[7], TextStyle.Sentence));
                        this.writer.beginList();

                        for (Account other : session.getPlayer().getNodes()) {
                           preview = other.isCollapsed();
                           if (flag != 0) {
                              break remoteSection;
                           }

                           if (preview && flag == 0) {
                              continue;
                           }

                           Note note = (Note)incoming.get(other);
                           if (note == null) {
                              continue;
                           }

                           String text = note.getText();
                           // A note with no text writes just the account name; otherwise a table
                           // pattern joins the name and the text.
                           if (text.length() == 0) {
                              this.writer.writeItem(2, other.toString());
                              if (flag != 0) {
                                 this.writer.writeItem(2, String.format(strings[0], other.toString(), text));
                              }
                           } else {
                              this.writer.writeItem(2, String.format(strings[0], other.toString(), text));
                           }

                           if (flag != 0) {
                              break;
                           }
                        }

                        this.writer.endList();
                        this.writer.newLine();
                     }

                     // Same listing for outgoing notes, using a different table pattern for the
                     // entries.
                     Map outgoing = member.getOutgoing();
                     if (outgoing.size() > 0) {
                        this.writer.writeText(0.5D, Messages.getStyledMessage(strings[3], TextStyle.Sentence));
                        this.writer.beginList();

                        for (Account other : session.getPlayer().getNodes()) {
                           preview = other.isCollapsed();
                           if (flag != 0) {
                              break remoteSection;
                           }

                           if (preview && flag == 0) {
                              continue;
                           }

                           Note note = (Note)outgoing.get(other);
                           if (note == null) {
                              continue;
                           }

                           String text = note.getText();
                           if (text.length() == 0) {
                              this.writer.writeItem(2, other.toString());
                              if (flag != 0) {
                                 this.writer.writeItem(2, String.format(strings[16], other.toString(), text));
                              }
                           } else {
                              this.writer.writeItem(2, String.format(strings[16], other.toString(), text));
                           }

                           if (flag != 0) {
                              break;
                           }
                        }

                        this.writer.endList();
                        this.writer.newLine();
                     }
                  }

                  // preview is reused to hold the preview option that gates the block below.
                  preview = options.isPreviewEnabled();
               }

               if (preview) {
                  this.writer.writeText(0.5D, Messages.getStyledMessage(strings[2], TextStyle.Sentence));
                  // The standard edition writes the ExportWriter's row record; other editions
                  // write its column record.
                  if (Edition.isStandard()) {
                     this.formatter.writeRowRecord(this.writer, member);
                     if (flag != 0) {
                        this.formatter.writeColumnRecord(this.writer, member);
                     }
                  } else {
                     this.formatter.writeColumnRecord(this.writer, member);
                  }

                  this.writer.newLine();
               }

               if (options.isLegacyEnabled()) {
                  this.writer.writeText(0.5D, Messages.getStyledMessage(strings[26], TextStyle.Sentence));
                  this.writer.writeText(1.0D, member.getKindName());
                  this.writer.newLine();
               }

               if (options.isLocalFallback()) {
                  String note = member.getNote();
                  // A null or zero-length note skips the label too.
                  if (note != null && note.length() > 0) {
                     this.writer.writeText(0.5D, Messages.getStyledMessage(strings[14], TextStyle.Sentence));
                     this.writer.writeText(1.0D, note);
                     this.writer.newLine();
                  }
               }

               if (options.isAutoSyncEnabled()) {
                  // Accounts that require this one are listed in node order, with collapsed
                  // accounts skipped when flag is zero.
                  Set requiredBy = member.getRequiredBy();
                  if (requiredBy.size() > 0) {
                     this.writer.writeText(0.5D, Messages.getStyledMessage(strings[17], TextStyle.Sentence));
                     this.writer.beginList();

                     for (Account other : session.getPlayer().getNodes()) {
                        proceed = other.isCollapsed();
                        if (flag != 0) {
                           continue memberLoop;
                        }

                        if (proceed && flag == 0 || !requiredBy.contains(other) && flag == 0) {
                           continue;
                        }

                        this.writer.writeItem(2, other.toString());
                        if (flag != 0) {
                           break;
                        }
                     }

                     this.writer.endList();
                     this.writer.newLine();
                  }
               }

               // The blank line separates one account's block from the next.
               this.writer.newLine();
               if (flag != 0) {
                  return;
               }

               continue nextMember;
            }

            return;
         }
      }
   }

   private void writeSummary() {
      // Summary per scope or per sorted group; empty selections are skipped when flag is zero, so
      // no heading is written for them.
      int flag = AppContext.flagC();
      // A missing attribute means false, so selectMembers narrows each list through the filters by
      // default.
      boolean includeAll = this.settings.getBooleanAttrOr(strings[4], false);
      // Same attribute and table entry that writeSections tests to choose the package tree.
      if (strings[20].equalsIgnoreCase(this.settings.getAttr(strings[12]))) {
         for (Item3 scope : this.context.resolveScopes(this.context.getScopeRefs())) {
            List<Account> selection = this.filterMembers(scope, null);
            selection = this.selectMembers(selection, includeAll);
            if (flag != 0) {
               return;
            }

            if (selection.isEmpty() && flag == 0) {
               continue;
            }

            String title = String.format(strings[6], Messages.getMessage(strings[23]), scope.toString());
            this.writer.heading(title);
            this.writer.newLine();
            this.writeList(selection, includeAll);
            this.writer.newLine();
            if (flag != 0) {
               break;
            }
         }

         if (flag == 0) {
            return;
         }
      }

      List<Group> groups = this.context.getWorkspace().getPlayer().getGroups();

      // Groups are sorted by the context before output, unlike writeIndex, which keeps the model's
      // order.
      for (Group group : this.context.sortClassInfos(groups)) {
         List<Account> selection = this.filterMembers(null, group);
         selection = this.selectMembers(selection, includeAll);
         if (selection.isEmpty() && flag == 0) {
            continue;
         }

         String title = String.format(strings[6], Messages.getMessage(strings[8]), group.toString());
         this.writer.heading(title);
         this.writer.newLine();
         this.writeList(selection, includeAll);
         this.writer.newLine();
         if (flag != 0) {
            break;
         }
      }

   }

   private List<Account> selectMembers(List<Account> members, boolean includeAll) {
      // When includeAll is true the input list is returned as is. Otherwise a new list is filled
      // through addMember, which decides by edition which filters to test.
      int flag = AppContext.flagB();
      if (includeAll) {
         return members;
      } else {
         List<Account> selection = new ArrayList<>();

         for (Account member : members) {
            if (member.hasChildren() && flag != 0) {
               continue;
            }

            this.addMember(member, selection);
            if (flag == 0) {
               break;
            }
         }

         return selection;
      }
   }

   private void writeList(List<Account> members, boolean includeAll) {
      // The ExportWriter gets the includeAll choice as well as the list.
      this.formatter.export(members, includeAll);
   }

   private void addMember(Account member, List<Account> target) {
      // The standard edition tests the change filters, and returns without testing categories only
      // when flag is nonzero; other editions test the category filters.
      int flag = AppContext.flagB();
      if (Edition.isStandard()) {
         this.addIfMemberMatches(member, target);
         if (flag != 0) {
            return;
         }
      }

      this.addIfTypeMatches(member, target);
   }

   private void addIfTypeMatches(Account member, List<Account> target) {
      // Adds the account when its rule for a category filter has a positive value, then returns,
      // so a match adds it once; an empty filter list adds nothing.
      int flag = AppContext.flagB();
      Iterator filters = this.typeFilters.iterator();

      while(filters.hasNext()) {
         Track filter = (Track)filters.next();
         Quote rule = member.getRule(filter);
         if (Quote.hasPositiveValue(rule)) {
            target.add(member);
            return;
         }

         if (flag == 0) {
            break;
         }
      }

   }

   private void addIfMemberMatches(Account member, List<Account> target) {
      // Adds the account for a change filter whose value rule is positive; an empty filter list
      // adds nothing.
      int flag = AppContext.flagC();
      Iterator filters = this.memberFilters.iterator();

      while(filters.hasNext()) {
         Flags filter = (Flags)filters.next();
         Quote rule = member.getValueRule(filter);
         if (Quote.hasPositiveValue(rule)) {
            target.add(member);
         }

         if (flag != 0) {
            break;
         }
      }

   }

   // Decodes the string table used throughout this class.
   static {
      // Slots are filled in order by count; the fill gives every unfilled slot a non-null string.
      String[] decoded = new String[31];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Each chunk's length is the character right after the previous chunk; the first chunk uses
      // 7 here and 11 in the second block.
      char chunkLength = 7;
      int position = -1;
      int key = 102;
      boolean lastBlock = false;

      while(packedLength > 0) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         boolean first = chars.length <= 1;

         while(first || index < chars.length) {
            first = false;
            int mask;
            // The mask cycles over seven values by position in the chunk and is XORed with the
            // block key, 102 in the first block and 64 in the second.
            switch(index % 7) {
            case 0:
               mask = 115;
               break;
            case 1:
               mask = 45;
               break;
            case 2:
               mask = 9;
               break;
            case 3:
               mask = 21;
               break;
            case 4:
               mask = 4;
               break;
            case 5:
               mask = 90;
               break;
            default:
               mask = 111;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         }

         // intern makes equal entries share one String instance.
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         // After the second block, marked by lastBlock, the loop ends.
         if (lastBlock) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = 11;
         position = -1;
         key = 64;
         lastBlock = true;
      }

      // The static final table is assigned once here, after all slots are filled.
      strings = decoded;
   }
}
