/*
 * Chart dialog whose cells are the evaluator's impactOf with all extra arguments null; a null
 * result becomes Amount.ZERO, so scoreOf always receives an Amount.
 */
package app.ui;

public final class ExtendedSingleScoreDialog extends AbstractScoreDialog
{

   private final Flags2 extendedCalculator;

   public ExtendedSingleScoreDialog(Session settings)
   {
      super(settings);
      extendedCalculator = settings.getEvaluator();
   }

   @Override
   Object evaluateCell(TreeNode4 item, Account person)
   {
      Amount result = extendedCalculator.impactOf(item, person, null, null,
         null, null);

      if (result == null)
      {
         result = Amount.ZERO;
      }

      return result;
   }
}
