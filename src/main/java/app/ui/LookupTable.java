package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookupTable
{
  public static void load(File dataFile, GraphicsConfiguration gc)
  {
    InputStream stream = null;
    ProtectedFile protectedFile = new ProtectedFile(dataFile);
    try
    {
      stream = protectedFile.openInput(gc);
    }
    catch (IOException ex)
    {
      throw new RuntimeException(ex);
    }
    catch (CryptoException ex)
    {
      throw new RuntimeException(ex);
    }
    catch (DialogException ex)
    {
      throw new RuntimeException(ex);
    }
    try (Reader reader = new InputStreamReader(stream))
    {
      CsvReader csv = new CsvReader(reader, ',');
      parse(csv);
    }
    catch (Exception ex)
    {
      DebugLog.passThrough(ex);
    }
  }

  public static List<LookupEntry> find(String code)
  {
    return index.get(code);
  }

  public static void parse(CsvReader reader)
  {
    int colIndex = -1;
    int colName = -1;
    int colLengthHint = -1;
    int colValidator = -1;
    int colScanPhase = -1;
    // the first row holds the column headers
    reader.nextRow();
    for (int i = 1; i < reader.getColumnCount(); i++)
    {
      String header = reader.getHeader(i);
      if (header.equalsIgnoreCase(strings[0])) {
        colIndex = i;
      } else if (header.equalsIgnoreCase(strings[4])) {
        colName = i;
      } else if (header.equalsIgnoreCase(strings[3])) {
        colLengthHint = i;
      } else if (header.equalsIgnoreCase(strings[1])) {
        colValidator = i;
      } else if (header.equalsIgnoreCase(strings[2])) {
        colScanPhase = i; }
    }
    while (reader.nextRow()) {
      try
      {
        String schemaTitle = reader.getField(0);

        if (schemaTitle.isEmpty())
        {
          String entryID = reader.getField(colIndex);

          if (!entryID.isEmpty())
          {
            String name = reader.getField(colName);
            String lengthHintStr = reader.getField(colLengthHint);

            if (!lengthHintStr.isEmpty())
            {
              String sourceStr = reader.getField(colValidator);

              char source = sourceStr.isEmpty() ? 'm' : Character.toLowerCase(sourceStr.charAt(0));

              int lookupCount = Integer.parseInt(reader.getField(colScanPhase));

              LookupEntry data = new LookupEntry(name, lengthHintStr, source, lookupCount);

              List<LookupEntry> list = (List)index.get(entryID);
              if (list == null)
              {
                list = new ArrayList();

                index.put(entryID, list);
              }
              list.add(data);
            } } } } catch (Exception ex) { DebugLog.passThrough(ex); }
    }
  }

  private static Map<String, List<LookupEntry>> index = new HashMap();

  private static final String[] strings;

  // decodes the XOR-encoded, length-prefixed string table
  static
  {
    int[] key = { 29, 73, 11, 60, 80, 50, 71 };
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\u0006';
    int mask = 112;
    boolean secondBlock = false;
    int pos = -1;
    while (dataLength > 0)
    {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char)(chars[j] ^ (mask ^ key[j % 7]));
      }
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      if (secondBlock) {
        break;
      }
      // the rest of the table is kept in a second block with its own mask
      data = "";
      dataLength = data.length();
      partLength = '\u0007';
      mask = 43;
      secondBlock = true;
      pos = -1;
    }
    strings = decoded;
  }
}
