package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates the summary report.
 */
public class ReportWriter4
    extends ReportTask {

  private Topic source;

  private CompositeSelector fallback;

  private Set<Object> selection;
  private final FeatureFlags settings;
  private final PrintStyle style =
      PrintStyle.DEFAULT;
  private SummarySection summaryHelper;
  private DetailSection detailHelper;
  private boolean showAll, showOptional;
  private boolean filterByRule;

  /**
   * Creates a new summary report task.
   *
   * @param w      the parent workspace
   * @param source the focus, or null to ask the user for it
   * @param sel    optional selected items to report
   * @param gc     the current graphics configuration
   */
  public ReportWriter4(Session w, Topic source, Set<Object> sel, GraphicsConfiguration gc) {
    super(w, strings[7]);
    this.source = source;
    this.selection = sel;
    this.settings = w.getTimer();
    if (isAborted())
      return;
    PrintWriter out = null;
    try {
      // asks the user for the report options
      EnumSet<AskOption> modes =
          EnumSet.of(AskOption.ASK_SOURCES, AskOption.ASK_PLANES,
              AskOption.ASK_APP, AskOption.ASK_CAS, AskOption.ASK_M, AskOption.ASK_SHAPE);
      if (source == null)
        modes.add(AskOption.ASK_EVL);
      if (sel != null)
        modes.add(AskOption.ASK_SELECTION);

      SettingsPanel dlg = promptSettings(modes, source, gc);
      if (dlg == null) {
        return;
      }

      // creates a new writer using given options
      out = openWriter(dlg, gc);
      if (out == null) {
        return;
      }

      this.markup = createMarkup(dlg, out);
      if (markup == null) {
        return;
      }
      this.expander = new TemplateExpander(w, dlg, tabs);
      expander.setScope(source);
      this.summaryHelper = new SummarySection(markup, w, tableModel);
      this.detailHelper = new DetailSection(markup, w, tableModel);

      this.showAll = dlg.isFlagOne();
      this.showOptional = dlg.isFlagTwo();
      this.filterByRule = dlg.isFlagThree();
      if (source == null)
        this.source = dlg.getSelectedPlan();
      {
        Set<Object> filtered = dlg.getFilteredItems();
        if (filtered != null)
          this.selection = filtered;
      }
      // generates the report
      writeSummary();
      runReport();
    } catch (Exception ex) {
      ErrorDialogs.showError(menuBar, ex);
    } finally {
      if (out != null)
        out.close();
    }
  }

  /*
   * Writes summary section for selected document
   */
  private void writeSummary() {
    // writes front matter
    writeHeader();
    writeIntroduction();

    summaryHelper.writeSection(1);
    markup.startBuffer();

    detailHelper.writeSection(1);

    int sz = table.getLayout().getCount();
    if (sz > 0)
      markup.bufferText(Messages.styled(strings[12], TextStyle.Sentence) +
          strings[6] + table.getLayout()
          .getLabel());

    if (this.fallback == null) {
      for (Item3 cc : tableModel.getColumns()) {
        writeColumn(cc);
      }
    }
    else {
      writeFallback();
    }

    markup.setNumbered(1, Messages.styled(strings[4], TextStyle.Sentence));

    writeSelected(source);

    markup.startBuffer();
    markup.finish();
  }

  /**
   * Writes the rows for the given column.
   *
   * @param cc the current column
   */
  private void writeColumn(Item3 cc) {

    RuleView v = table.ruleFor(source,cc);
    markup.setNumbered(1,
        String.format(strings[8],Messages.styled(strings[14], TextStyle.Sentence), cc));
    writeRows(v);
  }

  /**
   * Writes the rows for the fallback selector.
   */
  private void writeFallback() {
    markup.setNumbered(1,
        String.format(strings[10],Messages.styled(strings[9], TextStyle.Sentence)));
    writeRows(fallback);
  }

  /**
   * Writes rows for each child of the source.
   *
   * @param p the current ruleset
   */
  private void writeRows(Project p) {
    List<TreeNode3> items = new ArrayList<>();
    for (Element o : source.getChildren()) {
      List<Element> matches = new ArrayList<>();
      List<String> headers = Arrays.asList(Messages.plain(strings[3]),
          Messages.plain(strings[15]), Messages.plain(strings[16]),
          Messages.plain(strings[5]));
      TextRenderer renderer =
          new TextRenderer(markup);
      markup.writeCount(headers.size());
      writeNode(items, 0, headers, p, o, renderer, matches);
      markup.startMarkup();

      markup.startBuffer();

      // writes details for matched elements
      writeDetails(p, matches);

      markup.startBuffer();
      markup.startBuffer();
      renderer.flush();

      markup.startBuffer();
    }
  }

  /**
   * Writes annotation details for given items.
   *
   * @param p     the ruleset to use
   * @param elems the elements to check
   */
  private void writeDetails(Project p, List<Element> elems) {

    // skips the section if not available in this edition
    if (!Edition.hasFullAccess())
      return;

    TextSink detailBuffer = markup.currentBuffer();
    detailBuffer.appendStyled(
        Messages.styled(strings[17], TextStyle.Sentence),
        ParseOptions.IGNORE_CASE);
    markup.popBuffer(detailBuffer);
    for (Element o : elems) {
      // skips if no matches
      AnnotationMatcher m = p.collectRefs(o);
      if (m.isEmpty()) {
        continue;
      }
      markup.bufferText(o.toString());
      markup.writeInt(1);
      for (Source2 am : m) {
        markup.bufferText(am.toString());
      }
      markup.endGroup();
    }
  }

  /*
   * Writes selected part of the source tree
   */
  private void writeSelected(Topic source) {
    List<Element> focus = new ArrayList<>();
    for (Element c1 : source.getFlatChildren()) {
      if (selection != null && selection.contains(c1)
          && c1.isHidden()) {
        focus.add(c1);
      }
    }

    if (focus.isEmpty()) {
      return;
    }
    try {
      TreeModel model = TreeModel.of(strings[13]);
      for (Element o : focus) {
        markup.bufferText(o.toString());
        markup.writeCount(2);
        Map<String, String> entities = o.getTarget().getProperties();
        for (String a : model.getRootChildren()) {
          List<String> attrs = model.getChildren(a);
          for (String a2 : attrs) {
            markup.startRow();
            String pk = model.getLabel(a2);
            String nn = entities.get(a2);
            markup.writeText(pk);
            markup.writeText(nn);
            markup.flushAll();
          }
        }
        markup.startMarkup();
        markup.startBuffer();
      }
    } catch (Exception e) {
      DebugLog.passThrough(e);
    }
  }

  /*
   * Writes given items as a single row
   */
  private void writeList(List<String> items) {
    markup.startRow();
    for (String item1 : items) {

      markup.writeLink(item1);
    }
    markup.flushAll();
  }

  /*
   * Writes a row for the node and recurses into its children
   */
  private void writeNode(List<TreeNode3> list, int level, List<String> headers,
      Project p, Element node, TextRenderer renderer, List<Element> matches) {
    if (node == null) {
      return;
    }
    // skips unselected nodes if set
    if (selection != null
        && !selection.contains(node)) {
      return;
    }
    // skips unmatched nodes if enabled
    if (filterByRule && !p.accepts(node)) {
      return;
    }
    // trims the path to this level and appends the node
    trimPath(list, level, node);
    Item3 c1 = p.getFirstItem();
    Choice st = c1.getSeries().getVerdict(node);
    if (st == Choice.NO && !showOptional) {
      return;
    }
    if (st == Choice.YES && !showAll) {
      return;
    }
    // starts with header row if non-null
    if (level == 0 && headers != null) {
      writeList(headers);
    }
    markup.startRow();
    markup.writeText(node.getText());
    if (prefix.length() > 0) {
      prefix.delete(0, prefix.length());
    }
    for (int i = 0; i < level; i++) {
      prefix.append(markup.textFor(3));
    }
    if (node.isLeaf()) {
      if (node.getLevel() == 1) {
        prefix.append(strings[11]);
      }
      if (node.getLevel() == 2) {
        prefix.append(strings[2]);
      }
    }
    prefix.append(node.getName());
    markup.writeText(this.prefix.toString());
    if (node.lookup(c1) == null) {
      markup.startSection(style,"");

      markup.startSection(style,"");
    }
    else {
      markup.startSection(style,p.describe(node));

      markup.startSection(style,label(st));
    }

    markup.flushAll();
    renderer.applyStyleRuns(list,settings.formatFor(c1,node));
    // adds to list if match found
    AnnotationMatcher m = p.collectRefs(node);
    if (m.size() > 0) {
      matches.add(node);
    }
    // traverses children
    for (Element c2 : node.getChildren()) {
      Element c2n = c2.getTarget();
      writeNode(list, level + 1,
          headers, p, c2n, renderer, matches);
    }
  }

  /**
   * Returns a descriptive label for flag state.
   *
   * @param st the flag state
   * @return the matching label
   */
  private String label(Choice st) {
    if (st == Choice.NO) {
      return Messages.plain(strings[0]);
    }
    return Messages.plain(strings[1]);
  }

  /*
   * Trims path to correct depth and appends node
   */
  private void trimPath(List<TreeNode3> list, int level, TreeNode3 node) {
    // trims path to correct depth
    while (list.size() > level) {
      list.remove(list.size() - 1);
    }
    // appends node to end
    list.add(node);
  }

  static private final String[] strings;

  static {
    String[] decoded = new String[18];
    Arrays.fill(decoded, "");
    int count = unpack(decoded, 0, "", 2, 106);
    unpack(decoded, count, "", 9, 18);
    strings = decoded;
  }

  /*
   * Splits a packed string into length-prefixed chunks and decodes each one
   */
  private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
    int length = firstLength;
    int pos = 0;
    while (pos < packed.length()) {
      target[index++] = decode(packed.substring(pos, pos + length), key);
      pos += length;
      if (pos >= packed.length()) {
        return index;
      }
      length = packed.charAt(pos);
      pos++;
    }
    return index;
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 49;
          break;
        case 1:
          mask = 71;
          break;
        case 2:
          mask = 75;
          break;
        case 3:
          mask = 109;
          break;
        case 4:
          mask = 2;
          break;
        case 5:
          mask = 58;
          break;
        default:
          mask = 74;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
