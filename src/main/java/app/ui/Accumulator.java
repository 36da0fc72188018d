/*
 * Folds rows per tree item into one summary value and count.
 */
package app.ui;

public interface Accumulator {

	public void reset();

	public void accumulate(Row row, TreeNode4 item);

	public void accumulate(Row2 row, TreeNode4 item);

	public Object getValue();

	public int getCount();
}
