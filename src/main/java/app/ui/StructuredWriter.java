/*
 * Defines the output callbacks shared by the writers, picks a concrete writer from a file's name,
 * and supplies a formatter that rounds doubles to a few significant digits. Callers open a writer
 * through open, bracket content with the start and end calls, write named values, and finish with
 * closeAll and close. formatDouble scales a value into a fixed range, rounds it, formats it with a
 * pattern from the string table, and hands the text to limitDigits, which zeroes or drops digits
 * past the significant-digit budget.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public abstract class StructuredWriter {

  private static final String[] literals;
  // Decodes the length-prefixed, XOR-masked string table.
  static {
	  String[] decoded = new String[3]; int count = 0; String encoded = ""; int encodedLength = "".length();
	  java.util.Arrays.fill(decoded, "");
	  char pieceLength = 5; int pos = -1;
	  while (encodedLength > 0) {
	    	pos ++;
	    	char[] chars = encoded.substring(pos, pos + pieceLength).toCharArray();
	    	for (int j = 0; j < chars.length; j++) {
	    		chars[j] ^= (char) (31 ^ (j%7==0?95:j%7==1?92:j%7==2?22:j%7==3?70:j%7==4?99:j%7==5?41:73));
	    	}
	    	decoded[count++] = new String(chars).intern();
	    	if ((pos += pieceLength) >= encodedLength) break; else pieceLength = encoded.charAt(pos);
	    }
	  literals = decoded;
  }
	
  /**
   * The file name's suffix is tested against two table entries in turn; any other name gets a
   * CompactXmlWriter, the only writer given the encoding argument.
   */
  public static StructuredWriter open(File file, String encoding, Session settings) throws FileNotFoundException, UnsupportedEncodingException {
    if (file.getName().endsWith(literals[0]))
    	return new StackedTextWriter(file, settings);
    else if (file.getName().endsWith(literals[2]))
    	return new IndentedXmlWriter(file, settings);
    else
      return new CompactXmlWriter(file, encoding, settings);
  }
    public abstract void startObject(String fieldName);
    public abstract void endObject();
    public abstract void endObject(String expectedName);
    abstract void startArray(String fieldName);
    abstract void endArray();
    abstract void endArray(String expectedName);
    abstract void writeBoolean(String fieldName, boolean value);

  
  public abstract void writeInt(String fieldName, int value);

  
  public abstract void writeLong(String fieldName, long value);

  
  public abstract void writeDouble(String fieldName, double value);

  
  public abstract void writeString(String fieldName, String value);

  
  public abstract void writeTyped(String fieldName, Detail value);

  
  public abstract void writeNumeric(String fieldName, Amount value);

  
  public abstract void writeObject(String fieldName, Object value);

  
  public abstract void writeComment(String comment);

  
  // Writes the value only when it is neither null nor empty.
  public void writeOptionalString(String fieldName, String value) {
    if (value == null || value.length() == 0) return;
    writeStringValue(fieldName, value);
  }

  
  abstract void writeBooleanValue(String fieldName, boolean value);

  
  abstract void writeIntValue(String fieldName, int value);

  
  abstract void writeLongValue(String fieldName, long value);

  
  abstract void writeDoubleValue(String fieldName, double value);

  
  abstract void writeStringValue(String fieldName, String value);

  
  abstract void closeAll();

  
  public abstract void close();

  
  static String formatDouble(double value) {
	  // Zero returns at once, because the scaling loop below would multiply zero forever.
	  if (value == 0.0d) return "";
	  double a = Math.abs(value);
	  double f = 1;
	  // These loops bring |value| into 199.5..1999.5 and track the power of ten in f, so rounding
	  // to a whole number keeps three or four significant digits; 3.14159 becomes 314.159 with f =
	  // 100, rounds to 314 and yields 3.14.
	  while (a < 199.5) { f *= 10; a *= 10; }
	  while (a > 1999.5) { f /= 10; a /= 10; }
	  a = Math.floor(a + 0.5) / f;
	  if (value < 0) a = -a;
	  return limitDigits(String.format((Locale)null, literals[1], a));
  }


    // Trims the formatted number to a limited count of significant digits.
    private static String limitDigits(String number) {		
	    StringBuilder sb = new StringBuilder();
	    // 100 marks that no significant digit has been seen yet; any value above 10 means the
	    // budget is not yet set.
	    int maxdigits = 100;
	    int section = 0;
	    for (int i = 0; i < number.length(); i++) {
	      char ch = number.charAt(i);
	      switch (section) {
	      case 0:
	        if (ch == '.') {
	          // With the budget spent in the integer part, the fraction and the point are dropped
	          // entirely.
	          if (maxdigits <= 0) return sb.toString();
	          if (sb.length() == 0) sb.append('0');
	          sb.append('.');
	          section = 10;
	        }
	        else if (ch == '0') { sb.append('0'); maxdigits--; }
	        else if (ch == '1') {
	          // A leading 1 allows four significant digits and any other leading digit three,
	          // counting this one; integer digits past the budget are kept as '0' so the magnitude
	          // stays, e.g. "12345" becomes "12340".
	          if (maxdigits > 10) maxdigits = 4;
	          if (maxdigits > 0) sb.append(ch); else sb.append('0');
	          maxdigits--;
	        } else {
	          if (maxdigits > 10) maxdigits = 3;
	          if (maxdigits > 0) sb.append(ch); else sb.append('0');
	          maxdigits--;
	        }
	        break;
	      case 10:
	        // Once the budget runs out in the fraction, trailing zeros and a bare point are
	        // removed; for "3.14000", 3 sets a budget of three, 1 and 4 use it up, and the result
	        // is "3.14".
	        if (maxdigits <= 0) return stripTrailingZeros(sb);
	        maxdigits--; sb.append(ch);
	        if (maxdigits <= 10) break;
	        // The first non-zero fractional digit sets the budget after itself: three more digits
	        // after a 1 and two more otherwise, matching the four-or-three rule of the integer
	        // part.
	        if (ch == '1') { maxdigits = 3; break; }
	        if (ch > '1') { maxdigits = 2; break; }
	        break;
	      }
	    }
	    return sb.toString();    	
    }
      private static String stripTrailingZeros(StringBuilder sb) {
		// The buffer always contains the point here, so the backward scan stops at a non-zero
		// digit or at that point.
		int k = sb.length()-1;
        while (sb.charAt(k) == '0') k--;
        if (sb.charAt(k) == '.') k--;
        return sb.substring(0, k+1);    	   	      
      }
}
