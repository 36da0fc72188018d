/*
 * Chart dialog whose cells are the evaluator's balanceOf for an item and account with all extra
 * arguments null; a null result becomes Amount.ZERO, so every cell is an Amount.
 */
package app.ui;

public final class ExtendedSingleAltScoreDialog extends AbstractScoreDialog
{

   private final Flags2 extendedCalculator;

   public ExtendedSingleAltScoreDialog(Session session)
   {
      super(session);
      extendedCalculator = session.getEvaluator();
   }

   @Override
   Object evaluateCell(TreeNode4 item, Account player)
   {
      Amount result = extendedCalculator.balanceOf(item, player, null, null,
         null, null);

      if (result == null)
      {
         result = Amount.ZERO;
      }

      return result;
   }
}
