/*
 * A named node that stands in for another node, found by target name in the default attribute
 * registry the first time it is needed. Queries pass to that target once it is found and fall back
 * to empty, false, zero or null results while it is missing. Changes to the children are refused
 * with a logged message. Only the reference's own name is saved.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class ReferenceItem extends Node3 {
   private final String targetName;
   /**
    * Cached target. It stays null until a lookup succeeds, so each call before that repeats the
    * registry search.
    */
   private Node3 resolved;
   private static final String[] MESSAGES;

   static {
      // decodes the string table
      int[] mask = {105, 30, 31, 91, 120, 81, 30};
      String[] strings = new String[5];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int partLength = 2;
      int offset = -1;
      int key = 107;
      boolean lastPart = false;

      while (dataLength > 0) {
         ++offset;
         char[] chars = data.substring(offset, offset + partLength).toCharArray();
         int index = 0;
         do {
            chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
            ++index;
         } while (index < chars.length);

         strings[count++] = new String(chars).intern();
         offset += partLength;
         if (offset < dataLength) {
            partLength = data.charAt(offset);
         } else if (!lastPart) {
            data = "";
            dataLength = data.length();
            partLength = 26;
            offset = -1;
            key = 118;
            lastPart = true;
         } else {
            break;
         }
      }

      MESSAGES = strings;
   }

   public ReferenceItem(String name, String targetName) {
      super(name);
      this.targetName = targetName;
   }

   /**
    * On the first successful lookup, the target is linked back to this reference through setLink.
    * That happens only once, because later calls return the cached node.
    */
   public Node3 getTarget() {
      if (this.resolved == null) {
         this.resolved = AttributeRegistry.getDefaultItems().findNode(this.targetName);
         if (this.resolved != null) {
            this.resolved.setLink(this);
         }
      }

      return this.resolved;
   }

   public String toString() {
      // Each call to getTarget here may repeat the lookup while the target is still missing.
      return this.getTarget() == null ? super.toString() : MESSAGES[0] + this.getTarget();
   }

   public void save(CompactXmlWriter writer, String tag) {
      if (tag == null) {
         tag = MESSAGES[1];
      }

      // Writes this reference's own name and not the target name.
      writer.writeString(tag, this.getName());
   }

   public boolean hasChildren() {
      return this.getTarget() == null ? false : this.getTarget().hasChildren();
   }

   public List<Node3> getChildren() {
      // While the target is missing this returns the shared immutable empty list, which throws on
      // any attempt to change it.
      return (List<Node3>)(this.getTarget() == null ? Collections.emptyList() : this.getTarget().getChildren());
   }

   public String getDisplayName() {
      return this.getTarget() == null ? "" : this.getTarget().getDisplayName();
   }

   public String getDescription() {
      return this.getTarget() == null ? null : this.getTarget().getDescription();
   }

   public Labels getKind() {
      return this.getTarget() == null ? null : this.getTarget().getKind();
   }

   public double compute(double value, ContextProvider context) {
      return this.getTarget() == null ? 0.0 : this.getTarget().compute(value, context);
   }

   public boolean matches(Key key) {
      return this.getTarget() == null ? false : this.getTarget().matches(key);
   }

   public void insertChild(int index, Node3 child) {
      DebugLog.printLine(MESSAGES[2]);
   }

   public void addChild(Node3 child) {
      DebugLog.printLine(MESSAGES[4]);
   }

   public void attach(Node3 node) {
      DebugLog.printLine(MESSAGES[3]);
   }

   public Icon getIcon() {
      // An unresolved target makes getTarget return null, and the resulting NullPointerException,
      // like any other exception from the target, turns into a null icon.
      try {
         return this.getTarget().getIcon();
      } catch (Exception e) {
         return null;
      }
   }

   public void store(Item3 item, AnnotationMatcher matcher) {
      if (this.getTarget() == null) {
         return;
      }

      this.getTarget().store(item, matcher);
   }

   public Condition getSource() {
      return this.getTarget() == null ? null : this.getTarget().getSource();
   }

   /**
    * Ignored. The condition always comes from the target.
    */
   public void setSource(Condition source) {
   }

   public boolean test(Selection selection, ContextProvider context) {
      return this.getTarget() == null ? false : this.getTarget().test(selection, context);
   }

   public Double getNumber() {
      // A number set on the reference itself takes priority over the target's number.
      if (super.getNumber() != null) {
         return super.getNumber();
      } else {
         return this.getTarget() == null ? null : this.getTarget().getNumber();
      }
   }
}
