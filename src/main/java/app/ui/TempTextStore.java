package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stores text values in a temporary file, accessed by byte offset.
 */
public class TempTextStore {
    private static final String lineSeparator;
    private File tempFile;
    private RandomAccessFile file;
    private long lastOffset = -1;
    private String lastValue = null;
    private static final String[] strings;

    // Decodes the string table: two packed blocks of length-prefixed, XOR-ed segments
    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\n';
        int pos = -1;
        int base = 97;
        boolean secondPart = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 87;
                        break;
                    case 4:
                        key = 104;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (base ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // switch over to the second packed block
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0002';
            pos = -1;
            base = 27;
            secondPart = true;
        }
        strings = decoded;
        lineSeparator = System.getProperty(strings[7]);
    }

    /**
     * Gets the string stored at the given offset.
     * Returns null if nothing has been stored yet or the string could not be read.
     */
    String readAt(long offset) {
        if (file == null)
            return null;

        // Optimize repeated lookup of the last known string
        if (offset == lastOffset)
            return lastValue;

        try {
            file.seek(offset);
            String ret = file.readUTF();
            lastOffset = offset;
            lastValue = ret;
            return ret;
        } catch (Exception e) {
            ErrorDialogs.showError(Messages.get(strings[0]), e);
            return null;
        }
    }

    /**
     * Adds a string in the temporary string store
     *
     * @return offset where the string was added. (-1 in case of I/O error)
     */
    public long append(String txt) {

        txt = encodeLines(txt);

        try {
            if (file == null) {
                tempFile = File.createTempFile(strings[5], strings[1]);
                tempFile.deleteOnExit();
                file = new RandomAccessFile(tempFile, strings[6]);
            }
        } catch (Exception e) {
            ErrorDialogs.showError(Messages.get(strings[3]), e);
            return -1;
        }

        try {
            file.seek(file.length());
            //store as UTF8 to reduce size
            long offset = file.getFilePointer();
            this.lastOffset = offset;
            this.lastValue= txt;
            file.writeUTF(txt);
            return offset;
        } catch (Exception e) {
            ErrorDialogs.showError(Messages.get(strings[3]), e);
        }
        return -1;
    }

    private static String encodeLines(String txt) {
        txt = txt.replaceAll(strings[4], "\n");
        txt = txt.replaceAll(strings[2], lineSeparator);
        return txt;
    }

    public void close() {
        if (file==null) return;
        try {
            file.close();
            tempFile.delete();
        } catch (IOException e) {
            ErrorDialogs.showError(Messages.get(strings[3]), e);
        }
    }
}
