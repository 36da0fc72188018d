/*
 * Keeps a filtered selection of model elements for a change set. Rules, class names, resolved
 * names, field names and path patterns are collected through the add methods, and updateRetained
 * turns them into a retained element set. updateRetained starts from roots chosen by the shrink
 * and optimize flags. It then runs one recursive marking walk per non-empty filter, each walk
 * narrowing the candidates to elements that match or have a matching descendant. The add methods
 * and setShrinkFlags do not recompute, so includes sees their changes only after updateRetained
 * runs again.
 */
package app.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class KeepRuleSet extends ChangeSet {
   /**
    * Holds the added rule sources; markByHierarchy tests an element's own rule matcher against it
    * with overlaps.
    */
   private final AnnotationMatcher ruleList;
   /**
    * Compared with the target node's raw getName in markByClassName; a second add of the same name
    * is stored once.
    */
   private final Set<String> classNames = new HashSet<>();
   private final Set<String> methodNames = new HashSet<>();
   /**
    * Matched through the model's name index: a node matches when the indexed set for its name
    * shares any entry with this set.
    */
   private final Set<String> fieldNames = new HashSet<>();
   /**
    * Each entry is resolved against the model's pattern source in markByPattern; getPatternText
    * joins them with commas.
    */
   private final Set<String> patterns = new HashSet<>();
   // Resolves the names that are compared against methodNames
   private final ItemResolver nameFormatter;
   // Whether elements found in the reference model are kept
   private boolean shrinkEnabled = true;
   // Whether elements missing from the reference model are kept
   private boolean optimizeEnabled = true;
   // True when no filter is set, so every element passes
   private boolean keepAll;
   // Elements that passed all filters
   private Set<Element> retained;


   /**
    * With new, empty name sets and both flags true, the closing updateRetained sets keepAll as
    * soon as the new matcher reports empty.
    */
   public KeepRuleSet(Item3 project, Topic topic, Header group) {
      super(project, topic, group);
      ruleList = new AnnotationMatcher(getRuleContext());
      nameFormatter = getRuleContext().getView(topic, project).getResolver();
      updateRetained();
   }


   @Override
   public void reset() {
      shrinkEnabled = true;
      optimizeEnabled = true;
      ruleList.clear();
      classNames.clear();
      methodNames.clear();
      fieldNames.clear();
      patterns.clear();
      updateRetained();
   }


   /**
    * Like the other add methods, this only records the value; call updateRetained afterwards for
    * includes to reflect it.
    */
   public void addRule(Source2 sourceRule) {
      ruleList.add(sourceRule);
   }


   public void addClassName(String className) {
      classNames.add(className);
   }


   public void addMethodName(String methodName) {
      methodNames.add(methodName);
   }


   public void addFieldName(String fieldName) {
      fieldNames.add(fieldName);
   }


   public void addPattern(String pattern) {
      patterns.add(pattern);
   }


   /**
    * Gives the same answer as hasClassName; the other contains methods likewise mirror their has
    * counterparts.
    */
   public boolean containsClassName(String className) {
      return classNames.contains(className);
   }


   public boolean containsMethodName(String methodName) {
      return methodNames.contains(methodName);
   }


   public boolean containsFieldName(String fieldName) {
      return fieldNames.contains(fieldName);
   }


   public boolean containsPattern(String pattern) {
      return patterns.contains(pattern);
   }


   /**
    * Does not recompute. With both flags false and no filters, updateRetained starts from an empty
    * root set, so includes passes only elements whose isAlwaysIncluded is true.
    */
   public void setShrinkFlags(boolean shrink, boolean optimize) {
      shrinkEnabled = shrink;
      optimizeEnabled = optimize;
   }


   /**
    * Rebuilds the retained set by applying each non-empty filter in turn
    * to the elements that passed the previous ones.
    */
   public void updateRetained() {
      int token = WindowUtil.currentMode();
      // Nothing to filter: every element is kept.
      keepAll = ruleList.isEmpty() && classNames.isEmpty() && methodNames.isEmpty() && fieldNames.isEmpty() && patterns.isEmpty() && shrinkEnabled && optimizeEnabled;
      if (keepAll) {
         return;
      }
      // Each filter block below builds a fresh set from the current candidates and swaps it in, so
      // the filters intersect in this order: rules, class names, resolved names, field names,
      // patterns. Example: with only classNames {A} and both flags on, every model element is a
      // candidate, and the marking keeps nodes named A, their unnamed descendants and their
      // ancestors.
      Set<Element> retainedElements = new HashSet<>();
      collectRoots(retainedElements);
      if (!ruleList.isEmpty()) {
         Set<Element> parentNodes = new HashSet<>();
         // The walk starts at the model roots with parentMatches false; anything not already a
         // candidate cuts off its subtree.
         Iterator rootChain = model.getRoots().iterator();
         while (true) {
            if (rootChain.hasNext()) {
               markByHierarchy(parentNodes, retainedElements, false, (Element) rootChain.next());
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            // The set is replaced rather than merged, so an element survives only if this filter
            // marked it as well as every earlier one.
            retainedElements = parentNodes;
            break;
         }
      }
      if (!classNames.isEmpty()) {
         Set<Element> parentNodes = new HashSet<>();
         Iterator rootChain = model.getRoots().iterator();
         while (true) {
            if (rootChain.hasNext()) {
               markByClassName(parentNodes, retainedElements, false, (Element) rootChain.next());
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            retainedElements = parentNodes;
            break;
         }
      }
      // methodNames is compared against names produced by nameFormatter, not against raw node
      // names.
      if (!methodNames.isEmpty()) {
         Set<Element> parentNodes = new HashSet<>();
         Iterator rootChain = model.getRoots().iterator();
         while (true) {
            if (rootChain.hasNext()) {
               markByMethodName(parentNodes, retainedElements, false, (Element) rootChain.next());
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            retainedElements = parentNodes;
            break;
         }
      }
      if (!fieldNames.isEmpty()) {
         Set<Element> parentNodes = new HashSet<>();
         Iterator rootChain = model.getRoots().iterator();
         while (true) {
            if (rootChain.hasNext()) {
               markByFieldName(parentNodes, retainedElements, false, (Element) rootChain.next());
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            retainedElements = parentNodes;
            break;
         }
      }
      if (!patterns.isEmpty()) {
         Set<Element> parentNodes = new HashSet<>();
         Iterator iter = model.getRoots().iterator();
         while (iter.hasNext()) {
            markByPattern(parentNodes, retainedElements, false, (Element) iter.next());
            if (token == 0) {
               return;
            }
            if (token == 0) {
               break;
            }
         }
         retainedElements = parentNodes;
      }
      // Assigned only at the end; the keepAll branch returns earlier and leaves the previous value
      // in place.
      retained = retainedElements;
   }


   private void collectRoots(Set<Element> roots) {
      int token = WindowUtil.currentLevel();
      // possibleRoots collects model elements, and explicitRoots holds those that are absent from
      // the reference model.
      Set<Element> possibleRoots = new HashSet<>();
      Set<Element> explicitRoots = new HashSet<>();
      Iterator entryPoints = model.getElements().iterator();
      Set<Element> keptRoots;
      while (true) {
         if (entryPoints.hasNext()) {
            Element element = (Element) entryPoints.next();
            if (token != 0) {
               keptRoots = possibleRoots;
               break;
            }
            possibleRoots.add(element);
            if (!getReferenceModel().isPresent(element)) {
               explicitRoots.add(element);
            }
            if (token == 0) {
               continue;
            }
         }
         // Copied so that the removal below leaves possibleRoots intact for the both-flags case.
         keptRoots = new HashSet<>(possibleRoots);
         break;
      }
      // keptRoots now holds only the elements present in the reference model.
      keptRoots.removeAll(explicitRoots);
      if (shrinkEnabled) {
         if (optimizeEnabled) {
            // With both flags on, the elements are added directly and no parent chains are walked.
            roots.addAll(possibleRoots);
            if (token == 0) {
               return;
            }
         }
         // With shrink on, present elements are added with their ancestors, and an ancestor is
         // added even when it is absent from the reference model. Example: a present element E
         // whose parent P is absent puts both E and P into roots.
         addParentChain(roots, keptRoots);
         if (token == 0) {
            return;
         }
      }
      if (optimizeEnabled) {
         // Adds the absent elements with their ancestors.
         addParentChain(roots, explicitRoots);
      }
   }


   // Adds each starting element and its ancestors until one is already present.
   private void addParentChain(Set<Element> out, Set<Element> startingElements) {
      int token = WindowUtil.currentLevel();
      Iterator nodeList = startingElements.iterator();
      outer:
      while (true) {
         boolean more = nodeList.hasNext();
         while (more) {
            Element element = (Element) nodeList.next();
            while (true) {
               if (element != null) {
                  // A false result from add ends the climb for this element, so shared ancestors
                  // are walked once; a null parent also ends it.
                  more = out.add(element);
                  if (token != 0) {
                     break;
                  }
                  if (more) {
                     element = element.getParent();
                     if (token == 0) {
                        continue;
                     }
                  }
               }
               if (token != 0) {
                  return;
               }
               // Moves on to the next starting element.
               continue outer;
            }
         }
         return;
      }
   }


   /**
    * Returns whether this element or a candidate descendant matched, and adds the element to
    * resultElements in that case. parentMatches carries a match downward, so the descendants of a
    * matching element are marked without their own test.
    */
   private boolean markByHierarchy(Set<Element> resultElements, Set<Element> possibleElements, boolean parentMatches, Element element) {
      int token = WindowUtil.currentMode();
      // An element that is not a candidate, or that has no target, drops its whole subtree,
      // because the recursion never goes below it.
      if (!possibleElements.contains(element)) {
         return false;
      }
      if (element.getTarget() == null) {
         return false;
      }
      if (!parentMatches) {
         // Only an element that has not inherited a match consults its own matcher, and an empty
         // matcher leaves the inherited false in place.
         AnnotationMatcher xref = element.getRuleMatcher(getReferenceModel());
         if (!xref.isEmpty()) {
            parentMatches = xref.overlaps(ruleList);
         }
      }
      // Seeding childMatches with this element's own state keeps a matching leaf. The |= below
      // lets any matching child keep this ancestor as well.
      boolean childMatches = parentMatches;
      Iterator children = element.getChildren().iterator();
      while (children.hasNext()) {
         // Children receive this element's match state, not childMatches, so one matching child
         // does not mark its siblings.
         childMatches |= markByHierarchy(resultElements, possibleElements, parentMatches, (Element) children.next());
         if (token == 0) {
            return childMatches;
         }
         if (token == 0) {
            break;
         }
      }
      if (childMatches) {
         resultElements.add(element);
      }
      return childMatches;
   }


   private boolean markByClassName(Set<Element> resultElements, Set<Element> possibleElements, boolean parentMatches, Element element) {
      int token = WindowUtil.currentLevel();
      if (!possibleElements.contains(element)) {
         return false;
      }
      Container2 node = element.getTarget();
      if (node == null) {
         return false;
      }
      String className = node.getName();
      // Unlike the rule walk, a non-empty name replaces the inherited state with its own test;
      // only an empty name inherits. Example: a child named B under a node named A, with
      // classNames {A}, gets false and is kept only if a descendant of it matches.
      if (!className.isEmpty()) {
         parentMatches = classNames.contains(className);
      }
      boolean childMatches = parentMatches;
      Iterator children = element.getChildren().iterator();
      while (children.hasNext()) {
         childMatches |= markByClassName(resultElements, possibleElements, parentMatches, (Element) children.next());
         if (token != 0) {
            return childMatches;
         }
         if (token != 0) {
            break;
         }
      }
      if (childMatches) {
         resultElements.add(element);
      }
      return childMatches;
   }


   private boolean markByMethodName(Set<Element> resultElements, Set<Element> possibleElements, boolean parentMatches, Element element) {
      int token = WindowUtil.currentMode();
      if (!possibleElements.contains(element)) {
         return false;
      }
      Container2 node = element.getTarget();
      if (node == null) {
         return false;
      }
      // The resolver's output must match the form the stored method names were added in; an empty
      // result inherits the parent's state.
      String Str = nameFormatter.resolveName(node);
      if (!Str.isEmpty()) {
         parentMatches = methodNames.contains(Str);
      }
      boolean childMatches = parentMatches;
      Iterator children = element.getChildren().iterator();
      while (children.hasNext()) {
         childMatches |= markByMethodName(resultElements, possibleElements, parentMatches, (Element) children.next());
         if (token == 0) {
            return childMatches;
         }
         if (token == 0) {
            break;
         }
      }
      if (childMatches) {
         resultElements.add(element);
      }
      return childMatches;
   }


   private boolean markByFieldName(Set<Element> resultElements, Set<Element> possibleElements, boolean parentMatches, Element element) {
      int token = WindowUtil.currentMode();
      if (!possibleElements.contains(element)) {
         return false;
      }
      Container2 node = element.getTarget();
      if (node == null) {
         return false;
      }
      // Like the rule walk, a match once found is inherited by all descendants without being
      // retested.
      if (!parentMatches) {
         Set varXrefs = model.getNameIndex().get(node.getName());
         if (!varXrefs.isEmpty() && !Collections.disjoint(varXrefs, fieldNames)) {
            parentMatches = true;
         }
      }
      boolean childMatches = parentMatches;
      Iterator children = element.getChildren().iterator();
      while (children.hasNext()) {
         childMatches |= markByFieldName(resultElements, possibleElements, parentMatches, (Element) children.next());
         if (token == 0) {
            return childMatches;
         }
         if (token == 0) {
            break;
         }
      }
      if (childMatches) {
         resultElements.add(element);
      }
      return childMatches;
   }


   private boolean markByPattern(Set<Element> resultElements, Set<Element> possibleElements, boolean parentMatches, Element element) {
      int token = WindowUtil.currentMode();
      if (!possibleElements.contains(element)) {
         return false;
      }
      if (element.getTarget() == null) {
         return false;
      }
      // An element whose path isReleaseClass accepts drops any inherited match and has to match a
      // pattern itself.
      if (ModifierUtil.isReleaseClass(element.getPath())) {
         parentMatches = false;
      }
      boolean matched;
      patternCheck:
      {
         if (!parentMatches) {
            // Patterns are resolved one at a time and the element's path is looked up in each
            // result; the or keeps a match once one is found.
            Iterator patIter = patterns.iterator();
            do {
               if (!patIter.hasNext()) {
                  break;
               }
               String pattern = (String) patIter.next();
               matched = parentMatches | PatternMatcher.resolve(model.getPatternSource(), pattern).contains(element.getPath());
               if (token == 0) {
                  break patternCheck;
               }
               parentMatches = matched;
            } while (token != 0);
         }
         matched = parentMatches;
      }
      boolean childMatches = matched;
      Iterator children = element.getChildren().iterator();
      while (children.hasNext()) {
         childMatches |= markByPattern(resultElements, possibleElements, parentMatches, (Element) children.next());
         if (token == 0) {
            return childMatches;
         }
         if (token == 0) {
            break;
         }
      }
      if (childMatches) {
         resultElements.add(element);
      }
      return childMatches;
   }


   /**
    * Tests membership of this exact source, unlike the overlaps test used during marking.
    */
   public boolean matchesRule(Source2 sourceRule) {
      return ruleList.contains(sourceRule);
   }


   public boolean isShrinkEnabled() {
      return shrinkEnabled;
   }


   public boolean isOptimizeEnabled() {
      return optimizeEnabled;
   }


   @Override
   public Set<Source2> getRules() {
      return ruleList.getSources();
   }


   @Override
   public boolean includes(Element element) {
      // An element with isAlwaysIncluded passes even when every filter excludes it. keepAll is
      // tested first, so retained is not read while it may be unset.
      return keepAll || element.isAlwaysIncluded() || retained.contains(element);
   }


   @Override
   public boolean isInReference(Element element) {
      // This is the same presence test collectRoots uses to split elements between the shrink and
      // optimize groups.
      return getReferenceModel().isPresent(element);
   }


   @Override
   public String toString() {
      int token = WindowUtil.currentMode();
      // Returns a single table text when keepAll holds. Otherwise the result is the active flag
      // labels followed by one group per non-empty filter, all joined by appendPart. Values within
      // a group come out in HashSet order, not insertion order.
      if (keepAll) {
         return Messages.get(strings[3]);
      }
      StringBuilder buf = new StringBuilder();
      if (shrinkEnabled) {
         appendPart(buf, Messages.get(strings[2]));
      }
      if (optimizeEnabled) {
         appendPart(buf, Messages.get(strings[1]));
      }
      if (!ruleList.isEmpty()) {
         StringBuilder db = new StringBuilder();
         Iterator entries = ruleList.iterator();
         while (true) {
            if (entries.hasNext()) {
               Source2 rule = (Source2) entries.next();
               appendPart(db, rule.getLabel());
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            String dbs = db.toString();
            appendPart(buf, "" + dbs + "");
            break;
         }
      }
      if (!classNames.isEmpty()) {
         StringBuilder db = new StringBuilder();
         Iterator entries = classNames.iterator();
         while (true) {
            if (entries.hasNext()) {
               String name = (String) entries.next();
               appendPart(db, name);
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            String dbs = db.toString();
            appendPart(buf, "" + dbs + "");
            break;
         }
      }
      if (!methodNames.isEmpty()) {
         StringBuilder db = new StringBuilder();
         Iterator entries = methodNames.iterator();
         while (true) {
            if (entries.hasNext()) {
               String Str = (String) entries.next();
               appendPart(db, Str);
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            String dbs = db.toString();
            appendPart(buf, "" + dbs + "");
            break;
         }
      }
      if (!fieldNames.isEmpty()) {
         StringBuilder db = new StringBuilder();
         Iterator entries = fieldNames.iterator();
         while (true) {
            if (entries.hasNext()) {
               String Str = (String) entries.next();
               appendPart(db, Str);
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            String dbs = db.toString();
            appendPart(buf, "" + dbs + "");
            break;
         }
      }
      if (!patterns.isEmpty()) {
         StringBuilder db = new StringBuilder();
         Iterator entries = patterns.iterator();
         while (true) {
            if (entries.hasNext()) {
               String pattern = (String) entries.next();
               appendPart(db, pattern);
               if (token == 0) {
                  break;
               }
               if (token != 0) {
                  continue;
               }
            }
            String dbs = db.toString();
            appendPart(buf, "" + dbs + "");
            break;
         }
      }
      return buf.toString();
   }


   private void appendPart(StringBuilder buf, String Str) {
      // The separator goes only between parts, so parts X then Y give X, separator, Y, with no
      // leading separator.
      if (buf.length() > 0) {
         buf.append(strings[0]);
      }
      buf.append(Str);
   }


   public boolean hasClassName(String className) {
      return classNames.contains(className);
   }


   public boolean hasMethodName(String methodName) {
      return methodNames.contains(methodName);
   }


   public boolean hasFieldName(String fieldName) {
      return fieldNames.contains(fieldName);
   }


   /** The set's patterns, comma-separated as PatternMatcher.extract reads them. */
   public String getPatternText() {
      // Because the patterns are kept in a HashSet, the joined order can differ from the order
      // they were added.
      return String.join(",", patterns);
   }


   public boolean hasPattern(String pattern) {
      return patterns.contains(pattern);
   }


   /**
    * A four-entry table: index 0 is the separator used by appendPart, and indexes 1 to 3 are
    * message keys read by toString.
    */
   private static final String[] strings;

   // Decodes the length-prefixed string table; the second literal uses another key.
   static {
      String[] values = new String[4];
      // Every slot starts non-null, even when fewer entries are decoded than the table holds.
      java.util.Arrays.fill(values, "");
      int index = 0;
      String enc = "";
      int blockSize = 2;
      int cursor = -1;

      outer:
      while (true) {
         if (enc.length() == 0) { strings = values; break; }
         int key = 86;
         cursor++;
         String block = enc.substring(cursor, cursor + blockSize);
         int mode = -1;

         while (true) {
            switch (mode) {
               case 0:
                  // Each block is decoded, interned into the next slot, and skipped by cursor.
                  values[index++] = new String(doDecode(block, key)).intern();
                  cursor += blockSize;
                  if (cursor < enc.length()) {
                     // The character after a block gives the next block's length as its char code.
                     blockSize = enc.charAt(cursor);
                     break;
                  }
                  strings = values;
                  break outer;
               default:
                  values[index++] = new String(doDecode(block, key)).intern();
                  cursor += blockSize;
                  if (cursor < enc.length()) {
                     blockSize = enc.charAt(cursor);
                     continue outer;
                  }

                  enc = "";
                  blockSize = 8;
                  cursor = -1;
                  break;
            }

            // Blocks read on this path are decoded with the second key.
            key = 28;
            cursor++;
            block = enc.substring(cursor, cursor + blockSize);
            mode = 0;
         }
      }

   }

   /**
    * XORs each character with key^mask, where the mask cycles through seven fixed values by
    * position, so applying it twice with the same key restores the input. Position 8, for example,
    * reuses the mask of position 1. The do-while runs its body before testing, so input must hold
    * at least one character.
    */
   private static char[] doDecode(String input, int key) {
      char[] output = input.toCharArray();
      int i = 0;
      do {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 102;
               break;
            case 1:
               mask = 37;
               break;
            case 2:
               mask = 74;
               break;
            case 3:
               mask = 98;
               break;
            case 4:
               mask = 5;
               break;
            case 5:
               mask = 126;
               break;
            default:
               mask = 48;
               break;
         }
         output[i] = (char) (output[i] ^ (key ^ mask));
         i++;
      } while (i < output.length);
      return output;
   }
}
