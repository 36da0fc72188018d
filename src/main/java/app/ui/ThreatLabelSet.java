/*
 * Mutable set of ThreatLabel objects with coverage and name queries. Names added by addName go
 * through ThreatLabel.of, so they share that factory's kind rules and registry. Coverage builds on
 * ThreatLabel.covers: a target is covered when some label in the set covers it, and a whole set
 * when each of its labels is covered. Name queries compare the stored names exactly.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ThreatLabelSet {

   /**
    * A HashSet, so labels that are equal in kind and name are kept once.
    */
   private final Set<ThreatLabel> labels=new HashSet<>();

   private static final int[] MASK={ 26,85,17,36,41,26,44 };

   /**
    * Separator appended after each name by toString.
    */
   private static final String SEQ=decode("",75);

   public void addName(final String threat) {
      // Null or empty names are ignored, which matches the null result that ThreatLabel.of gives
      // for them.
      if (threat == null || threat.isEmpty()) return;
      ThreatLabel label=ThreatLabel.of(threat);
      labels.add(label);
   }

   public void add(final ThreatLabel threat) {
      if (threat == null) return;
      labels.add(threat);
   }

   public Collection<ThreatLabel> copyLabels() {
      // Returns a new HashSet, so changing the result leaves this set unchanged.
      return new HashSet<>(labels);
   }

   public void addAll(final ThreatLabelSet threats) {
      // The other set's labels are added directly, without going through ThreatLabel.of again.
      if (threats == null || threats.isEmpty()) return;
      labels.addAll(threats.labels);
   }

   public boolean isEmpty() {
      return labels.isEmpty();
   }

   public static boolean isCovered(final ThreatLabelSet a,final ThreatLabelSet b) {
      // An empty or null requirement set b is satisfied by anything, even a null a; a non-empty b
      // is never satisfied by an empty or null a.
      if (b == null || b.isEmpty()) return true;
      if (a == null || a.isEmpty()) return false;

      return a.coversAll(b);
   }

   public boolean coversAll(final ThreatLabelSet other) {
      final String[] CASES=Element.getValues();
      if (other == null || other.isEmpty()) return true;

      for (final ThreatLabel label : other.labels) {
         // A label found uncovered ends the loop with false.
         final boolean covered=covers(label);
         if (CASES == null) return covered;
         if (!covered) return false;
      }

      return true;
   }

   public boolean covers(final ThreatLabel target) {
      final String[] CASES=Element.getValues();
      if (target == null) return true;
      // An empty set covers nothing except a null target.
      if (this.isEmpty()) return false;

      for (final ThreatLabel label : labels) {
         final boolean covered=label.covers(target);
         if (CASES == null) return covered;
         // The first label that covers the target ends the search with true.
         if (covered) return true;
      }

      return false;
   }

   public void removeAll(final List<ThreatLabel> levelsToRemove) {
      // Removal uses ThreatLabel.equals, so a listed label must match in both kind and name to be
      // removed.
      if (levelsToRemove != null) labels.removeAll(levelsToRemove);
   }

   @Override
   public String toString() {
      final StringBuilder sb=new StringBuilder();
      final String[] KEY=Element.getValues();

      for (Iterator<ThreatLabel> i=labels.iterator();i.hasNext();) {
         // Each appended name is followed by SEQ, including the last, and the order follows
         // HashSet iteration.
         sb.append(i.next().getName()).append(SEQ);
         if (KEY == null) break;
      }

      return sb.toString();
   }

   public boolean containsName(final String candidate) {
      final String[] CASES=Element.getValues();
      if (candidate == null || candidate.isEmpty()) return false;

      for (final ThreatLabel label : labels) {
         // Compares against the normalized name, not the display text, so a bracketed input such
         // as "[x]" is matched by "x".
         final boolean contained=label.getName().equals(candidate);
         if (CASES == null) return contained;
         if (contained) return true;
      }

      return false;
   }

   public boolean containsAnyName(final ThreatLabelSet others) {
      final String[] CASES=Element.getValues();
      if (others == null || others.isEmpty()) return false;

      for (final ThreatLabel label : others.labels) {
         // Tests each of the other set's names through containsName; any hit returns true.
         final boolean contained=containsName(label.getName());
         if (CASES == null) return contained;
         if (contained) return true;
      }

      return false;
   }

   public void clear() {
      labels.clear();
   }

   /**
    * Decodifica una constante de texto ofuscada
    */
   private static String decode(final String text,final int key) {
      final char[] chars=text.toCharArray();
      int i=0;

      while (i < chars.length) {
         chars[i]=(char)(chars[i] ^ (key ^ MASK[i % 7]));
         i++;
      }

      return new String(chars).intern();
   }

   /** The labels whose names start with {@code prefix}, or null when there is none. */
   public List<ThreatLabel> getValues(final String prefix) {
      final List<ThreatLabel> found=new java.util.ArrayList<>();
      for (final ThreatLabel label : labels) {
         // A null prefix makes startsWith throw a NullPointerException.
         if (label.getName() != null && label.getName().startsWith(prefix)) found.add(label);
      }

      return found.isEmpty() ? null : found;
   }
}
