/*
 * Derives a 128-bit key from a password and salt, then expands it into per-round 4×4 key blocks.
 * The constructor narrows each password char to a byte and feeds password then salt ten times into
 * the digest named by messages[1]. It then zeroes the byte copy and loads the first 16 digest
 * bytes column-major into state. expandKey follows the AES-128 key expansion pattern, using
 * CipherCore.sbox and roundConstants to fill rounds+1 blocks.
 */
package app.ui;

import java.security.MessageDigest;
import java.util.Arrays;

public class KeySchedule {
   private final int keySize;
   private byte[][] state;
   /**
    * Indexed as [round][row][column]; with 10 rounds it holds 11 blocks, or 44 four-byte words.
    */
   byte[][][] schedule;
   int rounds = 10;
   private static final int[] roundConstants;
   private static final String[] messages;

   KeySchedule(byte[] salt, char[] password) {
      this.keySize = 128;
      char[] passwordChars = password;

      byte[] data = new byte[passwordChars.length];

      int i;
      for(i = 0; i < data.length; ++i) {
         // Only the low 8 bits of each char survive, so 'A' (0x41) stays 0x41 while a char above
         // 0xFF loses its high byte.
         data[i] = (byte)passwordChars[i];
      }

      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance(messages[1]);
      } catch (Exception e) {
         // Any failure to obtain the digest is rethrown unchecked with messages[0].
         throw new RuntimeException(messages[0]);
      }

      // the password and salt are fed into the digest ten times
      for(i = 0; i < 10; ++i) {
         digest.update(data);
         digest.update(salt);
      }

      Arrays.fill(data, (byte)0);
      data = digest.digest();
      this.state = this.zeroedState();

      // i&3 picks the row and i>>2 the column, so digest byte 5 goes to row 1, column 1; the
      // digest must yield at least 16 bytes.
      for(i = 0; i < 16; ++i) {
         this.state[i & 3][i >> 2] = data[i];
      }

      this.expandKey();
   }

   private void expandKey() {
      int roundIndex = 0;
      int nk = 4;
      this.rounds = 10;
      byte[][] temp = new byte[4][8];
      this.schedule = new byte[this.rounds + 1][4][4];

      for(int c = 0; c < nk; ++c) {
         for(int r = 0; r < 4; ++r) {
            temp[r][c] = this.state[r][c];
         }
      }

      int t = 0;
      // t counts words written, and word t lands in block t/4 at column t%4; for example, t=6 goes
      // to block 1, column 2. The first four words are the key itself.
      for(int c = 0; c < nk && t < (this.rounds + 1) * 4; ++c, ++t) {
         for(int r = 0; r < 4; ++r) {
            this.schedule[t / 4][r][t % 4] = temp[r][c];
         }
      }

      // Each pass turns the previous four words into the next four, so ten passes fill words 4
      // through 43.
      while(t < (this.rounds + 1) * 4) {
         // rotated and substituted last column goes into the first one
         for(int r = 0; r < 4; ++r) {
            // Reading row r+1 of the last column rotates that word by one byte before the S-box
            // lookup.
            int index = temp[r + 1 & 3][nk - 1] & 0xff;
            temp[r][0] ^= CipherCore.sbox[index];
         }

         // One round constant is used per pass, so roundIndex runs from 0 to 9.
         temp[0][0] ^= roundConstants[roundIndex++];

         // Each later column absorbs the column just updated before it, chaining the whole word
         // group.
         for(int c = 1; c < nk; ++c) {
            for(int r = 0; r < 4; ++r) {
               temp[r][c] ^= temp[r][c - 1];
            }
         }

         for(int c = 0; c < nk && t < (this.rounds + 1) * 4; ++c, ++t) {
            for(int r = 0; r < 4; ++r) {
               this.schedule[t / 4][r][t % 4] = temp[r][c];
            }
         }
      }

      // Zeroes the working copy of key material once expansion is done.
      for(int r = 0; r < temp.length; ++r) {
         Arrays.fill(temp[r], (byte)0);
      }
   }

   private byte[][] zeroedState() {
      byte[][] newState = new byte[4][8];

      for(int r = 0; r < 4; ++r) {
         for(int c = 0; c < 8; ++c) {
            newState[r][c] = 0;
         }
      }

      return newState;
   }

   static {
      String[] decoded = new String[2];
      Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = 26;
      int offset = -1;

      while(packedLength > 0) {
         ++offset;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int key;
            switch(pos % 7) {
            case 0:
               key = 69;
               break;
            case 1:
               key = 49;
               break;
            case 2:
               key = 107;
               break;
            case 3:
               key = 55;
               break;
            case 4:
               key = 91;
               break;
            case 5:
               key = 101;
               break;
            default:
               key = 113;
            }

            chars[pos] = (char)(chars[pos] ^ (48 ^ key));
            ++pos;
         } while(pos < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(offset);
      }

      messages = decoded;
      roundConstants = new int[]{};
   }
}
