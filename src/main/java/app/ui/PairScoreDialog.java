/*
 * Chart dialog whose cells come from the session resolver's mergeResults with both extra arguments
 * null; a null result becomes ItemRegistry.EMPTY. The full constructor looks up its title text
 * through Messages using titleKey, which the static block builds once with the local decode. Axis
 * marks come from IndexedScoreDialog's integer scale.
 */
package app.ui;

import javax.swing.JFrame;

public final class PairScoreDialog extends IndexedScoreDialog
{

   private final Resolver calculator;
   private static final String titleKey;

   static
   {
      titleKey = decode("".toCharArray(), 13);
   }

   /**
    * XOR scheme with its own seven masks; the check comes before each char, so a zero-length array
    * returns with nothing changed.
    */
   private static String decode(char[] chars, int key)
   {
      int index = 0;

      while (index < chars.length)
      {
         int mask;
         switch (index % 7)
         {
            case 0:
               mask = 117;
               break;
            case 1:
               mask = 17;
               break;
            case 2:
               mask = 89;
               break;
            case 3:
               mask = 60;
               break;
            case 4:
               mask = 29;
               break;
            case 5:
               mask = 2;
               break;
            default:
               mask = 14;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      }

      return new String(chars).intern();
   }

   public PairScoreDialog(JFrame window, Session app,
      IndexCallback listener, String yesText)
   {
      // The looked-up title text becomes the prefix the base class joins with yesText.
      super(window, app, listener, Messages.lookup(titleKey), yesText);
      calculator = app.getResolver();
   }

   public PairScoreDialog(Session currentSettings)
   {
      super(currentSettings);
      calculator = currentSettings.getResolver();
   }

   @Override
   Object evaluateCell(TreeNode4 item, Account person)
   {
      Bonus result = calculator.mergeResults(item, person, null, null);

      if (result == null)
      {
         return ItemRegistry.EMPTY;
      }

      return result;
   }
}
