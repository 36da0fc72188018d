/*
 * Builds a table of scoring rows keyed by a source object and a Track, once in the constructor,
 * then answers filtered score queries over it. The constructor gathers enabled, visible leaf
 * accounts and adds matches for each one. In the paid edition it also adds candidates and
 * preloaded rows, and it builds overlap buckets for pending categories. Each public query locks
 * the results map and calls reset to load the account, type and track filters into shared fields.
 * It then walks the cached row array and keeps only rows that pass those filters. Because the
 * filter sets are shared fields, they hold only within one locked call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Resolver
{
	/**
	 * Written as the line printed by flush.
	 */
	private static final String LogPrefix = "".intern();

	private static String[] keyTable;

	private final Session context;
	private final SessionCache index;
	/**
	 * Library items, passed to Match2.ofCandidate when candidate cells are built.
	 */
	private final List<TreeNode4> roots;
	/**
	 * Main row store, keyed by source object and Track; its monitor also guards every shared field
	 * below.
	 */
	private final TwoKeyMap<Object, Track, Row> results;

	private final List<Account> accounts;
	/**
	 * Shared scratch filters, rewritten by reset on each query.
	 */
	private final Set<Account>  selected;
	private final BitSet          allowedTypes;
	private final BitSet          allowedTargets;
	/**
	 * Lazily filled by getValidTypes and never cleared in this class.
	 */
	private List<Key>             validTypes;

	private final TwoKeyMap<Item3, String, Node2> sharedEntries;

	/**
	 * Snapshot of results.values(), built on first getResults call and never cleared in this
	 * class, so rows put later are missing from it.
	 */
	private Row[] cachedResults;
	/**
	 * One slot per EntryKind ordinal; slots stay null for categories that buildBuckets skipped.
	 */
	private final ResultBuckets[]  buckets;
	private long timestamp;

    @SuppressWarnings("unchecked")
	public Resolver( Session context )
	{
		results        = new TwoKeyMap();
		selected       = new HashSet<Account>();
		allowedTypes   = new BitSet();
		allowedTargets = new BitSet();
		buckets        = new ResultBuckets[ EntryKind.values().length ];
		sharedEntries  = new TwoKeyMap<Item3, String, Node2>();

		// The whole build runs under the same lock the query methods take, so no query can see a
		// half-filled table.
		synchronized( results )
		{
			this.context = context;
			roots        = context.getLibrary().getItems();
			index        = context.getCodec();

			// Clears the schedule and the results map before repopulating them.
			context.getSchedule().clearAll();
			results.clear();

			// Collect enabled, visible leaf accounts.
			accounts = new ArrayList<Account>();

			// Only leaves are kept; a disabled or hidden parent is not checked here, only each
			// account's own flags.
			for( Account node : context.getPlayer().getAccounts() )
			{
				if( node.isDisabled() ) continue;

				if( node.isHidden() ) continue;

				if( node.hasChildren() ) continue;

				accounts.add( node );
			}

			boolean paid = Edition.isPaidEdition();

			// In the paid edition, candidates are indexed as well.
			for( Account node : accounts )
			{
				collectMatches( node , context.getSettings() );

				if( paid )
				{
					collectCandidates( node );
				}
			}

			// Build the buckets of each pending category.
			for( EntryKind category : EntryKind.values() )
			{
				if( !context.isPendingFor( category ) ) continue;

				buildBuckets( category );
			}

			// Load precomputed results (paid edition).
			if( paid )
			{
				loadPrecomputed();
			}

			timestamp = System.currentTimeMillis();
		}
	}

	private void collectMatches( Account node , ProfileStore store )
	{
		for( Key type : context.getActions() )
		{
			CellValues value;

			// The loop body runs at most once: it exits on a null or non-positive style value, and
			// otherwise at the final break.
			while( true )
			{
				value = store.find( node , type );

				if( value == null ) break;
				if( value.getStyle().getValue() <= 0.0 ) break;

				for( Track category2 : context.getTags() )
				{
					// A match is kept only if it exists, has a non-null non-zero base, and meets
					// both the minimum weight and the minimum count from Messages.
					Row match = Match2.ofResult( value , category2 );
					if( match == null ) continue;

					Amount base = match.getBase();
					if( base == null ) continue;
					if( base.getDoubleValue() == 0.0 ) continue;

					if( base.getOrdinal()  < Messages.getMinWeight() ) continue;
					if( match.getCount() < Messages.getMinCount() ) continue;

					results.put( value , category2 , match );
				}

				break;
			}
		}
	}

	private void buildBuckets( EntryKind category )
	{
		EntryGroup table = context.getEntryGroup( category );
		// Categories with no entries or fewer than two members get no bucket, so their slot stays
		// null.
		if( table.getEntries().isEmpty() ) return;
		if( table.getMembers().size() < 2 ) return;

		Iterator<Component2>  iterator1 = table.getEntries().iterator();
		ResultBuckets spec = new ResultBuckets( null );
		// The bucket is stored before it is filled; a category with no deep links still ends up
		// with an empty bucket.
		buckets[ category.ordinal() ] = spec;

		while( iterator1.hasNext() )
		{
			for( PathNode path : iterator1.next().getLinks() )
			{
				// Only links deeper than one level count as overlaps.
				if( path.getDepth() > 1 ) spec.getOverlaps().add( path );
			}
		}

		Iterator<PathNode> iterator = spec.getOverlaps().iterator();
		while( iterator.hasNext() )
		{
			PathNode path = iterator.next();

			spec.getGroups().add( new ChainEntry( path.getKey() , path ) );
			FormulaValues formula = FormulaValues.of( path );
			// Every overlap gets a ChainEntry and a FormulaValues. The FormulaValues is the
			// listener of each cell built below, and findResult resolves to the object it returns
			// from getFormula.
			spec.getResults().add( formula );

			List<ExtendedRow> columns = new ArrayList<ExtendedRow>();
			boolean good;

			for( Track column : OptionRegistry.getOptions() )
			{
				ExtendedRow cell = ExtendedRow.create( path , column );
				cell.setListener( formula );

				// Cells without a positive base, or below the weight or count thresholds, are
				// dropped before they are stored and before they become listeners of the path.
				good = Amount.isPositive( cell.getBase() );

				if( !good ) continue;

				if( cell.getBase().getOrdinal() < Messages.getMinWeight() ) continue;
				if( cell.getCount() < Messages.getMinCount() ) continue;

				columns.add( cell );
				results.put( path , column , cell );
			}

			path.addListeners( columns );
		}
	}

	private void collectCandidates( Account node )
	{
		for( ItemSlot entry : index.getMappings( node ) )
		{
			for( Track category2 : context.getTags() )
			{
				if( entry.getCount( category2 ) <= 0 ) continue;

				// Bindings without a default reuse the slot's existing entry for that track;
				// otherwise a fresh candidate is built against the library roots.
				if( entry.getBinding().getDefault() == null )
				{
					CacheEntry value = entry.findEntry( category2 );
					if( value != null ) results.put( entry , category2 , value );
				}
				else
				{
					Match2 cell = Match2.ofCandidate( entry , category2 , roots );
					if( cell != null ) results.put( entry , category2 , cell );
				}
			}
		}
	}

	private void loadPrecomputed()
	{
		ItemGroup fac = context.getPreview();
		if( fac == null || fac.getItemCount() == 0 ) return;

		for( Row row : fac.collectEntries() )
		{
			// Rows lacking a node, variant or target are skipped, because all three are needed to
			// build the key.
			if( row.getNode() == null ) continue;
			if( row.getVariant() == null ) continue;
			if( row.getTarget() == null ) continue;

			CellValues key = new CellValues( row.getNode() , row.getVariant() );
			results.put( key , row.getTarget() , row );
		}
	}

	// ============================================================
	// Getters
	// ============================================================

	public Session getContext ()
	{
		return context;
	}

	public Row findResult( CellValues key , Track category2 )
	{
		synchronized( results )
		{
			// FormulaValues keys are looked up by their formula object, the same object findResult
			// uses for rows stored by buildBuckets.
			if( key instanceof FormulaValues )
			{
				return results.get( key.getFormula() , category2 );
			}
			else
			{
				return results.get( key , category2 );
			}
		}
	}

	public Row[] getResults()
	{
		synchronized( results )
		{
			if( cachedResults == null )
			{
				Collection<Row> columns = results.values();
				cachedResults = new Row[ columns.size() ];
				cachedResults = columns.toArray( cachedResults );
			}

			return cachedResults;
		}
	}

	// ============================================================
	// Scoring
	// ============================================================

	public Amount score( TreeNode4 node , Account filterAccount , Key type , Track category2 )
	{
		synchronized( results )
		{
			// A disabled or hidden filter account, a rejected key or a rejected track yields zero
			// without touching the filter fields.
			if( filterAccount != null )
			{
				if( filterAccount.isDisabled() ) return Amount.ZERO;
				if( filterAccount.isHidden() ) return Amount.ZERO;
			}

			if( type  != null )
			{
				if( !context.acceptsKey( type  ) ) return Amount.ZERO;
			}

			if( !context.acceptsTrack( category2 ) ) return Amount.ZERO;

			this.reset( filterAccount , type , category2 );

			// Single mode keeps the largest Amount via Amount.max; otherwise the maximum is taken
			// on doubles starting at 0, so all-negative scores return a rounded 0.
			if( context.isSingleMode() )
			{
				return this.combineScores( node );
			}
			else
			{
				return this.maxScore( node );
			}
		}
	}

	public Amount sumScore( TreeNode4 node , Account filterAccount , Key type , Track category2 )
	{
		synchronized( results )
		{
			if( filterAccount != null )
			{
				if( filterAccount.isDisabled() ) return Amount.ZERO;
				if( filterAccount.isHidden() ) return Amount.ZERO;
			}

			if( type != null )
			{
				if( !context.acceptsKey( type ) ) return Amount.ZERO;
			}

			if( !context.acceptsTrack( category2 ) ) return Amount.ZERO;

			this.reset( filterAccount , type , category2 );

			double total = 0;

			for( Row row : this.getResults() )
			{
				// A row counts only if its node is selected and its target bit is set. Its variant
				// must also be null or allowed. Example: with a type filter of index 3, a row
				// whose variant has index 5 is skipped, while a row with no variant always counts.
				if( !selected.contains( row.getNode() ) ) continue;
				if( !allowedTargets.get( row.getTarget().getIndex() ) ) continue;

				double score = row.totalFor( node ).getDoubleValue();

				Key type2 = row.getVariant();
				if( type2 == null )
				{
					total += score;
				}
				else if( allowedTypes.get( type2.getIndex() ) )
				{
					total += score;
				}
				
			}

			// Rounds the raw double sum through the context.
			return Amount.ofRounded( context , total );
		}
	}

	public Bonus mergeResults( TreeNode4 node , Account filterAccount , Key type , Track category2 )
	{
		synchronized( results )
		{
			if( filterAccount != null )
			{
				if( filterAccount.isDisabled() ) return ItemRegistry.EMPTY;
				if( filterAccount.isHidden() ) return ItemRegistry.EMPTY;
			}

			if( type != null )
			{
				if( !context.acceptsKey( type ) ) return ItemRegistry.EMPTY;
			}

			if( !context.acceptsTrack( category2 ) ) return ItemRegistry.EMPTY;

			reset( filterAccount , type , category2 );

			// Stays null if no row passes the filters, so null is returned in that case, unlike
			// the EMPTY returned by the guards above.
			Bonus total = null;

			for( Row row : getResults() )
			{
				if( !selected.contains( row.getNode() ) ) continue;
				if( !allowedTargets.get( row.getTarget().getIndex() ) ) continue;

				Bonus sample = row.resultFor( node );

				Key type2 = row.getVariant();
				if( type2 == null )
				{
					total = Bonus.merge( total , sample );
				}
				else if( allowedTypes.get( type2.getIndex() ) )
				{
					total = Bonus.merge( total , sample );
				}
			}

			return total;
		}
	}

	private void reset( Account account , Key filterType , Track filterCategory2 )
	{
		selected.clear();

		// A null account selects every leaf gathered by the constructor; otherwise only the
		// enabled, visible leaves under the given account are selected.
		if( account == null )
		{
			selected.addAll( accounts );
		}
		else
		{
			addLeaves( account );
		}

		allowedTypes.clear();
		// A null filter allows the whole context mask. A non-null filter that the context rejects
		// leaves the set empty, so no row with a variant passes.
		if( filterType == null )
		{
			allowedTypes.or( context.getActionMask() );
		}
		else if( context.acceptsKey( filterType ) )
		{
			allowedTypes.set( filterType.getIndex() );
		}

		allowedTargets.clear();
		if( filterCategory2 == null )
		{
			allowedTargets.or( context.getTagMask() );
		}
		else if( context.acceptsTrack( filterCategory2 ) )
		{
			allowedTargets.set( filterCategory2.getIndex() );
		}
	}

	private void addLeaves( Account node )
	{
		// A disabled or hidden node prunes its whole subtree, even if some children are enabled.
		if( node.isDisabled() ) return;
		if( node.isHidden() ) return;

		if( node.hasChildren() )
		{
			for( Account sub : node.getChildren() )
			{
				addLeaves( sub );
			}
		}
		else
		{
			selected.add( node );
		}
	}

	private Amount combineScores( TreeNode4 node )
	{
		Amount result = Amount.ZERO;

		for( Row row : getResults() )
		{
			if( !selected.contains( row.getNode() ) ) continue;
			if( !allowedTargets.get( row.getTarget().getIndex() ) ) continue;

			Amount score = row.scoreFor( node );

			Key type = row.getVariant();
			if( type == null )
			{
				result = Amount.max( context , result , score );
			}
			else if( allowedTypes.get( type.getIndex() ) )
			{
				result = Amount.max( context , result , score );
			}
		}

		return result;
	}

	private Amount maxScore( TreeNode4 node )
	{
		double result = 0;

		for( Row row : getResults() )
		{
			if( !selected.contains( row.getNode() ) ) continue;
			if( !allowedTargets.get( row.getTarget().getIndex() ) ) continue;

			double score = row.scoreFor( node ).getDoubleValue();

			Key type = row.getVariant();
			if( type == null )
			{
				result = Math.max( result , score );
			}
			else if( allowedTypes.get( type.getIndex() ) )
			{
				result = Math.max( result , score );
			}
		}

		return Amount.ofRounded( context , result );
	}

	// ============================================================
	// Type Navigation
	// ============================================================


	public List<Key> getValidTypes()
	{
		synchronized( results )
		{
			if( validTypes == null )
			{
				// Keeps the context's order of actions, restricted to those that appear as some
				// row's variant.
				ItemSelection used = new ItemSelection();

				for( Row row : getResults() )
				{
					used.add( row.getVariant() );
				}

				validTypes = new ArrayList<Key>();

				for( Key key : context.getActions() )
        		{
					if( used.contains( key ) )
					{
						validTypes.add( key );
					}
				}
			}

			return validTypes;
		}
	}
    
	public List<PathNode> getOverlaps( EntryKind category )
	{
		synchronized( results )
		{
			try
			{
				// A null bucket slot throws here, and the catch turns that into an empty list.
				return buckets[ category.ordinal() ].getOverlaps();
			}
			catch( Exception e )
			{
				return Collections.emptyList();
			}
		}
	}

	/**
	 * Takes no lock itself; its caller findMatching holds it.
	 */
	private List<CellValues> getBucketResults( EntryKind category )
	{
		try
		{
			return buckets[ category.ordinal() ].getResults();
		}
		catch( Exception e )
		{
			return Collections.emptyList();
		}
	}

	public Collection<CellValues> findMatching( EntryKind category , Account leaf , Key type )
	{
		synchronized( results )
		{
			List<CellValues> all = new ArrayList<CellValues>();

			for( CellValues key : getBucketResults( category ) )
			{
				// Node and key are compared by identity, not equals.
				if( key.getNode() == leaf && key.getKey() == type )
				{
					all.add( key );
				}
			}
			
			return all;
		}
	}

	// ============================================================
	// Others
	// ============================================================

	public void flush()
	{
		synchronized( results )
		{
			DebugLog.printLine( LogPrefix );

			// Resets every row in the cached snapshot, including rows gathered for any filter.
			for( Row row : getResults() )
			{
				row.reset();
			}
		}
	}

	public boolean hasResults()
	{
		synchronized( results )
		{
			return results.isEmpty();
		}
	}

	/**
	 * Entries are shared by item and topic name, so a later topic with the same name gets the
	 * first entry. Only the creating call records it with the topic's type. This method takes no
	 * lock.
	 */
	public Node2 getOrCreate( Item3 category , Topic topic )
	{
		String   name    = topic.getName();
		Node2  entry   = sharedEntries.get( category , name );
		if( entry == null )
		{
			entry = new Node2( category );
			Diagnostics type = topic.getType();
			if( type != null )
			{
				type.record( entry );
			}

			sharedEntries.put( category , name , entry );
		}
		return entry;
	}

	public static void setKeyTable( String[] value )
	{
		keyTable = value;
	}

	public static String[] getKeyTable()
	{
		return keyTable;
	}
}
