/*
 * Builds and reopens a two-sided key record in which each password is checked by a salted keyed
 * digest, and either password alone can recover the secrets behind both sides. The two-password
 * constructor creates a fresh record with random 16-byte salts, one keyed digest per side, and
 * each side's salt-mixed secret XORed with one shared random mask. The seven-argument constructor
 * opens a stored record with one password. It tries side A and then side B through
 * verifyAndDerive, which recovers the mask into sharedKey, then re-salts its own side and re-masks
 * both secrets under a new mask. Package-private getters expose the parts for storage.
 */
package app.ui;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class KeyExchange {
   private Random random = new SecureRandom();
   private String password;
   private String otherPassword;
   /**
    * Set to 0 by the no-argument constructor; otherwise chosen from which passwords were given, or
    * from which side's digest matched.
    */
   private int mode;
   private byte[] saltA;
   private byte[] saltB;
   private byte[] hashA;
   private byte[] hashB;
   private byte[] maskedA;
   private byte[] maskedB;
   private byte[] sharedKey;
   private byte[] mask;
   /**
    * Set true only by the seven-argument constructor, when side A's digest matched.
    */
   private boolean ready = false;
   private static final String errorMessage;

   public int getMode() {
      return this.mode;
   }

   /**
    * On a digest match this XORs the salt-mixed secret with masked. Since masked was built as
    * secret XOR mask, sharedKey ends up holding that mask. On a mismatch sharedKey is left
    * unchanged.
    */
   private boolean verifyAndDerive(char[] password, byte[] salt, byte[] hash, byte[] masked) {
      byte[] computedHash = KeyedDigest.digestWithKey(salt, password);
      if (!Arrays.equals(computedHash, hash)) {
         return false;
      } else {
         byte[] s = SaltMixer.mix(salt, password);
         this.sharedKey = this.xor(s, masked);
         return true;
      }
   }

   static {
      char[] chars = "".toCharArray();
      int pos = 0;

      while(pos < chars.length) {
         int key;
         switch(pos % 7) {
         case 0:
            key = 87;
            break;
         case 1:
            key = 34;
            break;
         case 2:
            key = 65;
            break;
         case 3:
            key = 46;
            break;
         case 4:
            key = 66;
            break;
         case 5:
            key = 109;
            break;
         default:
            key = 57;
         }

         chars[pos] = (char)(chars[pos] ^ (97 ^ key));
         ++pos;
      }

      errorMessage = new String(chars).intern();
   }

   public KeyExchange() {
      this.mode = 0;
   }

   /**
    * Mode is chosen by emptiness. pw1 set with pw2 empty or equal gives 1, two different passwords
    * give 3, pw1 empty with pw2 set gives 2, and both empty gives 0.
    */
   KeyExchange(char[] pw1, char[] pw2) {
      this.password = String.valueOf(pw1);
      this.otherPassword = String.valueOf(pw2);
      if (!this.isEmpty(pw1)) {
         if (this.isEmpty(pw2)) {
            this.mode = 1;
         } else if (Arrays.equals(pw1, pw2)) {
            this.mode = 1;
         } else {
            this.mode = 3;
         }
      } else if (this.isEmpty(pw2)) {
         this.mode = 0;
      } else {
         this.mode = 2;
      }

      // An empty first password is replaced by ProtectedFile.decodeKey(), and an empty second one
      // by the first, so both sides still get a digest and a masked value.
      char[] firstPw = pw1;
      if (this.isEmpty(pw1)) {
         firstPw = ProtectedFile.decodeKey();
      }

      char[] secondPw = pw2;
      if (this.isEmpty(pw2)) {
         secondPw = firstPw;
      }

      this.saltA = this.randomBytes();
      this.saltB = this.randomBytes();
      this.hashA = KeyedDigest.digestWithKey(this.saltA, firstPw);
      this.hashB = KeyedDigest.digestWithKey(this.saltB, secondPw);
      byte[] sA = SaltMixer.mix(this.saltA, firstPw);
      byte[] sB = SaltMixer.mix(this.saltB, secondPw);
      // Both sides share one mask, so XORing either masked value with its own side's secret yields
      // the mask. The mask takes the length of SaltMixer's output so that xor's length check
      // passes.
      this.mask = new byte[sA.length];
      this.random.nextBytes(this.mask);
      this.maskedA = this.xor(sA, this.mask);
      this.maskedB = this.xor(sB, this.mask);
   }

   KeyExchange(char[] myPw, byte[] saltA, byte[] hashA, byte[] maskedA, byte[] saltB, byte[] hashB, byte[] maskedB) throws CryptoException {
      char[] firstPw = myPw;
      if (this.isEmpty(myPw)) {
         firstPw = ProtectedFile.decodeKey();
      }

      // Side A is tried first, so a password that matches both sides gives mode 2.
      if (this.verifyAndDerive(firstPw, saltA, hashA, maskedA)) {
         this.mode = 2;
      } else if (this.verifyAndDerive(firstPw, saltB, hashB, maskedB)) {
         this.mode = 3;
      } else {
         throw new CryptoException();
      }

      byte[] sB;
      byte[] sA;
      if (this.mode == 2) {
         this.password = String.valueOf(myPw);
         this.saltA = this.randomBytes();
         this.saltB = saltB;
         this.hashA = KeyedDigest.digestWithKey(this.saltA, firstPw);
         this.hashB = hashB;
         sA = SaltMixer.mix(this.saltA, firstPw);
         // sharedKey holds the old mask, so XORing it with the stored maskedB restores side B's
         // secret without B's password.
         sB = this.xor(this.sharedKey, maskedB);
         this.ready = true;
      } else {
         this.otherPassword = String.valueOf(myPw);
         this.saltA = saltA;
         this.saltB = this.randomBytes();
         this.hashA = hashA;
         this.hashB = KeyedDigest.digestWithKey(this.saltB, firstPw);
         sA = this.xor(this.sharedKey, maskedA);
         sB = SaltMixer.mix(this.saltB, firstPw);
      }

      // A fresh mask re-hides both secrets, so the old masked values and the new ones differ even
      // for the unchanged side.
      this.mask = new byte[sA.length];
      this.random.nextBytes(this.mask);
      this.maskedA = this.xor(sA, this.mask);
      this.maskedB = this.xor(sB, this.mask);
      if (Messages.getTrace() == null) {
         ProtectedFile.setTrace(new int[1]);
      }
   }

   /**
    * Supplies the 16-byte salts used by both constructors.
    */
   private byte[] randomBytes() {
      byte[] arr = new byte[16];
      this.random.nextBytes(arr);
      return arr;
   }

   /**
    * Throws Error when the lengths differ, so both inputs must come from the same producer, such
    * as two SaltMixer outputs or a mask sized from one.
    */
   private byte[] xor(byte[] a, byte[] b) {
      if (a.length != b.length) {
         throw new Error(errorMessage);
      } else {
         byte[] result = new byte[a.length];

         for(int i = 0; i < result.length; ++i) {
            result[i] = a[i];
            result[i] = (byte)(result[i] ^ b[i]);
         }

         return result;
      }
   }

   byte[] getSaltA() {
      return this.saltA;
   }

   byte[] getSaltB() {
      return this.saltB;
   }

   byte[] getHashA() {
      return this.hashA;
   }

   byte[] getHashB() {
      return this.hashB;
   }

   byte[] getMaskedA() {
      return this.maskedA;
   }

   byte[] getMaskedB() {
      return this.maskedB;
   }

   byte[] getSharedKey() {
      return this.sharedKey;
   }

   byte[] getMask() {
      return this.mask;
   }

   String getPassword() {
      return this.password;
   }

   String getOtherPassword() {
      return this.otherPassword;
   }

   /**
    * Only the no-argument constructor leaves both strings null; the two-password constructor sets
    * both, and the seven-argument constructor sets one.
    */
   public boolean isBlank() {
      return this.password == null && this.otherPassword == null;
   }

   boolean isReady() {
      return this.ready;
   }

   private boolean isEmpty(char[] pw) {
      return pw == null || pw.length == 0;
   }
}
