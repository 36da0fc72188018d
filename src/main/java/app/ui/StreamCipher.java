/*
 * Turns a 16-byte block cipher into a byte-wise stream transform. The passphrase is loaded
 * column-major into a 4×4 state. Whenever the 16-byte keystream is used up, the state goes through
 * CipherCore.encryptBlock and is read back as the next 16 keystream bytes. Each block therefore
 * feeds the next, as in output-feedback mode. Encrypting and decrypting are the same XOR, and all
 * four methods share one position counter. Both ends must therefore start from the same passphrase
 * and schedule and process bytes in the same order.
 */
package app.ui;

public class StreamCipher implements StreamTransform {
   private final byte[][] state = new byte[4][4];
   private KeySchedule keySchedule;
   private final CipherCore core;
   /**
    * Holds keystream bytes as ints; each XOR result is narrowed back to a byte, so only the low 8
    * bits matter.
    */
   private final int[] keystream = new int[16];
   /**
    * Starting at 16 forces a refill on the first byte, so the first keystream block is the
    * encrypted passphrase, not the passphrase itself.
    */
   private int position = 16;
   private static final String lengthError;

   static {
      char[] chars = "".toCharArray();
      int pos = 0;

      while(pos < chars.length) {
         int key;
         switch(pos % 7) {
         case 0:
            key = 50;
            break;
         case 1:
            key = 121;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 96;
            break;
         case 4:
            key = 100;
            break;
         case 5:
            key = 44;
            break;
         default:
            key = 63;
         }

         chars[pos] = (char)(chars[pos] ^ (66 ^ key));
         ++pos;
      }

      lengthError = new String(chars).intern();
   }

   public StreamCipher(byte[] passphrase, KeySchedule expandedKey) {
      // Anything but exactly 16 bytes is rejected, since loadKey and refillKeystream address 16
      // fixed slots.
      if (passphrase.length != 16) {
         throw new RuntimeException(lengthError);
      } else {
         this.loadKey(passphrase);
         this.keySchedule = expandedKey;
         this.core = new CipherCore(this.keySchedule);
      }
   }

   /**
    * Column-major loading puts key[4*c + r] into state[r][c], so key[6] lands in row 2, column 1.
    */
   private void loadKey(byte[] key) {
      this.state[0][0] = key[0];
      this.state[1][0] = key[1];
      this.state[2][0] = key[2];
      this.state[3][0] = key[3];
      this.state[0][1] = key[4];
      this.state[1][1] = key[5];
      this.state[2][1] = key[6];
      this.state[3][1] = key[7];
      this.state[0][2] = key[8];
      this.state[1][2] = key[9];
      this.state[2][2] = key[10];
      this.state[3][2] = key[11];
      this.state[0][3] = key[12];
      this.state[1][3] = key[13];
      this.state[2][3] = key[14];
      this.state[3][3] = key[15];
   }

   /**
    * The state is encrypted in place and kept, so the next refill encrypts this block's output.
    * The bytes are copied out in the same column-major order used by loadKey.
    */
   private void refillKeystream() {
      this.core.encryptBlock(this.state);
      this.keystream[0] = this.state[0][0];
      this.keystream[1] = this.state[1][0];
      this.keystream[2] = this.state[2][0];
      this.keystream[3] = this.state[3][0];
      this.keystream[4] = this.state[0][1];
      this.keystream[5] = this.state[1][1];
      this.keystream[6] = this.state[2][1];
      this.keystream[7] = this.state[3][1];
      this.keystream[8] = this.state[0][2];
      this.keystream[9] = this.state[1][2];
      this.keystream[10] = this.state[2][2];
      this.keystream[11] = this.state[3][2];
      this.keystream[12] = this.state[0][3];
      this.keystream[13] = this.state[1][3];
      this.keystream[14] = this.state[2][3];
      this.keystream[15] = this.state[3][3];
      this.position = 0;
   }

   @Override
   public byte encryptB(byte b) {
      // A refill happens only after all 16 bytes are used, so the 17th call starts a new block.
      if (this.position > 15) {
         this.refillKeystream();
      }

      return (byte)(b ^ this.keystream[this.position++]);
   }

   @Override
   public void encryptB(byte[] data, int offset, int length) {
      for(int i = 0; i < length; ++i) {
         if (this.position > 15) {
            this.refillKeystream();
         }

         data[offset + i] ^= this.keystream[this.position++];
      }

   }

   @Override
   public byte decryptB(byte b) {
      if (this.position > 15) {
         this.refillKeystream();
      }

      return (byte)(b ^ this.keystream[this.position++]);
   }

   @Override
   public void decryptB(byte[] data, int offset, int length) {
      for(int i = 0; i < length; ++i) {
         if (this.position > 15) {
            this.refillKeystream();
         }

         data[offset + i] ^= this.keystream[this.position++];
      }

   }
}
