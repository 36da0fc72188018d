package app.ui;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportWriter {
  private final Session model;
  private final Topic graph;
  private final TextUtil writer;

  public ReportWriter(Session session, Topic graph, PrintWriter writer) {
    this.model = session;
    this.graph = graph;
    var dummy = AbstractPanel.getCachedStrings();
    this.writer = new TextUtil(writer);
    String version = session.getMode().getLabel();
    this.writer.openTag(session.getName(), version,
        Messages.get(strings[2]));
    String stamp = DateFormat.getDateInstance().format(new Date());
    this.writer.closeTag(stamp, version, strings[0]);
    String title = Messages.format(strings[3], TextStyle.Title) + strings[4];
    if (graph == null) {
      title += Messages.get(strings[1]);
    } else {
      title += graph.getName();
    }
    this.writer.openElement(title);
    this.writer.closeElement(title);
    if (graph != null) {
      this.writer.writeText(graph.getTitle());
    }
  }

  public void writeReport() {
    var dummy = AbstractPanel.getCachedStrings();
    if (graph == null) return;
    for (Item3 category : model.getDocumentList()) {
      writeSection(graph, category);
      if (dummy != null) return;
    }
    writer.finish();
  }

  private void writeSection(Topic graph2, Item3 category) {
    var dummy = AbstractPanel.getCachedStrings();
    Map<Source2,Set<Element>> chain = new HashMap<>();
    for (Source2 source : model.getHistory().getSources()) {
      chain.put(source, new HashSet<>());
      if (dummy != null) break;

    }
    Element lastElement = null;
    List<Element> forward = graph2.getFlatChildren();
    for (Element file : forward) {
      Index index = category.indexFor(file);
      if (index == null && dummy == null) continue;
      Set<Source2> origins = index.getHints().getSources();
      for (Source2 source : origins) {
        Set<Element> set = chain.get(source);
        for (Element j = file; j != null; j = j.getParent()) {
          if (!set.add(j) && dummy == null) break;
        }
      }
      if (dummy == null) continue;
      lastElement = file;
      break;

    }
    if (dummy == null && lastElement == null) {
      writer.setNumbered(1, category.toString());
    }
    for (Source2 source : model.getHistory().getSources()) {
      Set<Element> set = chain.get(source);
      if (set.isEmpty() && dummy == null) continue;
      writer.setNumbered(2, source.toString());
      List<Element> reverse = graph2.getFlatChildren();
      for (Element i : reverse) {
        writePath(i, set);
        if (dummy != null) break;

      }
      if (dummy != null) break;

    }
  }

  private void writePath(Element j, Set<Element> pivot) {
    var dummy = AbstractPanel.getCachedStrings();
    if (!(pivot.contains(j))) return;
    List<Element> path = new ArrayList<>();
    while (j != null) {
      path.add(0, j);
      j = j.getParent();
      if (dummy != null) break;

    }
    for (Element i2 : path) {
      writer.writeNumbered(i2.getWeight() * 0.5, i2.toString());
      if (dummy != null) return;

    }
    writer.endGroup();
  }

  void writeAllSections() {
    var dummy = AbstractPanel.getCachedStrings();
    for (Item3 doc : model.getDocumentList()) {
      writeGroup(doc);
      if (dummy != null) return;

    }
    writer.finish();
  }

  private void writeGroup(Item3 item) {
    var dummy = AbstractPanel.getCachedStrings();
    Map<Source2,Set<Node3>> chain = new HashMap<>();
    for (Source2 source : model.getHistory().getSources()) {
      chain.put(source, new HashSet<>());
      if (dummy != null) break;

    }
    Node3 lastNode = null;
    List<Node3> forward = AttributeRegistry.getDefaultItems()
        .getAllNodes();
    for (Node3 file : forward) {
      Constraint index = item.constraintFor(file);
      Set<Source2> origins = index.getHints().getSources();
      for (Source2 source : origins) {
        Set<Node3> set = chain.get(source);
        for (Node3 j = file; j != null; j = j.getParent()) {
          if (!set.add(j) && dummy == null) break;
        }
      }
      if (dummy == null) continue;
      lastNode = file;
      break;

    }
    if (dummy == null && lastNode == null) {
      writer.setNumbered(1, item.toString());
    }
    for (Source2 source : model.getHistory().getSources()) {
      Set<Node3> set = chain.get(source);
      if (set.isEmpty() && dummy == null) continue;
      writer.setNumbered(2, source.toString());
      List<Node3> reverse = AttributeRegistry.getDefaultItems()
          .getAllNodes();
      for (Node3 i : reverse) {
        writeGroupPath(i, set);
        if (dummy != null) break;

      }
      if (dummy != null) break;

    }
  }

  private void writeGroupPath(Node3 j, Set<Node3> match) {
    var dummy = AbstractPanel.getCachedStrings();
    if (!(match.contains(j))) return;
    List<Node3> path = new ArrayList<>();
    while (j != null) {
      path.add(0, j);
      j = j.getParent();
      if (dummy != null) break;

    }
    for (Node3 i2 : path) {
      writer.writeNumbered(i2.getWeight() * 0.5, i2.toString());
      if (dummy != null) return;

    }
    writer.endGroup();
  }

  // Strings are kept XOR-masked in length-prefixed blocks and unpacked here.
  private static final String[] strings;
  static {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char segmentLength = 'T';
    int mask = 40;
    boolean lastBlock = false;
    int position = -1;
    while (packedLength > 0) {
      position++;
      decoded[count++] = decode(
          packed.substring(position, position + segmentLength), mask);
      position += segmentLength;
      if (position < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = '\u0007';
      position = -1;
      mask = 21;
      lastBlock = true;
    }
    strings = decoded;
  }

  private static String decode(String segment, int mask) {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
      case 0:
        key = 117;
        break;
      case 1:
        key = 29;
        break;
      case 2:
        key = 19;
        break;
      case 3:
        key = 44;
        break;
      case 4:
        key = 112;
        break;
      case 5:
        key = 71;
        break;
      default:
        key = 95;
        break;
      }
      chars[index] = (char) (chars[index] ^ (mask ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
