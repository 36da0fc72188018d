package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XmlImporter
{
  public XmlImporter(Policy p_model)
  {
    this.target = p_model;
  }

  public void load(File inputFile)
  {
    try
    {
      ConfigElement tree = ConfigParser.loadAuto(inputFile).findChildByName(strings[6]);
      if (tree != null) {
        loadTree(inputFile, tree);
      }
    }
    catch (IOException ex)
    {
      ErrorDialogs.showError(strings[15], ex);
    }
    catch (ParseException2 ex)
    {
      ErrorDialogs.showError(strings[3], ex);
    }
    catch (Exception ex)
    {
      ErrorDialogs.showError(strings[3], (Throwable)ex);
    }
  }

  public void loadTree(File inputFile, Node tree)
  {
    if (tree == null) {
      return;
    }
    tree.removeAttrs("");
    tree.removeAttrsExcept(inputFile
      .getName(), new String[] { strings[12], strings[17], strings[7], strings[9], strings[4] });

    for (Node element : tree.getChildElements()) {
      if (element.getNodeName().equalsIgnoreCase(strings[0]))
      {
        AccessFilter ad = new AccessFilter(element);
        this.target.getFilters().add(ad);
      }
      else
      {
        Column boundingBox;
        if (element.getNodeName().equalsIgnoreCase(strings[2]))
        {
          if (element.getBooleanAttrOr(strings[16], false)) {
            continue;
          }
          for (Column track : parseTracks(element.getAttr(""))) {
            loadTrack(track, element);
          }

        }
        else if (element.getNodeName().equalsIgnoreCase(strings[5]))
        {
          String path = element.getText();
          File file = new File(path);
          if (!file.isAbsolute()) {
            file = new File(inputFile.getParent(), path);
          }
          this.target.addFile(file);
        }
        else if (element.getNodeName().equalsIgnoreCase(strings[10]))
        {
          if (element.hasAttr(""))
          {
            for (String boundingBoxInitStr : StringSplitter.splitCommaOrSpace(element.getAttr("")))
            {
              boundingBox = Lookup.findColumn(boundingBoxInitStr);
              this.target.addGroup(boundingBox);
            }
          }
          else {
            this.target.reset();
          }
        }
        else {
          DebugLog2.log(LogLevel.ERROR, element);
        }
      }
    }
  }

  public void loadTrack(Column track, Node trackNode)
  {
    this.target.removeGroup(track);

    for (Node lineNode : trackNode.getChildrenByName(strings[13]))
    {
      double weight = lineNode.getDoubleAttr("", 0.0D);

      Flags type1 = Flags.parse(lineNode.getAttr(""));

      List<Key> entries = parseEntries(lineNode.getAttr(""));
      for (Key entry : entries)
      {
        boolean favor = lineNode.getBooleanAttrOr(strings[11], false);

        int[] overrides = new int[OptionRegistry.size()];
        Arrays.fill(overrides, -1);
        for (Node overrideNode : lineNode.getChildrenByName(strings[14])) {
          readOverride(overrides, overrideNode);
        }
        this.target.addCandidate(track, entry, weight, type1, overrides, favor);
      }
    }
  }

  public static void readOverride(int[] overrides, Node overrideNode)
  {
    if ((!overrideNode.hasAttr("")) || (!overrideNode.hasAttr(strings[1]))) {
      return;
    }
    Track option = Lookup.findCategory(overrideNode.getAttr(""));
    if (option == null) {
      return;
    }
    float level = overrideNode.getFloatAttr(strings[8], -1.0F);
    int resolved = level < 0.0F ? -1 : Math.round(100.0F * level);
    overrides[option.getIndex()] = resolved;
  }

  private List<Column> parseTracks(String targetAttr)
  {
    List<Column> tracks = new ArrayList<Column>();
    for (String roughID : StringSplitter.splitCommaOrSpace(targetAttr))
    {
      roughID = roughID.trim();
      if (roughID.length() == 0) {
        continue;
      }
      Column track = Lookup.findColumn(roughID);
      if (track != null) {
        tracks.add(track);
      }
    }
    return tracks;
  }

  private List<Key> parseEntries(String idAttr)
  {
    List<Key> entries = new ArrayList<Key>();
    for (String roughID : StringSplitter.splitCommaOrSpace(idAttr))
    {
      roughID = roughID.trim();
      if (roughID.length() == 0) {
        continue;
      }
      Key entry = ProjectRegistry.find(roughID);
      if (entry != null) {
        entries.add(entry);
      }
    }
    return entries;
  }

  private final Policy target;

  private static final String[] strings;

  // decodes the XOR-encoded, length-prefixed string table
  static
  {
    int[] key = { 95, 111, 57, 46, 95, 60, 12 };
    String[] decoded = new String[18];
    Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char partLength = '\u0006';
    int mask = 95;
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
      partLength = '\u0003';
      mask = 126;
      secondBlock = true;
      pos = -1;
    }
    strings = decoded;
  }
}
