/*
 * Keeps one node per name in a map and records edges between them, creating a node the first time
 * a name is seen as either source or target.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class RelationGraph {
   private Map<String, RelationNode> nodes = new HashMap();

   void addEdge(String source, String target) {
      RelationNode sourceNode = this.nodes.get(source);
      if (sourceNode == null) {
         sourceNode = new RelationNode(this, source);
         this.nodes.put(source, sourceNode);
      }

      RelationNode targetNode = this.nodes.get(target);
      if (targetNode == null) {
         targetNode = new RelationNode(this, target);
         this.nodes.put(target, targetNode);
      }

      // The link goes from the target to its source; when both names are equal, the one node is
      // linked to itself.
      targetNode.link(sourceNode);
   }
}
