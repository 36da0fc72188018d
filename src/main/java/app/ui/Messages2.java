/*
 * Keeps one process-wide Locale and a Properties table of display strings for it, and looks those
 * strings up by key. The static initializer builds stringTable, creates the empty bundle, seeds
 * language from a system property and calls applyLocale, so a locale and a bundle are in place
 * before any public method can run. setLocale replaces language and locale and calls applyLocale
 * again. applyLocale fills in whichever of the two is missing, installs the locale as the JVM and
 * JOptionPane default, and runs one loader that writes stringTable pairs into the bundle.
 * translate reads the bundle and falls back to the key itself.
 */
package app.ui;

import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * All state is static and shared by every caller; nothing here synchronizes, so setLocale and
 * translate running on different threads can see a half-written bundle.
 */
public class Messages2 {
   /**
    * Requested language name; may differ from locale.getLanguage() when setLocale was given a
    * country, and bundle selection ignores it once locale is set.
    */
   private static String language;
   /**
    * Current locale; null only for a moment inside setLocale, since applyLocale always assigns one
    * before returning.
    */
   private static Locale locale;
   /**
    * Created once in the static block and only ever added to, never cleared, so keys from an
    * earlier load remain unless a later loader writes the same key.
    */
   private static final Properties bundle;
   /**
    * Every key, value, property name and language code used here is read from this table by index,
    * so reordering its entries changes every mapping below.
    */
   private static final String[] stringTable;

   /**
    * Returns the bundle entry or, when the key is absent, the key itself, so an untranslated key
    * shows up as its own text rather than null.
    */
   public static String translate(String key) {
      String value = bundle.getProperty(key);
      return value == null ? key : value;
   }

   /**
    * A null or empty country leaves locale null, so applyLocale derives the locale from language;
    * a null language is in turn filled from the locale or the system property.
    */
   public static void setLocale(String language, String country) {
      // Clearing first makes applyLocale re-derive the locale from language whenever no usable
      // country is given, instead of keeping the previous one.
      locale = null;
      Messages2.language = language;
      if (country != null && country.length() > 0) {
         try {
            // Splits at the first character with code 95: for a country "ab" plus that character
            // plus "cd", the language part is "ab" and the country part is "cd".
            int index = country.indexOf(95);
            locale = new Locale(country.substring(0, index), country.substring(index + 1));
         } catch (Exception e) {
            // Reached when the separator is absent: indexOf returns -1, substring(0, -1) throws,
            // and the whole string becomes both language and country, e.g. new Locale("xy", "xy").
            locale = new Locale(country, country);
         }
      }

      // Runs even when only language changed, so the JVM default locale and the bundle always
      // follow the latest call.
      applyLocale();
   }

   /**
    * Resolves language and locale from each other, then picks the loader by locale.getLanguage(),
    * so a locale given through setLocale decides the strings even when language names something
    * else.
    */
   private static void applyLocale() {
      // Only null triggers defaulting; an empty language string passes through and falls to
      // Locale.US below.
      if (language == null) {
         if (locale != null) {
            language = locale.getLanguage();
         } else {
            // The system property is read again here, with the entry at index 64 as its default;
            // that same entry maps to Locale.UK below and selects loadBundle2.
            language = System.getProperty(stringTable[252], stringTable[64]);
         }
      }

      // A locale from setLocale is kept as given; only a missing one is looked up from language,
      // case-insensitively.
      if (locale == null) {
         if (language.equalsIgnoreCase(stringTable[152])) {
            locale = new Locale(stringTable[92], stringTable[153]);
         } else if (language.equalsIgnoreCase(stringTable[271])) {
            locale = Locale.GERMAN;
         } else if (language.equalsIgnoreCase(stringTable[64])) {
            locale = Locale.UK;
         } else if (language.equalsIgnoreCase(stringTable[58])) {
            locale = new Locale(stringTable[219], stringTable[119]);
         } else if (language.equalsIgnoreCase(stringTable[52])) {
            locale = Locale.FRENCH;
         } else if (language.equalsIgnoreCase(stringTable[124])) {
            locale = new Locale(stringTable[77], stringTable[205]);
         } else if (language.equalsIgnoreCase(stringTable[198])) {
            locale = new Locale(stringTable[220], stringTable[141]);
         } else if (language.equalsIgnoreCase(stringTable[42])) {
            locale = Locale.ITALIAN;
         } else if (language.equalsIgnoreCase(stringTable[65])) {
            locale = new Locale(stringTable[222], stringTable[178]);
         } else if (language.equalsIgnoreCase(stringTable[231])) {
            locale = new Locale(stringTable[231], stringTable[76]);
         } else if (language.equalsIgnoreCase(stringTable[128])) {
            locale = new Locale(stringTable[149], stringTable[103]);
         } else {
            locale = Locale.US;
         }
      }

      // Changes the default for the whole JVM, which affects formatting anywhere else in the
      // process, and also sets the default used by JOptionPane dialogs.
      Locale.setDefault(locale);
      JOptionPane.setDefaultLocale(locale);
      // Compares against the locale's own language code, not the language field, so for example
      // Locale.GERMAN selects by its code "de".
      if (locale.getLanguage().equalsIgnoreCase(stringTable[63])) {
         loadBundle1();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[64])) {
         loadBundle2();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[219])) {
         loadBundle3();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[110])) {
         loadBundle4();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[24])) {
         loadBundle5();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[220])) {
         loadBundle6();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[155])) {
         loadBundle7();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[222])) {
         loadBundle8();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[231])) {
         loadRegionalBundle();
      } else if (locale.getLanguage().equalsIgnoreCase(stringTable[149])) {
         loadBundle9();
      } else {
         loadBundle2();
      }
   }

   /**
    * Writes twenty keys; unlike loadBundle2 it does not set the index 188, 93, 9, 2 or 216 keys,
    * so those keep any value left by an earlier load or return the key itself.
    */
   private static void loadBundle1() {
      bundle.put(stringTable[33], stringTable[7]);
      bundle.put(stringTable[156], stringTable[29]);
      bundle.put(stringTable[73], stringTable[75]);
      bundle.put(stringTable[28], stringTable[80]);
      bundle.put(stringTable[161], stringTable[186]);
      bundle.put(stringTable[266], stringTable[210]);
      bundle.put(stringTable[106], stringTable[195]);
      bundle.put(stringTable[142], stringTable[144]);
      bundle.put(stringTable[214], stringTable[91]);
      bundle.put(stringTable[122], stringTable[202]);
      bundle.put(stringTable[159], stringTable[107]);
      bundle.put(stringTable[38], stringTable[203]);
      bundle.put(stringTable[168], stringTable[163]);
      bundle.put(stringTable[108], stringTable[233]);
      bundle.put(stringTable[140], stringTable[223]);
      bundle.put(stringTable[84], stringTable[135]);
      bundle.put(stringTable[193], stringTable[67]);
      bundle.put(stringTable[230], stringTable[98]);
      bundle.put(stringTable[53], stringTable[1]);
      bundle.put(stringTable[145], stringTable[127]);
   }

   /**
    * Also the fallback loader; besides the twenty common keys it writes five more, and four of
    * them map a key to itself, so translate returns the same string either way.
    */
   private static void loadBundle2() {
      bundle.put(stringTable[33], stringTable[212]);
      bundle.put(stringTable[156], stringTable[156]);
      bundle.put(stringTable[73], stringTable[251]);
      bundle.put(stringTable[28], stringTable[270]);
      bundle.put(stringTable[188], stringTable[48]);
      bundle.put(stringTable[161], stringTable[134]);
      bundle.put(stringTable[266], stringTable[37]);
      bundle.put(stringTable[106], stringTable[120]);
      bundle.put(stringTable[142], stringTable[184]);
      bundle.put(stringTable[214], stringTable[165]);
      bundle.put(stringTable[122], stringTable[202]);
      bundle.put(stringTable[159], stringTable[100]);
      bundle.put(stringTable[38], stringTable[203]);
      bundle.put(stringTable[168], stringTable[79]);
      bundle.put(stringTable[108], stringTable[180]);
      bundle.put(stringTable[140], stringTable[89]);
      bundle.put(stringTable[84], stringTable[135]);
      bundle.put(stringTable[193], stringTable[67]);
      bundle.put(stringTable[230], stringTable[98]);
      bundle.put(stringTable[53], stringTable[1]);
      bundle.put(stringTable[145], stringTable[125]);
      bundle.put(stringTable[93], stringTable[93]);
      bundle.put(stringTable[9], stringTable[9]);
      bundle.put(stringTable[2], stringTable[2]);
      bundle.put(stringTable[216], stringTable[71]);
   }

   /**
    * Sets the twenty common keys plus extra keys at indexes 188, 22, 54, 197 and 87 that no loader
    * other than loadBundle2 (for 188) writes.
    */
   private static void loadBundle3() {
      bundle.put(stringTable[33], stringTable[81]);
      bundle.put(stringTable[156], stringTable[242]);
      bundle.put(stringTable[73], stringTable[115]);
      bundle.put(stringTable[28], stringTable[57]);
      bundle.put(stringTable[188], stringTable[177]);
      bundle.put(stringTable[161], stringTable[243]);
      bundle.put(stringTable[266], stringTable[208]);
      bundle.put(stringTable[106], stringTable[157]);
      bundle.put(stringTable[142], stringTable[35]);
      bundle.put(stringTable[214], stringTable[260]);
      bundle.put(stringTable[122], stringTable[114]);
      bundle.put(stringTable[159], stringTable[66]);
      bundle.put(stringTable[38], stringTable[126]);
      bundle.put(stringTable[168], stringTable[137]);
      bundle.put(stringTable[108], stringTable[36]);
      bundle.put(stringTable[140], stringTable[143]);
      bundle.put(stringTable[84], stringTable[25]);
      bundle.put(stringTable[193], stringTable[245]);
      bundle.put(stringTable[230], stringTable[267]);
      bundle.put(stringTable[53], stringTable[234]);
      bundle.put(stringTable[145], stringTable[14]);
      bundle.put(stringTable[22], stringTable[258]);
      bundle.put(stringTable[54], stringTable[9]);
      bundle.put(stringTable[197], stringTable[244]);
      bundle.put(stringTable[87], stringTable[164]);
   }

   /**
    * Same key set as loadBundle1; the index 122, 38, 84, 193, 230 and 53 keys get the same values
    * that several other loaders use.
    */
   private static void loadBundle4() {
      bundle.put(stringTable[33], stringTable[138]);
      bundle.put(stringTable[156], stringTable[156]);
      bundle.put(stringTable[73], stringTable[250]);
      bundle.put(stringTable[28], stringTable[123]);
      bundle.put(stringTable[161], stringTable[130]);
      bundle.put(stringTable[266], stringTable[131]);
      bundle.put(stringTable[106], stringTable[16]);
      bundle.put(stringTable[142], stringTable[26]);
      bundle.put(stringTable[214], stringTable[200]);
      bundle.put(stringTable[122], stringTable[202]);
      bundle.put(stringTable[159], stringTable[185]);
      bundle.put(stringTable[38], stringTable[203]);
      bundle.put(stringTable[168], stringTable[117]);
      bundle.put(stringTable[108], stringTable[96]);
      bundle.put(stringTable[84], stringTable[135]);
      bundle.put(stringTable[140], stringTable[221]);
      bundle.put(stringTable[193], stringTable[67]);
      bundle.put(stringTable[230], stringTable[98]);
      bundle.put(stringTable[53], stringTable[1]);
      bundle.put(stringTable[145], stringTable[85]);
   }

   /**
    * Same twenty keys and shared values as loadBundle4, differing only in the locale-specific
    * entries.
    */
   private static void loadBundle5() {
      bundle.put(stringTable[33], stringTable[272]);
      bundle.put(stringTable[156], stringTable[74]);
      bundle.put(stringTable[73], stringTable[169]);
      bundle.put(stringTable[28], stringTable[262]);
      bundle.put(stringTable[161], stringTable[148]);
      bundle.put(stringTable[266], stringTable[105]);
      bundle.put(stringTable[106], stringTable[275]);
      bundle.put(stringTable[142], stringTable[47]);
      bundle.put(stringTable[214], stringTable[109]);
      bundle.put(stringTable[122], stringTable[202]);
      bundle.put(stringTable[159], stringTable[72]);
      bundle.put(stringTable[38], stringTable[203]);
      bundle.put(stringTable[168], stringTable[49]);
      bundle.put(stringTable[108], stringTable[32]);
      bundle.put(stringTable[84], stringTable[135]);
      bundle.put(stringTable[140], stringTable[265]);
      bundle.put(stringTable[193], stringTable[67]);
      bundle.put(stringTable[230], stringTable[98]);
      bundle.put(stringTable[53], stringTable[1]);
      bundle.put(stringTable[145], stringTable[85]);
   }

   /**
    * Uses a key set disjoint from every other loader, so after this load alone translate returns
    * the common keys unchanged.
    */
   private static void loadBundle6() {
      bundle.put(stringTable[236], stringTable[162]);
      bundle.put(stringTable[6], stringTable[56]);
      bundle.put(stringTable[146], stringTable[8]);
      bundle.put(stringTable[179], stringTable[255]);
      bundle.put(stringTable[70], stringTable[17]);
      bundle.put(stringTable[254], stringTable[132]);
      bundle.put(stringTable[39], stringTable[187]);
      bundle.put(stringTable[113], stringTable[13]);
      bundle.put(stringTable[227], stringTable[240]);
      bundle.put(stringTable[196], stringTable[173]);
      bundle.put(stringTable[232], stringTable[183]);
      bundle.put(stringTable[199], stringTable[102]);
      bundle.put(stringTable[273], stringTable[94]);
      bundle.put(stringTable[97], stringTable[27]);
      bundle.put(stringTable[182], stringTable[0]);
      bundle.put(stringTable[15], stringTable[237]);
      bundle.put(stringTable[11], stringTable[171]);
      bundle.put(stringTable[224], stringTable[207]);
      bundle.put(stringTable[68], stringTable[174]);
      bundle.put(stringTable[229], stringTable[249]);
   }

   /**
    * Gives every common key its own value and also writes the four keys at indexes 93, 9, 2 and
    * 216 that loadBundle2 maps to themselves.
    */
   private static void loadBundle7() {
      bundle.put(stringTable[33], stringTable[23]);
      bundle.put(stringTable[156], stringTable[55]);
      bundle.put(stringTable[73], stringTable[3]);
      bundle.put(stringTable[28], stringTable[139]);
      bundle.put(stringTable[161], stringTable[4]);
      bundle.put(stringTable[266], stringTable[190]);
      bundle.put(stringTable[106], stringTable[83]);
      bundle.put(stringTable[142], stringTable[191]);
      bundle.put(stringTable[214], stringTable[206]);
      bundle.put(stringTable[122], stringTable[176]);
      bundle.put(stringTable[159], stringTable[121]);
      bundle.put(stringTable[38], stringTable[166]);
      bundle.put(stringTable[168], stringTable[129]);
      bundle.put(stringTable[108], stringTable[108]);
      bundle.put(stringTable[140], stringTable[18]);
      bundle.put(stringTable[84], stringTable[20]);
      bundle.put(stringTable[193], stringTable[259]);
      bundle.put(stringTable[230], stringTable[226]);
      bundle.put(stringTable[53], stringTable[257]);
      bundle.put(stringTable[145], stringTable[192]);
      bundle.put(stringTable[93], stringTable[61]);
      bundle.put(stringTable[9], stringTable[104]);
      bundle.put(stringTable[2], stringTable[40]);
      bundle.put(stringTable[216], stringTable[69]);
   }

   /**
    * Sets the common keys plus one extra key at index 269 written by no other loader.
    */
   private static void loadBundle8() {
      bundle.put(stringTable[33], stringTable[133]);
      bundle.put(stringTable[156], stringTable[116]);
      bundle.put(stringTable[73], stringTable[50]);
      bundle.put(stringTable[28], stringTable[211]);
      bundle.put(stringTable[269], stringTable[235]);
      bundle.put(stringTable[161], stringTable[147]);
      bundle.put(stringTable[266], stringTable[170]);
      bundle.put(stringTable[106], stringTable[181]);
      bundle.put(stringTable[142], stringTable[88]);
      bundle.put(stringTable[214], stringTable[59]);
      bundle.put(stringTable[122], stringTable[202]);
      bundle.put(stringTable[159], stringTable[167]);
      bundle.put(stringTable[38], stringTable[203]);
      bundle.put(stringTable[168], stringTable[30]);
      bundle.put(stringTable[108], stringTable[238]);
      bundle.put(stringTable[84], stringTable[135]);
      bundle.put(stringTable[140], stringTable[154]);
      bundle.put(stringTable[193], stringTable[67]);
      bundle.put(stringTable[230], stringTable[98]);
      bundle.put(stringTable[53], stringTable[1]);
      bundle.put(stringTable[145], stringTable[85]);
   }

   /**
    * Chooses between two value sets by the locale's country; both branches write the same twenty
    * keys, and the four trailing keys are written whatever the country is.
    */
   private static void loadRegionalBundle() {
      // Any country other than the index 46 entry, including an empty one, takes the second set.
      if (locale.getCountry().equalsIgnoreCase(stringTable[46])) {
         bundle.put(stringTable[33], stringTable[228]);
         bundle.put(stringTable[156], stringTable[248]);
         bundle.put(stringTable[73], stringTable[256]);
         bundle.put(stringTable[28], stringTable[160]);
         bundle.put(stringTable[161], stringTable[78]);
         bundle.put(stringTable[266], stringTable[264]);
         bundle.put(stringTable[106], stringTable[201]);
         bundle.put(stringTable[142], stringTable[41]);
         bundle.put(stringTable[214], stringTable[261]);
         bundle.put(stringTable[122], stringTable[202]);
         bundle.put(stringTable[159], stringTable[213]);
         bundle.put(stringTable[38], stringTable[203]);
         bundle.put(stringTable[168], stringTable[99]);
         bundle.put(stringTable[108], stringTable[172]);
         bundle.put(stringTable[84], stringTable[247]);
         bundle.put(stringTable[140], stringTable[246]);
         bundle.put(stringTable[193], stringTable[112]);
         bundle.put(stringTable[230], stringTable[62]);
         bundle.put(stringTable[53], stringTable[150]);
         bundle.put(stringTable[145], stringTable[253]);
      } else {
         bundle.put(stringTable[33], stringTable[45]);
         bundle.put(stringTable[156], stringTable[51]);
         bundle.put(stringTable[73], stringTable[21]);
         bundle.put(stringTable[28], stringTable[86]);
         bundle.put(stringTable[161], stringTable[274]);
         bundle.put(stringTable[266], stringTable[44]);
         bundle.put(stringTable[106], stringTable[209]);
         bundle.put(stringTable[142], stringTable[90]);
         bundle.put(stringTable[214], stringTable[151]);
         bundle.put(stringTable[122], stringTable[202]);
         bundle.put(stringTable[159], stringTable[43]);
         bundle.put(stringTable[38], stringTable[203]);
         bundle.put(stringTable[168], stringTable[175]);
         bundle.put(stringTable[108], stringTable[172]);
         bundle.put(stringTable[84], stringTable[218]);
         bundle.put(stringTable[140], stringTable[10]);
         bundle.put(stringTable[193], stringTable[136]);
         bundle.put(stringTable[230], stringTable[204]);
         bundle.put(stringTable[53], stringTable[60]);
         bundle.put(stringTable[145], stringTable[158]);
      }

      // Written after either branch, so both country variants share these four values.
      bundle.put(stringTable[93], stringTable[19]);
      bundle.put(stringTable[9], stringTable[82]);
      bundle.put(stringTable[2], stringTable[5]);
      bundle.put(stringTable[216], stringTable[12]);
   }

   /**
    * Same key layout as loadBundle4 and loadBundle5, with the shared values for the index 122, 38,
    * 84, 193, 230 and 53 keys.
    */
   private static void loadBundle9() {
      bundle.put(stringTable[33], stringTable[111]);
      bundle.put(stringTable[156], stringTable[217]);
      bundle.put(stringTable[73], stringTable[263]);
      bundle.put(stringTable[28], stringTable[101]);
      bundle.put(stringTable[161], stringTable[194]);
      bundle.put(stringTable[266], stringTable[215]);
      bundle.put(stringTable[106], stringTable[225]);
      bundle.put(stringTable[142], stringTable[118]);
      bundle.put(stringTable[214], stringTable[239]);
      bundle.put(stringTable[122], stringTable[202]);
      bundle.put(stringTable[159], stringTable[31]);
      bundle.put(stringTable[38], stringTable[203]);
      bundle.put(stringTable[168], stringTable[95]);
      bundle.put(stringTable[108], stringTable[268]);
      bundle.put(stringTable[84], stringTable[135]);
      bundle.put(stringTable[140], stringTable[189]);
      bundle.put(stringTable[193], stringTable[67]);
      bundle.put(stringTable[230], stringTable[98]);
      bundle.put(stringTable[53], stringTable[1]);
      bundle.put(stringTable[145], stringTable[85]);
   }

   /**
    * Returns the value resolved by applyLocale, or the caller's value from setLocale, which may
    * not match getLocale().getLanguage().
    */
   public static String getLanguage() {
      return language;
   }

   /**
    * Non-null once the class has initialized, since applyLocale always assigns it.
    */
   public static Locale getLocale() {
      return locale;
   }

   /**
    * Looks up the decimal text of the number, so translate(42) reads key "42" and returns "42"
    * when no such entry exists.
    */
   public static String translate(int key) {
      return translate(String.valueOf(key));
   }

   // Decodes the string table: two encoded strings, each a run of length-prefixed chunks
   // XOR-ed with a per-string key and a seven-entry mask.
   static {
      // Holds 276 entries; a count passing that size would throw ArrayIndexOutOfBoundsException
      // during class loading.
      String[] table = new String[276];
      // Pre-filling means indexes not reached by decoding read as empty strings rather than null,
      // so getProperty and equalsIgnoreCase below do not throw on them.
      java.util.Arrays.fill(table, "");
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      // Length of the first chunk only; later lengths come from the encoded text itself.
      int chunkLength = 13;
      int pos = -1;
      int key = 62;
      boolean secondPass = false;

      // Each pass consumes one encoded string; the loop leaves only through the break after the
      // second pass or when a pass starts with nothing to read.
      while (length > 0) {
         // Moves past the length character read at the end of the previous chunk; starting at -1
         // makes the first chunk begin at 0.
         pos++;
         // With pos 0 and length 13 this takes characters 0 to 12; the character at 13 then gives
         // the next chunk's length.
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask repeats every seven characters, so position 7 uses the same mask 49 as
            // position 0.
            switch (index % 7) {
               case 0:
                  mask = 49;
                  break;
               case 1:
                  mask = 93;
                  break;
               case 2:
                  mask = 56;
                  break;
               case 3:
                  mask = 103;
                  break;
               case 4:
                  mask = 59;
                  break;
               case 5:
                  mask = 55;
                  break;
               default:
                  mask = 61;
                  break;
            }

            // Each character is XOR-ed with key XOR mask; in the first pass position 0 uses 62 ^
            // 49 = 15, in the second pass 51 ^ 49 = 2.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Both passes write into the same table, so the second pass continues numbering where the
         // first stopped; intern() makes equal entries share one String instance.
         table[count++] = new String(chars).intern();
         // pos now points at the length character for the next chunk; for example 0 + 13 = 13,
         // read at 433, and the loop's pos++ then starts the chunk at 14.
         if ((pos += chunkLength) < length) {
            chunkLength = encoded.charAt(pos);
            continue;
         }

         // Reached when the current string is used up; after the second string there is nothing
         // more to decode.
         if (secondPass) {
            break;
         }

         // Resets every cursor for the second encoded string, which uses its own first-chunk
         // length of 17 and key 51.
         encoded = "";
         length = encoded.length();
         chunkLength = 17;
         pos = -1;
         key = 51;
         secondPass = true;
      }

      // Assigned before any lookup because applyLocale and the loaders index stringTable directly.
      stringTable = table;
      // Must exist before applyLocale, since every loader calls put on it.
      bundle = new Properties();
      // Seeds language from a system property with a default, so applyLocale at class load never
      // has to consult the property itself.
      language = System.getProperty(stringTable[34], stringTable[241]);
      // Runs with locale still null, so the locale is chosen from language and the matching
      // strings are loaded before any caller can reach translate.
      applyLocale();
   }
}
