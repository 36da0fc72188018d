/*
 * Looks up Slot objects by node id in a private map. A null id is treated as TreeNode4.ROOT, and
 * an absent id yields null.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class SlotMap {

   private Map<TreeNode4,Slot> slots;

   public SlotMap() {
      this.slots=new HashMap<TreeNode4,Slot>();
   }

   public Slot getSlot(TreeNode4 id) {
      id=(id == null)?TreeNode4.ROOT:id;
      return slots.get(id);
   }

}
