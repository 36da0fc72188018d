/*
 * Row of the session table, exposing its accounts, tracks and notes; the level-taking methods give
 * values for a given TreeNode4, such as the root used when sorting.
 */
package app.ui;

public interface Row2 
{
	Amount getValue ();
	Amount getTotal ();
	Bonus getCell ();
	Scale2 getStyleFor (TreeNode4 level);
	
	Row getHandle();
	Key getNote ();
	Track getFilter ();
	Account getElement ();
	Account getTarget ();
	Track getCategory ();
	Session2 getLabel ();
	Track getScope ();
	Mode4 getOrder ();
	
	Amount getValueFor (TreeNode4 level);
	Bonus getCellFor (TreeNode4 level);
	Amount getFormattedValueFor (TreeNode4 level);	

	void refresh ();	
}
