/*
 * Chart dialog whose cells are the resolver's sumScore with both extra arguments null; a null
 * result becomes Amount.ZERO, so every cell is an Amount.
 */
package app.ui;

public final class SingleAltScoreDialog extends AbstractScoreDialog
{

   private final Resolver calculator;

   public SingleAltScoreDialog(Session sessionData)
   {
      super(sessionData);
      calculator = sessionData.getResolver();
   }

   @Override
   Object evaluateCell(TreeNode4 item, Account person)
   {
      Amount result = calculator.sumScore(item, person, null, null);

      if (result == null)
      {
         result = Amount.ZERO;
      }

      return result;
   }
}
