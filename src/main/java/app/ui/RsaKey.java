/*
 * Holds an RSA-style modulus and exponent as BigIntegers. encrypt raises the message to the
 * exponent modulo the modulus, for example 4 with exponent 3 and modulus 33 gives 64 mod 33, which
 * is 31. Equality and hashing use both values, and toString prints both in hex.
 */
package app.ui;

import java.math.BigInteger;

public class RsaKey {

  private BigInteger modulus;
  private BigInteger exponent;

  public RsaKey(BigInteger modulus, BigInteger exponent) {
    this.modulus = modulus;
    this.exponent = exponent;
  }

  public BigInteger getModulus() {
    return modulus;
  }

  public BigInteger getExponent() {
    return exponent;
  }

  public BigInteger encrypt(BigInteger message) {
    // BigInteger.modPow throws ArithmeticException when the modulus is not positive; a message
    // larger than the modulus is reduced by the operation itself.
    return message.modPow(exponent, modulus);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof RsaKey)) return false;
    RsaKey other = (RsaKey) obj;
    return modulus.equals(other.getModulus()) &&
           exponent.equals(other.getExponent());
  }

  @Override
  public int hashCode() {
    // Uses the same two values as equals, so equal keys always hash alike.
    return modulus.hashCode() ^ exponent.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(encodedStrings[2]);
    sb.append(encodedStrings[0]).append(modulus.toString(16)).append('\n');
    sb.append(encodedStrings[1]).append(exponent.toString(16)).append('\n');
    return sb.toString();
  }

  private static final String[] encodedStrings;

  static {
    // The string table is packed as length-prefixed chunks,
    // each XOR-masked with a fixed key and a rotating 7-value mask.
    int[] mask = {39, 97, 69, 33, 82, 21, 96};
    String[] strings = new String[3];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = 3;
    int key = 66;
    int pos = -1;
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      pos += chunkLength;
      // This table has a single blob, so the loop stops once pos reaches the end.
      if (pos >= packedLength) break;
      chunkLength = packed.charAt(pos);
    }
    encodedStrings = strings;
  }
}
