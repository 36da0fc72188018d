/*
 * Named threat or level label with a fixed kind. The factory method of reuses labels that
 * NamedOption already knows, or builds one whose kind depends on tests on the name, then registers
 * it. The constructor runs parse, which keeps the trimmed text for display and strips a leading
 * bracketed part for the compared name. Labels are equal when both kind and name match, but
 * hashing and ordering use the name alone. Only THREAT labels can cover other labels, through a
 * dotted-path match.
 */
package app.ui;

import java.util.Objects;

public class ThreatLabel implements Comparable<ThreatLabel> {

   private final ThreatKind category;
   private String name;
   private String display;
   private String base;

   private static final int[] MASK={ 62,12,45,100,50,20,50 };

   /**
    * Five constants filled by the static block from two packed runs, and read by index in of and
    * equals.
    */
   private static final String[] SEQ;

   static {
      final String[] values=new String[5];
      java.util.Arrays.fill(values,"");
      // The second unpack continues at the index returned by the first, so its constants follow in
      // the same array.
      final int count=unpack("",2,110,values,0);
      unpack("",7,11,values,count);
      SEQ=values;
   }

   public static ThreatLabel of(final String name) {
      final String[] KEY=Element.getValues();
      // Null or empty names give null rather than a label.
      if (name == null || name.isEmpty()) return null;
      ThreatLabel label=NamedOption.find(name);
      if (label != null) return label;

      // The tests run in order, and a match leaves the labelled block early. A name matching
      // SEQ[3] is stored under the name SEQ[1]. USER is the kind used when nothing else applies.
      create: {
         if (name.contains("")) {
            label=new ThreatLabel(name,ThreatKind.LEVEL);
            if (KEY != null) break create;
         }

         if (name.contains("")) {
            label=new ThreatLabel(name,ThreatKind.THREAT);
            if (KEY != null) break create;
         }

         if (name.equals(SEQ[4])) {
            label=new ThreatLabel(name,ThreatKind.THREAT);
            if (KEY != null) break create;
         }

         if (name.equals(SEQ[0])) {
            label=new ThreatLabel(name,ThreatKind.THREAT);
            if (KEY != null) break create;
         }

         if (name.equals(SEQ[3])) {
            label=new ThreatLabel(SEQ[1],ThreatKind.THREAT);
            if (KEY != null) break create;
         }

         label=new ThreatLabel(name,ThreatKind.USER);
      }

      // Every newly built label is registered, so the next call with the same name is answered by
      // NamedOption.find.
      NamedOption.remember(label);
      return label;
   }

   public ThreatLabel(final String name,final ThreatKind type) {
      this.category=type;
      parse(name);
   }

   public void parse(final String name) {
      // display keeps the trimmed text, so "[x ] rest" shows as given while name becomes "x".
      this.name=name.trim();
      this.display=this.name;

      try {
         // An empty name (charAt) or a missing ']' (indexOf gives -1) throws here; the empty catch
         // then leaves the trimmed name unchanged.
         if (this.name.charAt(0) == '[') this.name=this.name.substring(1,this.name.indexOf(']')).trim();
      }
      catch(Exception e) {}

      this.name=Normalizer.normalize(this.name);
   }

   public ThreatKind getCategory() {
      return category;
   }

   public String getName() {
      return name;
   }

   public String getBaseName() {
      // The result is computed once and cached in base. A THREAT name is cut before its first dot,
      // so "a.b.c" becomes "a"; other kinds keep the full name.
      if (base != null) return base;
      base=name;
      if (category != ThreatKind.THREAT) return base;
      while (true) {
         int t=base.indexOf('.');
         if (t == -1) break;
         base=base.substring(0,t);
      }

      return base;
   }

   @Override
   public String toString() {
      return display;
   }

   @Override
   public boolean equals(final Object df) {
      if (this == df) return true;
      if (df == null || getClass() != df.getClass()) return false;
      ThreatLabel other=(ThreatLabel)df;
      // The condition of equal names with different kinds is passed to Checks.isFalse with the
      // message SEQ[2].
      Checks.isFalse(SEQ[2],Objects.equals(this.name,other.name) && category != other.category);
      return category == other.category &&
      Objects.equals(this.name,other.name);
   }

   @Override
   public int hashCode() {
      // Hashing uses only the name, which stays consistent with equals because equal labels must
      // share a name.
      return (name != null)?name.hashCode():0;
   }

   @Override
   public int compareTo(final ThreatLabel other) {
      // Orders by name alone, so same-named labels of different kinds compare as 0 even though
      // equals is false for them.
      return this.name.compareTo(other.name);
   }

   public boolean covers(final ThreatLabel target) {
      // A null target counts as covered. Otherwise both labels must be THREAT before the names are
      // matched as paths.
      if (target == null) return true;

      if (!(this.category == ThreatKind.THREAT && target.getCategory() == ThreatKind.THREAT)) return false;
      if (this.category != target.getCategory()) return false;
      return matchesPath(this.name,target.getName());
   }

   private static boolean matchesPath(final String matcher,String text) {
      final String[] CASES=Element.getValues();

      while (true) {
         int dot;
         // When the names are equal, dot is set to 1.
         if (matcher.equals(text)) {
            dot=1;
            if (CASES != null) return true;
         }
         else dot=text.lastIndexOf("");

         if (dot < 0) return false;
         text=text.substring(0,dot);
      }
   }

   /**
    * Separa un bloque de constantes ofuscadas y las decodifica en orden
    */
   private static int unpack(final String packed,int length,final int key,final String[] out,int count) {
      int start=0;

      // An empty packed string adds nothing and returns the incoming count.
      if (packed.isEmpty()) return count;
      while (true) {
         out[count++]=decode(packed.substring(start,start+length),key);
         start+=length;
         if (start >= packed.length()) return count;
         length=packed.charAt(start);
         start++;
      }
   }

   /**
    * Decodifica una constante de texto ofuscada
    */
   private static String decode(final String text,final int key) {
      final char[] chars=text.toCharArray();
      int i=0;

      do {
         // The do-while touches chars[0] before testing the length; characters are XORed with key
         // ^ MASK[i % 7], the same step as the other decode methods.
         chars[i]=(char)(chars[i] ^ (key ^ MASK[i % 7]));
         i++;
      }
      while (i < chars.length);

      return new String(chars).intern();
   }

}
