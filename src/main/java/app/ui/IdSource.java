/*
 * Supplies each cell's value as the resolver's score for the node, returning Amount.ZERO in place
 * of a null score.
 */
package app.ui;

public final class IdSource extends ScorerBase {

   private final Resolver resolver;

   public IdSource(final Session session) {
      super(session);
      this.resolver=session.getResolver();
   }

   @Override
   Object evaluateCell(final TreeNode4 id, final Track owner) {
      final Amount identity=resolver.score(id,null,null,owner);
      return (identity == null)?Amount.ZERO:identity;
   }

}
