/*
 * Base for chart dialogs whose axis is a run of integer marks rather than the session-derived
 * scale. Each mark is labelled through a format string set once in the static block. Its
 * constructors only forward to AbstractScoreDialog, either building the full dialog or keeping
 * just the session.
 */
package app.ui;

import javax.swing.JFrame;

public abstract class IndexedScoreDialog extends AbstractScoreDialog
{

   private static final String labelFormat;

   static
   {
      labelFormat = "".length() == 0 ? "" : decode("".toCharArray(), 75);
   }

   /**
    * Same XOR scheme as the base class, using its own seven masks; the result is interned.
    */
   private static String decode(char[] chars, int key)
   {
      int index = 0;

      do
      {
         int mask;
         switch (index % 7)
         {
            case 0:
               mask = 10;
               break;
            case 1:
               mask = 11;
               break;
            case 2:
               mask = 114;
               break;
            case 3:
               mask = 37;
               break;
            case 4:
               mask = 26;
               break;
            case 5:
               mask = 103;
               break;
            default:
               mask = 52;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      }
      while (index < chars.length);

      return new String(chars).intern();
   }

   IndexedScoreDialog(JFrame window, Session sessionData,
      IndexCallback indexListener, String prefixText, String yesLabel)
   {
      super(sessionData, indexListener, prefixText, window, yesLabel);
   }

   IndexedScoreDialog(Session settings)
   {
      super(settings);
   }

   /**
    * Adds marks 0, 1, 2 and so on up to the first integer not below high, ignoring low. With the
    * shared strings unset, high 2.5 gives marks 0 to 3 and high 0 gives the single mark 0.
    */
   @Override
   protected AxisScale createScale(double low, double high)
   {
      String[] localArr = AbstractScoreDialog.getStrings();
      AxisScale scale = new AxisScale(name, false);
      int i = 0;
      String[] strArr = localArr;

      while (true)
      {
         String label = String.format(labelFormat, new Object[]
         {
            i
         });
         scale.addMark(label, i);
         i++;

         if (i - 1 < high)
         {
            continue;
         }

         if (strArr == null)
         {
            break;
         }
      }

      return scale;
   }
}
