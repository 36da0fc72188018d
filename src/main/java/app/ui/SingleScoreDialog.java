/*
 * Chart dialog whose cells are the resolver's score with both extra arguments null; a null result
 * becomes Amount.ZERO, so every cell is an Amount.
 */
package app.ui;

public final class SingleScoreDialog extends AbstractScoreDialog
{

   private final Resolver calculator;

   public SingleScoreDialog(Session settings)
   {
      super(settings);
      calculator = settings.getResolver();
   }

   @Override
   Object evaluateCell(TreeNode4 item, Account person)
   {
      Amount result = calculator.score(item, person, null, null);

      if (result == null)
      {
         result = Amount.ZERO;
      }

      return result;
   }
}
