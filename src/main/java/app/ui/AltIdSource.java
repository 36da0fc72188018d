/*
 * Supplies each cell's value as the resolver's summed score for the node, giving Amount.ZERO when
 * that sum is null.
 */
package app.ui;

public final class AltIdSource extends ScorerBase {

   private final Resolver resolver;

   public AltIdSource(final Session session) {
      super(session);
      this.resolver=session.getResolver();
   }

   @Override
   Object evaluateCell(TreeNode4 id, Track owner) {
      // The resolver comes from the session at construction, and both middle arguments are passed
      // as null.
      final Amount altIdentity=resolver.sumScore(id,null,null,owner);
      return (altIdentity == null)?Amount.ZERO:altIdentity;
   }

}
