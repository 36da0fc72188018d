/*
 * Row implementation that keeps per-node context, identity, value and fallback in memory and
 * forwards configuration queries to a CellValues store. The update method creates or refreshes the
 * entry for a node, and the paired getters read it back. The plain getter reads the ROOT entry,
 * and the For variant reads the given node, where a null id also means ROOT. Config, key, options
 * and settings come from the CellValues built from the constructor's account and key. Several Row
 * methods give fixed answers: null, zero, an empty list, or nothing at all.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContextStore implements Row {

   /**
    * One ContextEntry per node id, with null ids stored under TreeNode4.ROOT so they share the
    * root entry.
    */
   private final Map<TreeNode4,ContextEntry> entries;
   private final CellValues store;
   private final Track session;

   /**
    * XOR mask used by decode: character i is combined with MASK[i % 7] and the key.
    */
   private static final int[] MASK={ 32,86,83,119,57,18,101 };

   private static final String GOAL=decode("",114);

   ContextStore(final Account config,final Key keyProvider,final Track session) {
      this.entries=new HashMap<TreeNode4,ContextEntry>();
      // The store is built once here, and getConfig, getVersionInfo, getFallbackInfo, getOptions,
      // getSettings and countItems all read through it.
      this.store=new CellValues(config,keyProvider);
      this.session=session;
   }

   public void update(TreeNode4 id,final Scale2 context,final Amount identity,final Bonus value,final Amount fallback) {
      final String[] GOALS=Resolver.getKeyTable();
      // A null id and TreeNode4.ROOT name the same entry, matching how the For getters look ids
      // up.
      id=(id == null)?TreeNode4.ROOT:id;
      ContextEntry entry=entries.get(id);

      // A new node gets a fresh entry already holding the given values; calling set on it again
      // stores the same values, so either path ends with the entry holding this call's arguments.
      if (entry == null) {
         entry=new ContextEntry(this,context,identity,value,fallback,null);
         entries.put(id,entry);
         if (GOALS == null) return;
      }

      entry.set(context,identity,value,fallback);
   }

   @Override
   public Account getConfig() {
      return store.getNode();
   }

   @Override
   public Session2 getVersionInfo() {
      return store.getKey();
   }

   @Override
   public Key getFallbackInfo() {
      return store.getKey();
   }

   @Override
   public Aux getNone() {
      return null;
   }

   @Override
   public Track getSession() {
      return session;
   }

   @Override
   public Flags getHandler(final TreeNode4 id) {
      return null;
   }

   @Override
   public Scale2 getContext() {
      try {
         // With no ROOT entry, entries.get gives null, ContextEntry.getContext throws, and the
         // catch turns that into null; the other getters follow the same pattern.
         return ContextEntry.getContext(entries.get(TreeNode4.ROOT));
      }
      catch(final Exception e) {
         return null;
      }
   }

   @Override
   public Scale2 getContextFor(TreeNode4 id) {
      try {
         id=(id == null)?TreeNode4.ROOT:id;
         return ContextEntry.getContext(entries.get(id));
      }
      catch(final Exception e) {
         return null;
      }
   }

   @Override
   public Amount getIdentity() {
      try {
         return ContextEntry.getIdentity(entries.get(TreeNode4.ROOT));
      }
      catch(final Exception e) {
         return null;
      }
   }

   @Override
   public Amount getIdentityFor(TreeNode4 id) {
      try {
         id=(id == null)?TreeNode4.ROOT:id;
         return ContextEntry.getIdentity(entries.get(id));
      }
      catch(final Exception e) {
         return null;
      }
   }

   @Override
   public Bonus getValue() {
      try {
         return ContextEntry.getValue(entries.get(TreeNode4.ROOT));
      }
      catch(final Exception e) {
         return null;
      }
   }

   @Override
   public Bonus getValueFor(TreeNode4 id) {
      try {
         id=(id == null)?TreeNode4.ROOT:id;
         return ContextEntry.getValue(entries.get(id));
      }
      catch(final Exception e) {
         return null;
      }
   }

   @Override
   public Amount getFallback() {
      try {
         return ContextEntry.getFallback(entries.get(TreeNode4.ROOT));
      }
      catch(final Exception e) {
         return null;
      }
   }

   @Override
   public Amount getFallbackFor(TreeNode4 id) {
      try {
         id=(id == null)?TreeNode4.ROOT:id;
         return ContextEntry.getFallback(entries.get(id));
      }
      catch(final Exception e) {
         return null;
      }
   }

   @Override
   public Mode4 getOptions() {
      // Options and settings are looked up in the store by the session passed to the constructor.
      return store.getNumericValue(session);
   }

   @Override
   public CellResult getSettings() {
      return store.getValue(session);
   }

   @Override
   public double sizeOf(TreeNode4 id) {
      return 0;
   }

   @Override
   public int countItems() {
      // Counts the actions in the library reached from the store's account; any null along that
      // chain throws rather than giving zero.
      return store.getNode().context.getLibrary().getActions().size();
   }

   @Override
   public CellValues getStore() {
      return store;
   }

   @Override
   public void reset() {}

   @Override
   public void close(final TreeNode3 mgr) {
      // Closing only logs the GOAL constant; the manager argument and the stored entries are left
      // untouched.
      DebugLog.logMessage(GOAL);
   }

   @Override
   public List<TreeNode3> listEntries() {
      // Collections.emptyList is immutable, so callers cannot add entries through this list.
      return Collections.emptyList();
   }

   /**
    * Decodifica una constante de texto ofuscada
    */
   private static String decode(final String text,final int key) {
      final char[] chars=text.toCharArray();
      int i=0;

      while (i < chars.length) {
         // Each character is XORed with key ^ MASK[i % 7]; for example, char 65 with key 114 and
         // MASK[0] 32 gives 65 ^ 82 = 19. Applying the same step twice restores the input.
         chars[i]=(char)(chars[i] ^ (key ^ MASK[i % 7]));
         i++;
      }

      return new String(chars).intern();
   }

}
