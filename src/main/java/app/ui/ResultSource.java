/*
 * Supplies each cell's value as the resolver's merged result for the node, substituting
 * ItemRegistry.EMPTY when the merge gives null.
 */
package app.ui;

public final class ResultSource extends RowSourceBase {

   private final Resolver resolver;

   public ResultSource(final Session session) {
      super(session);
      this.resolver=session.getResolver();
   }

   @Override
   Object evaluateCell(final TreeNode4 id, final Track owner) {
      final Bonus result=resolver.mergeResults(id,null,null,owner);
      return (result == null)?ItemRegistry.EMPTY:result;
   }

}
