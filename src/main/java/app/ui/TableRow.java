/*
 * Builds one report row for a node: indented text, a summary that depends on the report mode, and
 * one flag cell per state column. getPart returns the text, then the summary, then the state cells
 * from index 2.
 */
package app.ui;

import java.util.List;

class TableRow{
  final ReportBuilder2 owner;
  TableRow(ReportBuilder2 owner, int level,
      Node3 n, Evaluator term) {
    this.owner = owner;
    // Indents by repeating the markup's textFor(3) string once per level.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < level; i++) {
      sb.append(owner.markup.textFor(3));
    }
    sb.append(n.toString());
    this.text = sb.toString();
    this.code = n.getKey();
    // In ALL mode the evaluator's rating is used, or an empty string when it is null; other modes
    // use the node's key from the owner's node scores.
    if(ReportBuilder2.getMode(owner)==ReportMode.ALL){
      Rating v = term.getRating(n);
      this.summary = v==null?"":String.valueOf(v);
    }else{
      this.summary = String.valueOf(ReportBuilder2.getNodeScores(owner).findKey(n));
    }
    List<TreeNode4> tables = owner.tableModel.getStates();
    this.cells = new String[tables.size()];
    boolean hasParent = owner.table.getMode().getKind()==1;
    for(int j=0;j<tables.size();j++){
      TreeNode4 k = tables.get(j);
      CreditRating ts = term.rate(n, k);
      String flag = ts.label();
      // When the table mode kind is 1, term-2 labels are blanked, and every blank label gets the
      // textFor(1) filler instead.
      if (ts.getTerm()==2 && hasParent) {
        flag = "";
      }
      if(flag.length()==0){
        flag = owner.markup.textFor(1);
      }
      this.cells[j] = flag;
    }
  }
  private String code;
  private String text;
  private String summary;
  private String[] cells;

  public String getPart(int ix){switch(ix){
    case 0:return text;
    case 1: return summary;
    default: return cells[ix-2];
  }}
}
