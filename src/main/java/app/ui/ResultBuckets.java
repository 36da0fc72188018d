/*
 * Holds three mutable lists. The getters return them directly, so callers fill and read them in
 * place.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class ResultBuckets
{
	private final ArrayList<CellValues> results;
	private final List<PathNode>        overlaps;
	private final List<ChainEntry>      groups;

	private ResultBuckets()
	{
		results  = new ArrayList<CellValues>();
		overlaps = new ArrayList<PathNode>();
		groups   = new ArrayList<ChainEntry>();
	}

	/**
	 * The marker is ignored. Because the no-argument constructor is private, this constructor is
	 * the only way in from outside the class.
	 */
	ResultBuckets( Marker2 marker )
	{
		this();
	}

	List<ChainEntry> getGroups() {
		return groups;
	}

	List<PathNode> getOverlaps() {
		return overlaps;
	}

	ArrayList<CellValues> getResults() {
		return results;
	}
}
