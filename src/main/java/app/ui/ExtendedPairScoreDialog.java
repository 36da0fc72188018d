/*
 * Chart dialog whose cells come from the session evaluator's singleOf with every extra argument
 * null; a null result becomes ItemRegistry.EMPTY rather than null.
 */
package app.ui;

public final class ExtendedPairScoreDialog extends IndexedScoreDialog
{

   private final Flags2 extendedCalculator;

   public ExtendedPairScoreDialog(Session aSession)
   {
      super(aSession);
      extendedCalculator = aSession.getEvaluator();
   }

   @Override
   Object evaluateCell(TreeNode4 item, Account person)
   {
      Bonus result =
         extendedCalculator.singleOf(item, person, null, null, null,
            null);

      if (result == null)
      {
         return ItemRegistry.EMPTY;
      }

      return result;
   }
}
