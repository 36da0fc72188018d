/*
 * Keeps a lazily built list of two strings, each made by joining a fixed entry from the static
 * table with localized text that Messages returns for another entry. The static initializer fills
 * the four-entry table during class loading, before getCache can run.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public abstract class StringTable2 extends ExportFormat2 {
   private static final String strings[];

   /**
    * Null until the first getCache call, then the same list is kept for good.
    */
   private static List<String> cache;

   /**
    * Builds the list once, in a fixed order: entry 2 with the text for entry 0, then entry 1 with
    * the text for entry 3. Later calls return the same mutable list, so changes by any caller are
    * seen by all.
    */
   public static List<String> getCache() {
      if (cache == null) {
         cache = new ArrayList<>();
         cache.add(strings[2] + Messages.text(strings[0]));
         cache.add(strings[1] + Messages.text(strings[3]));
      }
      return cache;
   }


   static {
      // Pre-filling with empty strings keeps unwritten entries non-null. The loop below reads
      // length-prefixed segments, starting with length 9 and key 26, then switches to key 75 and a
      // starting length of 4 for a second pass.
      String[] result = new String[4];
      java.util.Arrays.fill(result, "");
      int j = 0;
      String input = "";
      int length = input.length();
      char terminator = 9;
      int start = -1;
      outer:
      while (length > 0) {
         int key = 26;
         start++;
         String tmp = input.substring(start, start + terminator);
         int state = -1;
         while (true) {
            char[] array = tmp.toCharArray();
            int n = array.length;
            int index = 0;
            // each character is masked with the segment key and a seven-step table
            do {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 10;
                     break;
                  case 1:
                     mask = 42;
                     break;
                  case 2:
                     mask = 24;
                     break;
                  case 3:
                     mask = 49;
                     break;
                  case 4:
                     mask = 121;
                     break;
                  case 5:
                     mask = 36;
                     break;
                  default:
                     mask = 61;
                     break;
               }
               array[index] = (char) (array[index] ^ (key ^ mask));
               index++;
            } while (index < n);
            String res = new String(array).intern();
            switch (state) {
               case 0:
                  result[j++] = res;
                  if ((start += terminator) < length) {
                     terminator = input.charAt(start);
                     break;
                  }
                  break outer;
               default:
                  result[j++] = res;
                  if ((start += terminator) < length) {
                     terminator = input.charAt(start);
                     continue outer;
                  }
                  input = "";
                  length = input.length();
                  terminator = 4;
                  start = -1;
                  break;
            }
            key = 75;
            start++;
            tmp = input.substring(start, start + terminator);
            state = 0;
         }
      }
      strings = result;
   }
}
