/*
 * Holds Row2 records that belong together. The first row alone supplies type, key, signature and
 * nullness, while modifiers, hints and visibility are accumulated over every row for a given tree
 * node.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class PxBucket {
  private final Session context;
  private final List<Row2> items = new ArrayList();

  PxBucket(Session context, Row2 row) {
    this.context = context;

    // Storing the seed row here means items is never empty, so get(0) in the getters always finds
    // a row.
    items.add(row);
  }

  public void add(Row2 row) {
    items.add(row);
  }

  public Account getType() {
    return items.get(0).getElement();
  }

  public Account getKey() {
    return items.get(0).getTarget();
  }

  public Key getSignature() {
    return items.get(0).getNote();
  }

  public Scale2 getNullness(TreeNode4 domain) {
    TreeNode4 k = domain;

    return items.get(0).getStyleFor(k);
  }

  public Amount getModifiers(TreeNode4 domain) {
    TreeNode4 k = domain;

    // Starts at zero and folds in each row's value for the node, in insertion order, through
    // Amount.sum.
    Amount result = Amount.ZERO;

    for (Row2 entry : items) {
      Amount value = entry.getValueFor(k);

      result = Amount.sum(context, result, value);
    }

    return result;
  }

  public Bonus getHints(TreeNode4 domain) {
    TreeNode4 k = domain;

    Bonus result = ItemRegistry.EMPTY;

    for (Row2 entry : items) result = ItemRegistry.merge(result, entry.getCellFor(k));

    return result;
  }

  /**
   * Same accumulation as getModifiers, but over each row's formatted value for the node.
   */
  public Amount getVisibility(TreeNode4 domain) {
    TreeNode4 k = domain;

    Amount result = Amount.ZERO;

    for (Row2 entry : items) {
      Amount sum = entry.getFormattedValueFor(k);

      result = Amount.sum(context, result, sum);
    }

    return result;
  }
}
