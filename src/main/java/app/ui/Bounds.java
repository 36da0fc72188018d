/*
 * Holds an immutable rectangle of start and end rows and columns, read through static getters that
 * take the instance. A static initializer builds the shared format text once, when the class
 * loads, and toString uses it.
 */
package app.ui;

class Bounds {
   private static final String FORMAT;
   private final int startRow;
   private final int startColumn;
   private final int endRow;
   private final int endColumn;

   private Bounds(int startRow, int startColumn, int endRow, int endColumn) {
      this.startRow = startRow;
      this.startColumn = startColumn;
      this.endRow = endRow;
      this.endColumn = endColumn;
   }

   static int getEndColumn(Bounds bounds) {
      return bounds.endColumn;
   }

   static int getEndRow(Bounds bounds) {
      return bounds.endRow;
   }

   static int getStartColumn(Bounds bounds) {
      return bounds.startColumn;
   }

   static int getStartRow(Bounds bounds) {
      return bounds.startRow;
   }

   @Override
   public String toString() {
      // Only the start corner is formatted; the end row and column never appear in the text.
      return String.format(FORMAT, this.startRow, this.startColumn);
   }

   /**
    * Package-visible entry point; the tag argument is ignored and the four values go straight to
    * the private constructor.
    */
   Bounds(int startRow, int startColumn, int endRow, int endColumn, ConstructorTag tag) {
      this(startRow, startColumn, endRow, endColumn);
   }

   static {
      // XOR-decodes the stored format text
      char[] chars = "".toCharArray();
      int i = 0;
      while (i < chars.length) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 75;
               break;
            case 1:
               mask = 109;
               break;
            case 2:
               mask = 3;
               break;
            case 3:
               mask = 33;
               break;
            case 4:
               mask = 113;
               break;
            case 5:
               mask = 26;
               break;
            default:
               mask = 95;
               break;
         }
         // The mask cycles with the position modulo 7, so position 8 uses mask 109 and its
         // character is XORed with 54 ^ 109, which is 91.
         chars[i] = (char) (chars[i] ^ (54 ^ mask));
         i++;
      }

      FORMAT = new String(chars).intern();
   }
}
