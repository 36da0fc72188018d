package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PolicyStore {
   private final Map<String, FeatureFlags3> entries = new HashMap<String, FeatureFlags3>();
   private final Map<String, FeatureFlags3> secondaryEntries = new HashMap<String, FeatureFlags3>();
   private final Session context;
   private int pilarFlags;
   private int nistFlags;
   private List<Node3> orderedNodes;
   private BitSet reachable;
   private Integer defaultMode;
   private final Map<String, Integer> modes = new HashMap<String, Integer>();
   private final Set<String> disabled = new HashSet<String>();
   private int defaultStatus = 0;
   Boolean enabledCache = null;
   private String lastSummary = "";
   private static String marker;
   private static PolicyStore instance;

   public PolicyStore(Session context) {
      this.context = context;
      if (context == null) {
         return;
      }

      this.pilarFlags = Messages.getPilarFlags();
      DebugLog.printLabeled(strings[4], Integer.valueOf(this.pilarFlags));
      this.nistFlags = Messages.getNistFlags();
      this.updateSummary();
   }

   public static PolicyStore getInstance() {
      if (instance == null) {
         instance = new PolicyStore((Session)null);
      }

      return instance;
   }

   public int getFlags(Mode mode) {
      return mode == Mode.PILAR ? this.pilarFlags : this.nistFlags;
   }

   public void setFlags(Mode mode, int flags) {
      String s = Element.flowMarker();
      if (mode == Mode.PILAR) {
         this.pilarFlags = flags;
         if (s != null) {
            return;
         }
      }

      this.nistFlags = flags;
   }

   public boolean isBit2Set(Mode mode) {
      return isBitSet(this.getFlags(mode), 2);
   }

   public void setBit2(Mode mode, boolean set) {
      String s = Element.flowMarker();
   if (mode == Mode.PILAR) {
      this.pilarFlags = withBit(this.pilarFlags, 2, set);
      if (s != null) {
         return;
      }
   }

   this.nistFlags = withBit(this.nistFlags, 2, set);
   }

   public boolean isBit0Set(Mode mode) {
      return isBitSet(this.getFlags(mode), 0);
   }

   public void setBit0(Mode mode, boolean set) {
      String s = Element.flowMarker();
      if (mode == Mode.PILAR) {
         this.pilarFlags = withBit(this.pilarFlags, 0, set);
         if (s != null) {
            return;
         }
      }

      this.nistFlags = withBit(this.nistFlags, 0, set);
   }

   public boolean isBit3Set(Mode mode) {
      return isBitSet(this.getFlags(mode), 3);
   }

   public void setBit3(Mode mode, boolean set) {
      String s = Element.flowMarker();
      if (mode == Mode.PILAR) {
         this.pilarFlags = withBit(this.pilarFlags, 3, set);
         if (s != null) {
            return;
         }
      }

      this.nistFlags = withBit(this.nistFlags, 3, set);
   }

   /** Whether the nodes of the mode's framework are taken into the document (bit 2 of its flags). */
   public boolean isModeSet(Mode mode) {
      return this.isBit2Set(mode);
   }

   public boolean isAllowed(Node3 node) {
      return this.isReachable(node);
   }

   public int levelOverride(Mode mode) {
      return this.isBit0Set(mode) ? -2 : 0;
   }

   public void reload() {
      this.context.resetHistoryView();
      String s = Element.flowMarker();
      this.context.clearCaches();
      this.orderedNodes = null;
      this.reachable = null;
      Iterator iterator = this.context.getAllDocuments().iterator();

      while(iterator.hasNext()) {
         Topic topic = (Topic)iterator.next();
         topic.refreshEntries();
         if (s == null) {
            return;
         }
         if (s == null) {
            break;
         }
      }

      this.context.reset();
      this.updateSummary();
   }

   public List<Node3> getNodes() {
      String s = Element.flowMarker();
      if (this.orderedNodes == null) {
         this.orderedNodes = new ArrayList<Node3>();
         Iterator iterator = AttributeRegistry.getDefaultItems().getAllNodes().iterator();

         while(iterator.hasNext()) {
            label42: {
               Node3 node = (Node3)iterator.next();
               if (node.isNistCompliant()) {
                  if (!this.isBit2Set(Mode.NIST)) {
                     break label42;
                  }

                  this.orderedNodes.add(node);
                  if (s != null) {
                     break label42;
                  }
               }

               if (this.isBit2Set(Mode.PILAR)) {
                  this.orderedNodes.add(node);
               }
            }

            if (s == null) {
               break;
            }
         }
      }

      return this.orderedNodes;
   }

   public boolean isReachable(Node3 node) {
      String s = Element.flowMarker();
      if (this.reachable == null) {
         this.reachable = new BitSet();
         Iterator iterator = this.getNodes().iterator();

         while(iterator.hasNext()) {
            Node3 n = (Node3)iterator.next();
            if (s == null) {
               return this.reachable.get(node.getIndex());
            }
            this.markReachable(this.reachable, n);
            if (s == null) {
               break;
            }
         }
      }

      return this.reachable.get(node.getIndex());
   }

   private void markReachable(BitSet set, Node3 node) {
      String s = Element.flowMarker();
      set.set(node.getIndex());
      Iterator iterator = node.getChildren().iterator();

      while(iterator.hasNext()) {
         Node3 child = (Node3)iterator.next();
         this.markReachable(set, child);
         if (s == null) {
            break;
         }
      }

   }

   public String getValue(Topic topic) {
      if (topic == null) {
         return "";
      } else {
         return this.getValue(topic.getKey());
      }
   }

   public String getValue(String s) {
      if (s == null || s.isEmpty()) {
         return "";
      }
      FeatureFlags3 entry = this.entries.get(s);
      if (entry == null) {
         entry = new FeatureFlags3(this.context, s, (RuleSet)null);
         this.entries.put(s, entry);
      }
      return entry.toFlagString();
   }

   public void setValue(Topic topic, String value) {
      if (topic == null) {
         return;
      }
      setValue(topic.getKey(), value);
   }

   public void setValue(String s, String value) {
      if (s == null || s.isEmpty()) {
         return;
      }

      String[] strings2 = PolicyStore.strings;
      DebugLog.printFormat(strings2[7], s, value);
      FeatureFlags3 entry = new FeatureFlags3(this.context, s, value);
      this.entries.put(s, entry);
      DebugLog2.log(LogLevel.INFO, s + strings2[18] + entry);
   }

   public void logWarning(String s, int code) {
      DebugLog2.logFormat(LogLevel.WARNING, PolicyStore.strings[3], new Object[]{s});
   }

   public boolean isActive(Topic topic) {
      if (topic == null) {
         return false;
      }
      return this.isActiveKey(topic.getKey());
   }

   public boolean isActiveKey(String s) {
      if (s == null || s.isEmpty()) {
         return false;
      }
      FeatureFlags3 entry = this.entries.get(s);
      if (entry == null) {
         entry = new FeatureFlags3(this.context, s, (RuleSet)null);
         this.entries.put(s, entry);
      }
      return entry.isEnabled();
   }

   void setActive(String s, boolean active) {
      if (s == null || s.isEmpty()) {
         return;
      }
      FeatureFlags3 entry = this.entries.get(s);
      if (entry == null) {
         DebugLog.printLabeled(strings[12], (Object)s);
      }
      if (entry != null) {
         entry.setEnabled(active);
      }
   }

   public boolean isEnabled(Topic topic) {
      if (topic == null) {
         return false;
      }
      return this.isEnabledKey(topic.getKey());
   }

   public boolean isEnabledKey(String s) {
      if (s == null || s.isEmpty()) {
         return false;
      }
      FeatureFlags3 entry = this.entries.get(s);
      if (entry == null) {
         entry = new FeatureFlags3(this.context, s, (RuleSet)null);
         entry.setActive(this.defaultEnabled(s));
         this.entries.put(s, entry);
      }
      return entry.isActive();
   }

   private boolean defaultEnabled(String key) {
      String msgKey = key + strings[2];
      if (Messages.lookup(msgKey) != null) {
         return Messages.getFlag(msgKey);
      }
      if (this.defaultMode == null) {
         return true;
      }
      if (this.defaultMode == Preferences2.MODE_ON) {
         return true;
      }
      if (this.defaultMode == Preferences2.MODE_OFF) {
         return false;
      }
      Integer modeValue = this.modes.get(key);
      if (modeValue == null) {
         return true;
      }
      if (modeValue == Preferences2.MODE_ON) {
         return true;
      }
      if (modeValue == Preferences2.MODE_OFF) {
         return false;
      }
      return true;
   }

   public void setEnabled(Topic topic, boolean enabled) {
      if (topic == null) {
         return;
      }
      this.setEnabledKey(topic.getKey(), enabled);
   }

   void setEnabledKey(String s, boolean enabled) {
      FeatureFlags3 entry = this.entries.get(s);
      if (entry == null) {
         DebugLog.printLabeled(strings[14], (Object)s);
      }
      if (entry != null) {
         entry.setActive(enabled);
      }
   }

   public boolean hasEntry(Topic topic, String s) {
      if (topic == null) {
         return false;
      }
      return this.hasEntryKey(topic.getKey(), s);
   }

   public boolean hasEntryKey(String s, String tag) {
      if (s == null || s.isEmpty()) {
         return false;
      }
      if (tag == null || tag.isEmpty()) {
         return false;
      }
      FeatureFlags3 entry = this.entries.get(s);
      if (entry == null) {
         entry = new FeatureFlags3(this.context, s, (RuleSet)null);
         this.entries.put(s, entry);
      }
      return FeatureFlags3.isOverridden(entry, tag);
   }

   void setEntry(String s, String tag, boolean enabled) {
      if (s == null || s.isEmpty()) {
         return;
      }
      if (tag == null || tag.isEmpty()) {
         return;
      }
      FeatureFlags3 entry = this.entries.get(s);
      if (entry == null) {
         DebugLog.printLabeled(strings[15], (Object)s);
      }
      if (entry != null) {
         entry.setOverride(tag, enabled);
      }
   }

   public void addEntry(String s, String tag) {
      this.setEntry(s, tag, true);
   }

   public void removeEntry(String s, String tag) {
      this.setEntry(s, tag, false);
   }

   public int getMode(Topic topic) {
      if (topic == null) {
         return this.defaultStatus;
      }
      return this.getModeKey(topic.getKey());
   }

   public int getModeKey(String s) {
      if (s == null || s.isEmpty()) {
         return this.defaultStatus;
      } else {
         FeatureFlags3 entry = this.entries.get(s);
         if (entry == null) {
            entry = new FeatureFlags3(this.context, s, (RuleSet)null);
            entry.disabled = this.defaultStatus == -2;
            this.entries.put(s, entry);
         }

         return entry.getStatus();
      }
   }

   public void setDefaultValue(int value) {
      this.defaultStatus = value;
   }

   public void setDefaultMode(int mode) {
      this.defaultMode = mode;
   }

   public void setMode(Topic topic, int mode) {
      if (topic != null) {
         this.modes.put(topic.getKey(), mode);
      }
   }

   public void setModeForName(String name, int mode) {
      if (name != null) {
         Topic topic = this.context.lookupPage(name);
         this.setMode(topic, mode);
      }
   }

   public void setDisabled(String key, int flag) {
      String s = Element.flowMarker();
      if (key == null) {
         return;
      }
      if (flag == 0) {
         this.disabled.add(key);
         if (s != null) {
            return;
         }
      }

      this.disabled.remove(key);
   }

   private boolean isNotDisabled(String key) {
      return !this.disabled.contains(key);
   }

   private static boolean isBitSet(int mask, int bit) {
      return (mask >> bit & 1) != 0;
   }

   public static int withBit(int mask, int bit, boolean value) {
      return value ? mask | 1 << bit : mask & ~(1 << bit);
   }

   public static boolean isTruthy(char c) {
      char v = Character.toLowerCase(c);
      return v == '1' || v == 't' || v == 'y';
   }

   private static boolean isTruthyCharAt(String s, int index) {
      try {
         return isTruthy(s.charAt(index));
      } catch (Exception e) {
         return false;
      }
   }

   private void updateSummary() {
      StringBuilder builder = new StringBuilder(Messages.getText(strings[11]));
      String s = Element.flowMarker();
      builder.append(strings[13]);
      if (this.isBit0Set(Mode.PILAR)) {
         builder.append(strings[17]);
      }

      if (this.isBit0Set(Mode.NIST)) {
         builder.append(strings[0]);
      }

      for(Topic topic : AttributeRegistry.getTopics()) {
         if (this.hasEntry(topic, strings[16])) {
            builder.append(strings[6] + topic.getKey()).append(strings[9]);
         }
         if (this.hasEntry(topic, strings[1])) {
            builder.append(strings[10] + topic.getKey()).append(strings[19]);
         }
         if (s == null) {
            break;
         }
      }

      String summary = builder.toString();
      if (summary.endsWith(strings[19])) {
         summary = summary.substring(0, summary.length() - 3);
      }

      if (this.lastSummary.equals(summary)) {
         return;
      }
      this.lastSummary = summary;
      DebugLog2.log(LogLevel.INFO, summary);
   }

   public Set<String> getKeys() {
      return this.entries.keySet();
   }

   public boolean getGlobalFlag(Element element) {
      if (this.enabledCache == null) {
         boolean value = Messages.getBoolean(strings[8], true);
         this.enabledCache = value;
      }
      return this.enabledCache;
   }

   public Collection<String> getEnabledEntries(String key) {
      String s = Element.flowMarker();
      FeatureFlags3 entry = this.entries.get(key);
      if (entry == null) {
         entry = new FeatureFlags3(this.context, key, (RuleSet)null);
         this.entries.put(key, entry);
      }
      List<String> result = new ArrayList<String>();
      Iterator iterator = entry.overrides.keySet().iterator();

      while(iterator.hasNext()) {
         String value = (String)iterator.next();
         if (entry.overrides.get(value)) {
            result.add(value);
         }
         if (s == null) {
            break;
         }
      }
      return result;
   }

   static boolean truthyCharAt(String s, int index) {
      return isTruthyCharAt(s, index);
   }

   static boolean keyNotDisabled(PolicyStore store, String key) {
      return store.isNotDisabled(key);
   }

   private static final String[] strings;

   // Decodes the packed string table: two blocks of length-prefixed entries, each char XORed with the block key and a 7-step mask.
   static {
      String[] decoded = new String[20];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\u0007';
      int pos = -1;
      int key = 16;
      boolean lastBlock = false;

      while (dataLength > 0) {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 63;
               break;
            case 1:
               mask = 98;
               break;
            case 2:
               mask = 69;
               break;
            case 3:
               mask = 6;
               break;
            case 4:
               mask = 17;
               break;
            case 5:
               mask = 86;
               break;
            default:
               mask = 75;
               break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         if (lastBlock) {
            break;
         }
         data = "";
         dataLength = "".length();
         partLength = '\u0002';
         pos = -1;
         key = 109;
         lastBlock = true;
      }

      strings = decoded;
      marker = strings[5];
   }

   /** Whether {@code node} is among the nodes the document's frameworks select. */
   public boolean accepts(Node3 node) {
      return this.getNodes().contains(node);
   }
}
