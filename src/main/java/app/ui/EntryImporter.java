/*
 * Reads entries from a parsed spreadsheet file into a Policy, one worksheet at a time, and shows
 * an error dialog if loading fails. Each worksheet's first row is its header, and it decides
 * whether the later rows are read as candidate rows by ItemReader or as option values by
 * AltItemReader. Every row read changes the shared target Policy directly, so rows take effect in
 * file order.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

public class EntryImporter
{
  public EntryImporter(Policy p_model)
  {
    this.target = p_model;
  }

  public void load(File source)
  {
    Worksheet section;
    try
    {
      // The body fetches the next worksheet and the loop's update step then loads it, so each
      // worksheet is loaded right after it is taken from the iterator.
      for (final Iterator<Worksheet> ie = Section.parse(source).getEntries().iterator();
        ie.hasNext();
        loadEntry(section))
      {
        section = ie.next();
      }
    }
    catch (AppException ex)
    {
      // AppException gets the first message from the string table; I/O and all other failures get
      // the second.
      ErrorDialogs.showError(strings[0], ex);
    }
    catch (IOException ex)
    {
      ErrorDialogs.showError(strings[1], ex);
    }
    catch (Exception ex)
    {
      ErrorDialogs.showError(strings[1], (Throwable)ex);
    }
  }

  /**
   * The header row is passed to a reader, which uses it to interpret every later row of the same
   * worksheet.
   */
  private void loadEntry(Worksheet section)
    throws AppException
  {
    Iterator<SheetRow> lines = section.items();
    SheetRow header = lines.next();
    if (header == null) {
      return;
    }
    try
    {
      ItemReader itemXlsx = new ItemReader(header);
      while (lines.hasNext()) {
        loadItem(lines.next(), itemXlsx);
      }
    }
    catch (AppException ex)
    {
      // the header does not fit the item layout, read the rows in the alternative layout
      AltItemReader altItemXlsx;
      // The ItemReader constructor failed before any data row was consumed, so the alternative
      // reader still sees every data row.
      for (altItemXlsx = new AltItemReader(header); lines.hasNext(); loadItemAlt(lines.next(), altItemXlsx)) {}
    }
  }

  /**
   * A row is either a text row that changes the current groups or a data row that adds one
   * candidate.
   */
  private void loadItem(SheetRow line, ItemReader itemXlsx)
  {
    if (itemXlsx.hasText(line))
    {
      String textLine = itemXlsx.getText(line);
      if ((textLine == null) || (textLine.isEmpty()))
      {
        // An empty text cell clears the groups in the target instead of adding one.
        this.target.reset();
        return;
      }
      Column track = Lookup.findColumn(textLine);

      this.target.addGroup(track);
      return;
    }
    if (!itemXlsx.isValid(line)) {
      return;
    }
    Column track = itemXlsx.getGroup(line);
    if (track == null) {
      return;
    }
    // The group is removed before its candidate is added, so each data row replaces any earlier
    // entry for that group.
    this.target.removeGroup(track);

    Key key = itemXlsx.getKey(line);
    if (key == null) {
      return;
    }
    double weight = itemXlsx.getWeight(line);
    Flags type = itemXlsx.getFlags(line);

    // Slots start at -1, and each registered option then writes its own value at its index.
    int[] overrides = new int[OptionRegistry.size()];
    Arrays.fill(overrides, -1);
    Object optionsIter = OptionRegistry.getOptions().iterator();
    for (Track column; ((Iterator<Track>)optionsIter).hasNext(); overrides[column.getIndex()] = itemXlsx.getValue(line, column)) {
      column = ((Iterator<Track>)optionsIter).next();
    }
    boolean freq5k = itemXlsx.isMarked(line);
    this.target.addCandidate(track, key, weight, type, overrides, freq5k);
  }

  private void loadItemAlt(SheetRow line, AltItemReader itemXlsx)
  {
    if (!itemXlsx.isValid(line)) {
      return;
    }
    String optionName = itemXlsx.getText(line);
    if (optionName == null) {
      return;
    }
    // Each cell index is matched to a key taken from the header, and only cells whose binding is
    // non-empty are stored.
    for (int values = 0; values < line.size(); values++)
    {
      Key key = itemXlsx.getKey(values);
      if (key != null)
      {
        Binding3 value = itemXlsx.getBinding(line, values);
        if (!value.isEmpty()) {
          this.target.putValue(key, optionName, value);
        }
      }
    }
  }

  private final Policy target;

  /**
   * Holds the messages shown by the error dialogs in load.
   */
  private static final String[] strings;

  // decodes the XOR-encoded, length-prefixed string table
  static
  {
    int[] key = { 87, 106, 102, 80, 57, 106, 8 };
    String[] decoded = new String[2];
    Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\b';
    int pos = -1;
    while (dataLength > 0)
    {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char)(chars[j] ^ (115 ^ key[j % 7]));
      }
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos >= dataLength) {
        break;
      }
      partLength = data.charAt(pos);
    }
    strings = decoded;
  }
}
