/*
 * Turns the provider's key into a score tree. The key's threat labels select the session topics
 * that hold a policy entry for at least one label. Selected topics are resolved, and their
 * elements are loaded recursively: a childless element is scored per catalog item, and any other
 * element groups its children by its mode (average, session score or per-item maximum). Once the
 * topics are done, verifyTrace and verifyKey run consistency checks through Checks. The static
 * columnNames array, filled at class load, supplies the key name that turns on tracing, the audit
 * and log texts, and the topic names that are checked.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class RowDataLoader extends Estimator {
   /**
    * Twelve decoded texts read by position; slots the initializer does not write keep their fill
    * value.
    */
   private static final String[] columnNames;

   /**
    * refresh, accumulate and clear all throw AbstractMethodError in this base, so a subclass that
    * is called through them must override them.
    */
   protected void refresh(boolean value) {
      throw new AbstractMethodError();
   }

   protected void accumulate(Observation category, int index, double value) {
      throw new AbstractMethodError();
   }

   protected void clear() {
      throw new AbstractMethodError();
   }

   public static Estimator loadRows(ContextProvider provider) {
      int flag = BaseEstimator.getState();
      TopicTrace trace = null;

      try {
         Key key = provider.getKey();
         // Tracing is on only when the key's name equals the first stored text; the trace then
         // collects the topics that get loaded.
         if (key != null && key.getName().equals(columnNames[0])) {
            trace = new TopicTrace(provider.getKey());
         }

         Session session = provider.getSession();
         PolicyStore policies = session.getPolicyStore();
         List items = session.getItemCatalog().getItems();
         // The root average has weight 10.0 and one slot per catalog item. It is returned as is
         // when there is no key or the key has no threat labels.
         Estimator result = new WeightedAverage(items.size(), 10.0);
         if (key == null) {
            return result;
         }

         ThreatLabelSet threatLabels = key.getThreatLabels();
         if (threatLabels == null || threatLabels.isEmpty()) {
            return result;
         }

         new HashSet<>();
         Iterator topics = session.getTopics().iterator();

         topicLoop:
         while (true) {
            finish: {
               runChecks: {
                  if (topics.hasNext()) {
                     Topic topic = (Topic) topics.next();
                     boolean matched = false;
                     if (flag != 0) {
                        Iterator labels = threatLabels.copyLabels().iterator();
                        while (true) {
                           labelScan: {
                              if (labels.hasNext()) {
                                 // matched is OR-ed over the labels, so one policy entry for any
                                 // label selects the topic; labels X and Y with an entry only for
                                 // Y still give true.
                                 matched |= policies.hasEntry(topic, ((ThreatLabel) labels.next()).getName());
                                 if (flag == 0) {
                                    break labelScan;
                                 }

                                 if (flag != 0) {
                                    continue;
                                 }
                              }

                              if (matched) {
                                 // A matched topic is recorded once, after the whole label scan,
                                 // with the provider's text as the detail.
                                 TopicAudit.record(topic, columnNames[7], provider.toString());
                              }
                           }

                           // A topic that matches no label is neither traced nor loaded.
                           if (!matched && flag != 0) {
                              continue topicLoop;
                           }

                           if (trace != null) {
                              trace.add(topic);
                           }

                           // A selected topic contributes one subtree to the root.
                           result.addSource(rowsForTopic(topic, provider, threatLabels));
                           if (flag == 0) {
                              break runChecks;
                           }

                           continue topicLoop;
                        }
                     }

                     break finish;
                  }
               }

               // The checks run only after the topic iterator is exhausted, so the trace already
               // holds the loaded topics when verifyTrace reads it.
               verifyTrace(trace, policies);
               // verifyKey reads the key's threat labels without a null check because the early
               // return above already rejected a null or empty label set.
               verifyKey(key, policies);
            }

            return result;
         }
      } catch (Exception e) {
         // The exception goes to the debug log and is rethrown unchanged; the finally block still
         // prints the trace if one was created.
         DebugLog.passThrough(e);
         throw e;
      } finally {
         if (trace != null) {
            DebugLog.printObject(trace);
         }
      }
   }

   /**
    * No trace means tracing was off for this key, so there is nothing to compare.
    */
   private static void verifyTrace(TopicTrace trace, PolicyStore policies) {
      if (trace == null) {
         return;
      }

      verifyTraceTopic(trace, policies, columnNames[6]);
      verifyTraceTopic(trace, policies, columnNames[11]);
   }

   /**
    * Asserts that a topic which exists and has a policy entry for the default label was loaded,
    * and so appears in the trace. If either condition fails, nothing is checked.
    */
   private static void verifyTraceTopic(TopicTrace trace, PolicyStore policies, String topicName) {
      if (Topic.findTopic(topicName) == null) {
         return;
      }

      if (!policies.hasEntryKey(topicName, NamedOption.DEFAULT_LABEL.getName())) {
         return;
      }

      Checks.isTrue(columnNames[5], trace.contains(topicName));
   }

   private static void verifyKey(Key key, PolicyStore policies) {
      verifyKeyTopic(key, policies, columnNames[1]);
      verifyKeyTopic(key, policies, columnNames[8]);
   }

   /**
    * For a topic that exists and has a default-label policy entry, requires two things: the key
    * must carry a label that the default label covers, and the default label's topic list must
    * include this topic.
    */
   private static void verifyKeyTopic(Key key, PolicyStore policies, String topicName) {
      if (Topic.findTopic(topicName) == null) {
         return;
      }

      ThreatLabel defaultLabel = NamedOption.DEFAULT_LABEL;
      if (!policies.hasEntryKey(topicName, defaultLabel.getName())) {
         return;
      }

      ThreatLabel found = null;
      // The first covered label is taken and later labels are not examined.
      for (ThreatLabel label : key.getThreatLabels().copyLabels()) {
         if (defaultLabel.covers(label)) {
            found = label;
            break;
         }
      }

      // If Checks.notNull returns false, the method returns at once and the topic-list test is
      // skipped.
      if (!Checks.notNull(columnNames[9], found)) {
         return;
      }

      if (!Checks.isTrue(columnNames[4], NamedOption.topicsOf(defaultLabel).contains(topicName))) {
         return;
      }
   }

   /**
    * Builds the subtree for one topic. The session resolves the topic, and the provider's active
    * node is set to that topic's context before any element is scored. Elements are then loaded
    * with parent weight 0.5, and null results are left out.
    */
   private static Estimator rowsForTopic(Topic topic, ContextProvider provider, ThreatLabelSet threatLabels) {
      int flag = BaseEstimator.getState();
      Session session = provider.getSession();
      List items = session.getItemCatalog().getItems();
      Topic resolved = session.resolveTopic(topic);
      Estimator result = new WeightedAverage(items.size(), 10.0);
      provider.setActiveNode(session.topicContext(resolved, provider.getScope()));

      for (Element element : resolved.getElements()) {
         // This runs before the inclusion test, so an excluded element with a matching name is
         // logged too.
         NameMatcher.logIfNameMatches(element, columnNames[3]);
         if (!provider.isIncluded(element) && flag == 0) {
            continue;
         }

         Estimator elementScore = loadElement(element, provider, threatLabels, 0.5);
         if (elementScore != null) {
            result.addSource(elementScore);
         }

         if (flag != 0) {
            break;
         }
      }

      return result;
   }

   /**
    * Returns null for an excluded element or one whose scale result is negative; rowsForTopic and
    * accumulateChildren drop a null result. A childless element is scored against the items, and
    * other elements go through loadByMode. styleCache is the provider, passed down unchanged.
    */
   private static Estimator loadElement(Element element, ContextProvider styleCache, ThreatLabelSet threatLabels, double parentWeight) {
      int flag = BaseEstimator.getState();
      if (!styleCache.isIncluded(element)) {
         return null;
      }

      // Only the sign of scale matters here: -0.1 drops the element, while 0.0 keeps it.
      if (element.scale(parentWeight, styleCache) < 0.0) {
         return null;
      }

      Estimator result;
      if (element.collectChildren(true, true, false, false).isEmpty()) {
         result = scoreAgainstItems(element, styleCache);
         if (flag != 0) {
            return result;
         }
      }

      result = loadByMode(element, styleCache, threatLabels, parentWeight, element.getMode());
      return result;
   }

   /**
    * Scores one element against the catalog. The score from scoreFor for an item is stored at that
    * item's list index, under the element's own category when the session mode setting is 0 and
    * under RISK otherwise.
    */
   private static LeafScore scoreAgainstItems(Element element, ContextProvider filterState) {
      int flag = BaseEstimator.getState();
      double weight = element.getWeight();
      Session session = filterState.getSession();
      List items = session.getItemCatalog().getItems();
      LeafScore result = new LeafScore(items.size(), weight);
      int scoringMode = session.getMode().getModeSetting();
      int index = 0;

      while (index < items.size()) {
         double score = filterState.scoreFor(element, (TreeNode4) items.get(index));
         // -2.0 marks an item without a score
         if (score != -2.0 || flag != 0) {
            // Values above 1.0 are logged but stored unchanged, and values below 0.0 are raised to
            // 0.0, so -0.4 is stored as 0.0 and 1.3 as 1.3.
            if (score > 1.0) {
               DebugLog.printFormat(columnNames[2], new Object[]{score});
            }

            if (score < 0.0) {
               score = 0.0;
            }

            // The element is marked visited on the provider for each stored score; the cast
            // requires the element to also be a TreeNode3.
            filterState.markVisited((TreeNode3) element);
            if (scoringMode == 0) {
               result.addObservation(element.getCategory(), index, score);
               if (flag != 0) {
                  // With flag nonzero, mode 0 records the score twice, once under the element's
                  // category and once under RISK.
                  result.addObservation(Observation.RISK, index, score);
               }
            } else {
               result.addObservation(Observation.RISK, index, score);
            }
         }

         index++;
         if (flag != 0) {
            break;
         }
      }

      return result;
   }

   /**
    * Picks the group type in this order: mode 0 gives a WeightedAverage over the children, a mode
    * the provider supports gives a SessionScore over them, and mode 2 gives a MaxTracker filled
    * per item branch. With flag at 0, the first match returns. Any other mode is logged with the
    * element's label and yields an empty WeightedAverage that carries the element's weight.
    */
   private static Estimator loadByMode(Element element, ContextProvider styleCache, ThreatLabelSet threatLabels, double parentWeight, int mode) {
      Session session = styleCache.getSession();
      List items = session.getItemCatalog().getItems();
      int flag = BaseEstimator.getState();
      double weight = element.getWeight();
      BaseEstimator group;
      if (mode == 0) {
         group = new WeightedAverage(items.size(), weight);
         accumulateChildren(element, group, styleCache, threatLabels, parentWeight);
         if (flag == 0) {
            return group;
         }
      }

      if (styleCache.supportsMode(mode)) {
         group = new SessionScore(session, weight);
         accumulateChildren(element, group, styleCache, threatLabels, parentWeight);
         if (flag == 0) {
            return group;
         }
      }

      if (mode == 2) {
         MaxTracker tracker = new MaxTracker(session, weight);
         accumulateBranches(element, tracker, styleCache, threatLabels, parentWeight);
         group = tracker;
         if (flag == 0) {
            return group;
         }
      }

      DebugLog.printLabeled(columnNames[10], element.getLabel());
      group = new WeightedAverage(items.size(), weight);
      return group;
   }

   /**
    * First resolves, for each catalog item, which child element applies to it. Then it loads an
    * included child found among those choices once and adds its score at the item slots that
    * resolved to it. For example, resolved [A, B, A] sends A's score to slots 0 and 2 and B's
    * score to slot 1.
    */
   private static void accumulateBranches(Element parentElement, MaxTracker accumulator, ContextProvider styleCache, ThreatLabelSet threatLabels, double parentWeight) {
      List items = styleCache.getSession().getItemCatalog().getItems();
      Element[] resolved = new Element[items.size()];
      int flag = BaseEstimator.getState();
      int index = 0;
      List children;

      while (true) {
         if (index < resolved.length) {
            children = items;
            if (flag != 0) {
               break;
            }

            // resolved[i] matches items.get(i), so the slot numbers used below are item indices.
            resolved[index] = styleCache.resolveForItem(parentElement, (TreeNode4) children.get(index));
            ++index;
            if (flag == 0) {
               continue;
            }
         }

         children = parentElement.getChildren();
         break;
      }

      Iterator iterator = children.iterator();

      while (true) {
         // hasNext is reused below as the per-slot match result; it is recomputed here from the
         // iterator before the next child is taken.
         boolean hasNext = iterator.hasNext();
         scan:
         while (true) {
            if (hasNext) {
               Element child = (Element) iterator.next();
               if (!styleCache.isIncluded(child) && flag == 0) {
                  break;
               }

               // A child that no item resolved to is never loaded.
               if (containsElement(resolved, child)) {
                  Estimator childScore = loadElement(child, styleCache, threatLabels, parentWeight);
                  int slot = 0;
                  do {
                     if (slot >= resolved.length) {
                        break;
                     }

                     hasNext = child.equals(resolved[slot]);
                     if (flag != 0) {
                        continue scan;
                     }

                     if (hasNext) {
                        accumulator.accumulateAt(childScore, slot);
                     }

                     slot++;
                  } while (flag == 0);
               }

               if (flag == 0) {
                  break;
               }
            }

            return;
         }
      }
   }

   /**
    * Loads the element's children with the same parent weight and adds the non-null scores to the
    * accumulator; when flag is nonzero, hidden or excluded children are skipped.
    */
   private static void accumulateChildren(Element element, Estimator accumulator, ContextProvider styleCache, ThreatLabelSet threatLabels, double parentWeight) {
      int flag = BaseEstimator.getState();
      Iterator children = element.getChildren().iterator();

      while (children.hasNext()) {
         Element child = (Element) children.next();
         if (child.isHidden() && flag != 0 || !styleCache.isIncluded(child) && flag != 0) {
            continue;
         }

         Estimator childScore = loadElement(child, styleCache, threatLabels, parentWeight);
         if (childScore != null) {
            accumulator.addSource(childScore);
         }

         if (flag == 0) {
            break;
         }
      }
   }

   /**
    * A linear scan that calls target.equals, so the target must be non-null while array slots may
    * be null. With flag at 0, it returns true at the first equal slot and false after a full scan.
    */
   private static boolean containsElement(TreeNode3[] array, TreeNode3 target) {
      int flag = BaseEstimator.getState();
      int index = 0;

      boolean found;
      while (index < array.length) {
         found = target.equals(array[index]);
         if (flag != 0) {
            return found;
         }

         if (found) {
            return true;
         }

         ++index;
         if (flag != 0) {
            break;
         }
      }

      found = false;
      return found;
   }

   // XOR-decodes one stored text segment
   private static String decode(String segment, int key) {
      char[] chars = segment.toCharArray();
      int i = 0;
      // The do-while touches index 0 before any length check, so the segment must not be empty.
      do {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 119;
               break;
            case 1:
               mask = 45;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 52;
               break;
            case 4:
               mask = 67;
               break;
            case 5:
               mask = 60;
               break;
            default:
               mask = 126;
               break;
         }
         // Position 3 uses mask 52, so with key 88 the character is XORed with 88 ^ 52, which is
         // 108.
         chars[i] = (char) (chars[i] ^ (key ^ mask));
         i++;
      } while (i < chars.length);

      return new String(chars).intern();
   }

   static {
      // Two packed texts; each segment is preceded by its length
      String[] texts = new String[12];
      // Slots that no segment fills keep the fill value rather than null.
      java.util.Arrays.fill(texts, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first segment's length is given here. Each later segment is preceded by one character
      // holding its length.
      int segmentLength = 5;
      int index = -1;
      int key = 88;
      boolean secondPart = false;

      while (packedLength > 0) {
         index++;
         // The increment above skips the length character, or moves from -1 to 0 for the first
         // segment, so index points at the segment's first character.
         String segment = packed.substring(index, index + segmentLength);
         texts[count++] = decode(segment, key);
         index += segmentLength;
         if (index < packedLength) {
            // The character's code value is taken as the next segment's length.
            segmentLength = packed.charAt(index);
            continue;
         }

         if (secondPart) {
            break;
         }

         // Switches to the second packed text, restarting at index -1 with key 30; its results go
         // on filling texts from the current count.
         secondPart = true;
         packed = "";
         packedLength = packed.length();
         // The char literal '5' widens to 53, so the second text's first segment is 53 characters
         // long.
         segmentLength = '5';
         index = -1;
         key = 30;
      }

      // The array is assigned once; the indexes read above run from 0 to 11.
      columnNames = texts;
   }
}
