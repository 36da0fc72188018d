/*
 * Builds a weighted score tree for the provider's key. A lookup entry stored under the key name
 * becomes a group, and inside a group a catalog item gets a one-observation leaf. Entries without
 * a topic take values from the node's branch through resolve. Entries with a topic take them from
 * the node's participant, evaluated in that topic's context. Groups hang under one root average
 * sized to the item count, and that root is returned as is when there is no key or no entries.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

public abstract class RowCollector extends Estimator {
   public static Estimator collectRows(ContextProvider context) {
      int flag = BaseEstimator.getState();
      Object resource = null;

      try {
         Session session = context.getSession();
         Item3 item = context.getAccount().getScope();
         Key key = context.getKey();
         List items = session.getItemCatalog().getItems();
         // The root has weight 0.0 and one slot per catalog item; the leaf indices below come from
         // itemNode.getIndex().
         Estimator result = new WeightedAverage(items.size(), 0.0);
         if (key == null) {
            return result;
         }

         List entries = LookupTable.find(key.getName());
         if (entries != null && !entries.isEmpty()) {
            for (LookupEntry entry : (List<LookupEntry>) entries) {
               Topic topic = entry.getTopic(session);
               TreeNode3 node = entry.getNode(session);
               entryBlock: {
                  if (topic == null) {
                     Node3 source = node.getBranch();
                     // When flag is nonzero, an entry whose branch is null or not allowed by the
                     // policy store is passed over.
                     if (source == null && flag != 0 || !session.getPolicyStore().isAllowed(source) && flag != 0) {
                        continue;
                     }

                     // The group carries the entry's weight while each leaf in it has weight 1.0,
                     // so the entry weight scales the whole group.
                     WeightedAverage group = new WeightedAverage(items.size(), entry.getWeight());
                     Iterator iterator = items.iterator();

                     while (true) {
                        if (iterator.hasNext()) {
                           TreeNode4 itemNode = (TreeNode4) iterator.next();
                           CreditRating rating = source.resolve(item, itemNode);
                           LeafScore leaf = new LeafScore(items.size(), 1.0);
                           // The entry code picks the observation category for the leaves of this
                           // entry.
                           leaf.addObservation(categoryFromCode(entry.getCode()), itemNode.getIndex(), rating.getValue());
                           group.addSource(leaf);
                           if (flag != 0) {
                              if (flag != 0) {
                                 continue;
                              }

                              result.addSource(group);
                           }
                        } else {
                           result.addSource(group);
                        }

                        if (flag == 0) {
                           break;
                        }

                        // Leaving the labeled block skips the topic path below, so a topic-less
                        // entry is not scored a second time through a participant.
                        break entryBlock;
                     }
                  }

                  // When flag is nonzero, a topic the session does not hold, or a node without a
                  // participant, drops the entry.
                  if (!session.containsTopic(topic) && flag != 0) {
                     continue;
                  }

                  Element element = node.getParticipant();
                  if (element == null && flag != 0) {
                     continue;
                  }

                  WeightedAverage group = new WeightedAverage(items.size(), entry.getWeight());
                  Iterator iterator = items.iterator();

                  while (true) {
                     if (iterator.hasNext()) {
                        TreeNode4 itemNode = (TreeNode4) iterator.next();
                        // The participant is evaluated per item in the context the session builds
                        // for this topic and the account scope.
                        NumberValue value = element.evaluate(item, itemNode, session.topicContext(topic, item));
                        LeafScore leaf = new LeafScore(items.size(), 1.0);
                        leaf.addObservation(categoryFromCode(entry.getCode()), itemNode.getIndex(), value.getValue());
                        group.addSource(leaf);
                        if (flag == 0) {
                           break;
                        }

                        if (flag != 0) {
                           continue;
                        }
                     }

                     result.addSource(group);
                     break;
                  }
               }

               if (flag == 0) {
                  break;
               }
            }

            return result;
         }

         return result;
      } finally {
         if (resource != null) {
            DebugLog.printObject(resource);
         }
      }
   }

   /**
    * Maps an entry code to a category: 'C' gives IMPACT, 'P' gives PREV, and any other character,
    * 'M' included, gives RISK.
    */
   private static Observation categoryFromCode(char code) {
      if (code == 'C') {
         return Observation.IMPACT;
      } else if (code == 'P') {
         return Observation.PREV;
      } else {
         return code == 'M' ? Observation.RISK : Observation.RISK;
      }
   }
}
