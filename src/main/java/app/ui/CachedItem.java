/*
 * Keeps a single shared CachedItem per namespace and name in the default attribute registry, and
 * builds or updates such items from configuration elements. Property setters that affect the
 * rendered text clear a cached string, so that toString rebuilds it lazily on its next call. Items
 * are saved as their name plus an optional namespace. Equality and hashing use that same namespace
 * and name.
 */
package app.ui;

import javax.swing.Icon;

public class CachedItem extends Node3 {
   /**
    * Fixed at construction. Null means the item is unscoped, which selects the unscoped registry
    * lookup, equality by name only and no icon.
    */
   private final String namespace;
   private String label;
   /**
    * Memoised result of toString. Any setter that changes what toString prints resets it to null
    * so the next call rebuilds it.
    */
   private String cachedText;
   private String tooltip;
   private static final String[] STRINGS;

   static {
      // decodes the string table
      int[] mask = {19, 72, 16, 107, 54, 90, 114};
      // Every slot starts as an empty string, so any slot that the loop below does not fill still
      // reads as "" and never as null.
      String[] strings = new String[20];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int partLength = 20;
      int offset = -1;
      int key = 63;
      boolean lastPart = false;

      // Each pass XORs one segment with the key and a seven-entry mask cycled by position, then
      // interns it into the next slot.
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
            // The character after a segment gives the length of the next one, so the data is a
            // chain of length-prefixed segments.
            partLength = data.charAt(offset);
         } else if (!lastPart) {
            data = "";
            dataLength = data.length();
            partLength = 3;
            offset = -1;
            key = 8;
            lastPart = true;
         } else {
            break;
         }
      }

      STRINGS = strings;
   }

   /**
    * Get-or-create. An existing registry entry is returned unchanged, so repeated calls with the
    * same arguments share one instance, and its flags are the ones last set on it. A new item is
    * registered under its name before it is returned.
    */
   public static CachedItem of(String namespace, String name) {
      Header registry = AttributeRegistry.getDefaultItems();
      if (namespace == null) {
         CachedItem item = registry.getEntry(name);
         if (item == null) {
            item = new CachedItem(null, name);
            registry.put(name, item);
         }

         return item;
      } else {
         CachedItem item = registry.getScopedEntry(namespace, name);
         if (item == null) {
            item = new CachedItem(namespace, name);
            registry.put(name, item);
         }

         return item;
      }
   }

   private CachedItem(String namespace, String name) {
      super(name);
      this.namespace = namespace;
   }

   /**
    * Returns null after showing an error dialog when the name attribute is absent. Otherwise it
    * fetches or creates the shared item and overwrites its properties from the element.
    */
   public static CachedItem parse(String namespace, Node element) {
      String name = element.getAttr(STRINGS[1], (String)null);
      if (name == null) {
         ErrorDialogs.showErrorMessage(Messages.lookup(STRINGS[7]), element.getText());
         return null;
      } else {
         CachedItem item = of(namespace, name);
         item.setDisplayName(element.getText());
         // A missing importance attribute defaults to IMPORTANT's ordinal, so fromOrdinal yields
         // IMPORTANT and toString adds no importance marker.
         item.setImportance(Source.fromOrdinal(element.getIntAttr(STRINGS[13], Source.IMPORTANT.ordinal())));
         item.setIndex(element.getIntAttr(STRINGS[10], 0));
         item.setData(new Layout2(element.getAttr(STRINGS[18], STRINGS[11])));
         item.setHidden(element.getBooleanAttr(STRINGS[6]));
         item.setVisible(element.getBooleanAttr(STRINGS[2]));
         item.setEditable(element.getBooleanAttr(STRINGS[17]));
         // The condition, tooltip and label are each set only when their child element exists. An
         // item that is parsed again keeps its earlier values for any child that is now missing.
         ConfigElement condition = element.findChildByName(STRINGS[16]);
         if (condition != null) {
            item.setSource(Condition.fromConfig(condition));
         }

         Node child = element.findChildByName(STRINGS[3]);
         if (child != null) {
            item.setTooltip(child.getText());
         }

         child = element.findChildByName(STRINGS[19]);
         if (child != null) {
            item.setLabel(child.getText());
         }

         return item;
      }
   }

   public void setData(Layout2 data) {
      super.setData(data);
      this.cachedText = null;
   }

   public void setHidden(boolean hidden) {
      super.setHidden(hidden);
      this.cachedText = null;
   }

   public void setVisible(boolean visible) {
      super.setVisible(visible);
      this.cachedText = null;
   }

   public void setEditable(boolean editable) {
      super.setEditable(editable);
      this.cachedText = null;
   }

   /**
    * A null tag falls back to the default tag from the string table. The namespace attribute is
    * written only for scoped items, which mirrors how of() tells the two kinds apart.
    */
   public void save(CompactXmlWriter writer, String tag) {
      if (tag == null) {
         tag = STRINGS[8];
      }

      writer.writeString(tag, this.getName());
      if (this.namespace != null) {
         writer.writeString(STRINGS[9], this.namespace);
      }

   }

   /**
    * Returns the node name, so toString formats the name.
    */
   public String getDisplayName() {
      return this.getName();
   }

   public void setDisplayName(String displayName) {
      super.setDisplayName(displayName);
      this.cachedText = null;
   }

   public void setImportance(Source importance) {
      super.setImportance(importance);
      this.cachedText = null;
   }

   /**
    * Does not clear cachedText, because toString never reads the label.
    */
   public void setLabel(String label) {
      this.label = label;
   }

   /**
    * Unscoped items have no icon. A scoped item uses its topic's icon when that topic exists and
    * has one, and otherwise uses the inherited icon.
    */
   public Icon getIcon() {
      if (this.namespace == null) {
         return null;
      } else {
         Topic topic = Topic.findTopic(this.namespace);
         if (topic != null && topic.getIcon() != null) {
            return topic.getIcon();
         } else {
            return super.getIcon();
         }
      }
   }

   /**
    * Built parts in order: an optional prefix, the formatted display name, a level marker for
    * marked items at level 1 or 2, an importance tag, then the description.
    */
   public String toString() {
      if (this.cachedText == null) {
         StringBuilder builder = new StringBuilder();
         if (StringUtil.hasText(STRINGS[0])) {
            builder.append(STRINGS[14]);
         }

         builder.append(String.format(STRINGS[5], this.getDisplayName()));
         if (this.isMarked()) {
            if (this.getLevel() == 1) {
               builder.append(STRINGS[15]);
            }

            if (this.getLevel() == 2) {
               builder.append(STRINGS[4]);
            }
         }

         // For example, an importance whose ordinal is 2 appends "{2" followed by the closing text
         // from the string table.
         if (this.getImportance() != Source.IMPORTANT) {
            builder.append('{').append(this.getImportance().ordinal()).append(STRINGS[12]);
         }

         String description = this.getDescription();
         if (description != null) {
            builder.append(description);
         }

         this.cachedText = builder.toString();
      }

      return this.cachedText;
   }

   public void setTooltip(String tooltip) {
      this.tooltip = tooltip;
   }

   /**
    * Needs the same runtime class and non-null names on both sides. When this item has no
    * namespace, only the names are compared.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         CachedItem item = (CachedItem)other;
         if (this.getName() != null && item.getName() != null) {
            if (this.namespace == null) {
               return this.getName().equals(item.getName());
            } else {
               return this.namespace.equals(item.namespace) && this.getName().equals(item.getName());
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * For example, namespace "a" (hash 97) with name "b" (hash 98) gives 97 * 31 + 98 = 3105. A
    * null name always hashes to 17.
    */
   public int hashCode() {
      if (this.getName() == null) {
         return 17;
      } else {
         return this.namespace == null ? this.getName().hashCode() : this.namespace.hashCode() * 31 + this.getName().hashCode();
      }
   }

   public String getNamespace() {
      return this.namespace;
   }
}
