/*
 * Abstract row that leaves every Row accessor to subclasses and supplies a name filter plus two
 * factories. ofResult wraps a cell value as a CappedLeg, and ofCandidate wraps a slot as a
 * PricedLeg. Each factory returns null when nothing applies, so callers must check for null.
 */
package app.ui;

import java.util.List;

public abstract class Match2 implements Row
{
	@Override
	public abstract CellResult getKind();
	@Override
	public abstract Amount getBase();
	@Override
	public abstract Aux getSpan();
	@Override
	public abstract ItemRegistry getLimit();
	@Override
	public abstract Amount getTotal();
	@Override
	public abstract Track getTarget();
	@Override
	public abstract Scale2 getWeights( TreeNode4 node );
	@Override
	public abstract int    getPriority();
	@Override
	public abstract Account getNode();
	@Override
	public abstract Key getVariant();
	@Override
	public abstract double score( TreeNode4 node );
	@Override
	public abstract Session2 getMode();
	@Override
	public abstract Amount scoreFor( TreeNode4 node );
	@Override
	public abstract Amount totalFor( TreeNode4 node );
	@Override
	public abstract ItemRegistry resultFor( TreeNode4 node );
	@Override
	public abstract Flags getRange( TreeNode4 node );
	@Override
	public abstract Mode4 getDetails();
	@Override
	public abstract Scale2 getBaseWeights();

	private static final String warningTag = "".intern();

	/**
	 * Each null argument skips its check, so passing null for both base and category2 gives true.
	 * A non-null base must match both the node name and the key name.
	 */
	boolean matches( CellValues base , Track category2 , String nodeName , String typeName , String category2Name )
	{
		if( base != null )
		{
			if( !base.getNode().getName().equals( nodeName ) ) return false;
			if( !base.getKey().getName().equals( typeName  ) ) return false;
		}

		if( category2 != null )
		{
			if( !category2.getPrimaryName().equals( category2Name ) ) return false;
		}

		return true;
	}

	public static Match2 ofResult( CellValues base , Track category2 )
	{
		// If the cell has no value for this track, no leg is built.
		if( base.getValue( category2 ) == null ) return null;

		// A cell that has a formula is logged but is still wrapped.
		if( base.getFormula() != null )
		{
			DebugLog.printLabeled( warningTag , base );
		}

		return new CappedLeg( base , category2 );
	}

	public static Match2 ofCandidate( ItemSlot entry , Track category2 , List<TreeNode4> roots )
	{
		// A count of zero or less gives null; for example, a count of 0 builds no PricedLeg.
		if( entry.getCount( category2 ) <= 0 ) return null;

		return new PricedLeg( entry , category2 , roots );
	}
}
