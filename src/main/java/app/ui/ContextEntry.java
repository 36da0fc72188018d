/*
 * Mutable holder for one node's four values (context, identity, value and fallback), tied to the
 * ContextStore that created it. The store keeps one entry per node and reads the values back
 * through the static accessors, which take the entry as an argument. Passing a null entry to them
 * throws, and ContextStore relies on catching that.
 */
package app.ui;

class ContextEntry {

   /**
    * Replaces all four values at once, so an entry never mixes an old context with a new identity
    * or value.
    */
   public void set(final Scale2 context,final Amount identity,final Bonus value,final Amount fallback) {
      this.context=context;
      this.identity=identity;
      this.value=value;
      this.fallback=fallback;
   }

   private Scale2 context;
   private Amount identity;
   private Bonus value;
   private Amount fallback;

   final ContextStore owner;

   private ContextEntry(final ContextStore owner,final Scale2 context,final Amount identity,final Bonus value,final Amount fallback) {
      this.owner=owner;
      set(context,identity,value,fallback);
   }

   /**
    * The trailing EmptyHolder3 argument is ignored; callers such as ContextStore pass null, and
    * all work is delegated to the private constructor.
    */
   ContextEntry(final ContextStore owner,final Scale2 context,final Amount identity,final Bonus value,final Amount fallback,final EmptyHolder3 unused) {
      this(owner,context,identity,value,fallback);
   }

   static Scale2 getContext(final ContextEntry entry) {
      return entry.context;
   }

   static Amount getIdentity(final ContextEntry entry) {
      return entry.identity;
   }

   static Bonus getValue(final ContextEntry entry) {
      return entry.value;
   }

   static Amount getFallback(final ContextEntry entry) {
      return entry.fallback;
   }

}
