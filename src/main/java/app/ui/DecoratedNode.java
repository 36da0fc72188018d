package app.ui;

import java.util.List;

import javax.swing.Icon;

public class DecoratedNode extends Element
{

	private final Element	wrapped;

	private String alias;

	private int depth;

	private static final String[] strings = new String[] { "'$hY\"Nzb|_x'v'>[", "~\u001an g[~Z",
			"'$hY\"Nzb|_x'v'>[", "! ",
			" ",
			"\u000bx\u007fO|C;\r<S,M!k{\\", "", "#no^gru\"r",
			"\u000b*Z[p]\u00772w\u00187p(\u0019\"o",
			"4IWjJ'\u001b<_;vxyUkM|>li_1B};" };

	public DecoratedNode( String name, Element wrapped )
	{
		this.wrapped = wrapped;
		wrapped.register( this );
	}

	public void link( String alias, Container2 parent )
	{
		setParent( parent );
		this.depth = parent == null ? 1 : parent.getDepth() + 1;
		this.alias = alias;
	}

	@Override
	public Container2 resolveTarget()
	{
		return wrapped instanceof Container2 ? (Container2)wrapped : null;
	}

	@Override
	public Node3 getSource()
	{
		return wrapped == null ? null : wrapped.getSource();
	}

	@Override
	public String getCaption()
	{
		return getWrapped().getCaption();
	}

	@Override
	public boolean isActive()
	{
		var ele = getWrapped();
		if( ele != null )
		{
			return ele.isActive();
		}
		return false;
	}

	@Override
	public void apply( app.ui.Project p, TreeNode4 tn, boolean b, boolean f )
	{
		getWrapped().apply( p, tn, b, f );
	}

	@Override
	public void reset()
	{
		DebugLog.printLine( strings[7] );
	}

	@Override
	protected void onEvent( ThreatLabelSet e )
	{
		DebugLog.printLine( strings[8] );
	}

	@Override
	public void clear()
	{
		DebugLog.printLine( strings[4] );
	}

	@Override
	public double measure( Item3 item, TreeNode4 t )
	{
		return getWrapped().measure( item, t );
	}

	@Override
	public void draw( Item3 item, TreeNode4 node, Status t, app.ui.Project project )
	{
		getWrapped().draw( item, node, t, project );
	}

	@Override
	public void setCaption( String caption )
	{
	}

	@Override
	public String getText()
	{
		if( alias != null && alias.length() > 0 )
		{
			return alias;
		}
		return getWrapped().getText();
	}

	@Override
	public String toString()
	{
		String[] macroString = null;
		if( alias != null )
		{
			StringBuilder sb = new StringBuilder();
			{
				if( Features.isPresent( strings[0] ) )
				{
					sb.append( strings[3] );
				}
				if( alias == null )
				{
					sb.append( wrapped.toString() );
					if( macroString == null )
					{
						String txt = expand( alias, wrapped.getText() );
						sb.append( '[' ).append( wrapped.getCaption() ).append( strings[6] ).append( txt );
					}
				}
				else
				{
					String txt = expand( alias, wrapped.getText() );
					sb.append( '[' ).append( wrapped.getCaption() ).append( strings[6] ).append( txt );
				}
			}
			;
			return sb.toString();
		}
		return Features.isPresent( strings[1] ) ? strings[2] + wrapped.toString() : wrapped.toString();
	}

	private String expand( String alias, String defaultValue )
	{
		char c = 0;
		// stays true while no unescaped '$' has been seen
		boolean plain = true;
		int index = 0;
		for( ;; )
		{
			if( !(index < alias.length()) )
			{
				c = plain ? (char)1 : 0;
				break;
			}
			c = alias.charAt( index++ );
			if( c == '\\' )
			{
				index++;
			}
			if( c == '$' )
			{
				plain = false;
			}
		}
		if( c != 0 )
		{
			return alias;
		}
		else
		{
			StringBuilder result = new StringBuilder();
			try
			{
				for( int i = 0; i < alias.length(); )
				{
					c = alias.charAt( i++ );
					if( c == '\\' )
					{
						i++;
						continue;
					}
					if( c == '$' )
					{
						i = expandToken( result, alias, i, defaultValue );
					}
					else
					{
						result.append( c );
					}
				}
			}
			catch( Exception e )
			{
				DebugLog.printTrace( e );
			}
			return result.toString();
		}
	}

	private int expandToken( StringBuilder r, String alias, int i, String defaultValue )
	{
		final char kind = alias.charAt( i++ );
		char par = alias.charAt( i++ );
		if( par != '(' )
		{
			r.append( '$' ).append( kind ).append( par );
			return i;
		}
		else
		{
			StringBuilder name = new StringBuilder();
			do
			{
				par = alias.charAt( i++ );
				if( par == ')' )
				{
					break;
				}
				name.append( par );
			}
			while( true );

			if( kind == 'F' )
			{
				var node = AttributeRegistry.getPrimaryRepo().findNode( name.toString() );
				r.append( node == null ? name : node.getName() );
			}
			else if( kind == 'C' && name.length() == 0 )
			{
				r.append( defaultValue );
				return i;
			}
			if( kind == 'C' )
			{
				var ele = getTree().getOrCreateEntry( name.toString() );
				r.append( ele == null ? name : ele.getText() );
			}
			return i;
		}
	}

	@Override
	public boolean isReady()
	{
		return wrapped.isReady();
	}

	@Override
	public boolean isHidden()
	{
		return wrapped.isHidden();
	}

	@Override
	public boolean matches( Item3 item )
	{
		return wrapped.matches( item );
	}

	@Override
	public Icon getIcon()
	{
		return wrapped.getIcon();
	}

	@Override
	public AnnotationMatcher find( Item3 item )
	{
		return wrapped.find( item );
	}

	@Override
	public void bind( Item3 item, AnnotationMatcher m )
	{
		wrapped.bind( item, m );
	}

	@Override
	public int getDepth()
	{
		return depth;
	}

	@Override
	public void detach( Item3 item )
	{
		wrapped.detach( item );
	}

	@Override
	public boolean contains( Item3 item )
	{
		return wrapped.contains( item );
	}

	@Override
	public void addChild( Element child )
	{
		getTree().addChildTo( wrapped, child );
	}

	@Override
	public boolean isResolvable()
	{
		return wrapped.isResolvable();
	}

	@Override
	public int getChildCount()
	{
		return wrapped.getChildCount();
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public List<Element> getChildren()
	{
		return wrapped.getChildren();
	}

	@Override
	public List<Element> collectChildren( boolean includeAny, boolean forcePresence, boolean visible,
			boolean includeSticky )
	{
		return wrapped.collectChildren( includeAny, forcePresence, visible, includeSticky );
	}

	@Override
	public boolean isLeaf()
	{
		return wrapped.isLeaf();
	}

	@Override
	public void accept( Layout2 layout )
	{
		wrapped.accept( layout );
	}

	@Override
	public void accept( FilterOption element )
	{
		wrapped.accept( element );
	}

	@Override
	public Layout2 getState()
	{
		return wrapped.getState();
	}

	@Override
	public Direction getDirection()
	{
		return wrapped.getDirection();
	}

	@Override
	public Source getStyle()
	{
		return wrapped.getStyle();
	}

	@Override
	public boolean isSelectable()
	{
		return wrapped.isSelectable();
	}

	@Override
	public boolean isExpanded()
	{
		return wrapped.isExpanded();
	}

	@Override
	public String getLabel()
	{
		return wrapped.getLabel();
	}

	Element getWrapped()
	{
		return wrapped;
	}

	@Override
	public NumberValue evaluate( app.ui.Project p, TreeNode4 ts )
	{
		return getWrapped().evaluate( p, ts );
	}

	@Override
	public NumberValue evaluate( Item3 item, TreeNode4 ts, app.ui.Project project )
	{
		return getWrapped().evaluate( item, ts, project );
	}

	@Override
	public double compare( app.ui.Project p, TreeNode4 node1, TreeNode4 node2 )
	{
		return getWrapped().compare( p, node1, node2 );
	}

	@Override
	public Diagnostics getRange()
	{
		return getWrapped().getRange();
	}

	@Override
	public boolean matches( Key k )
	{
		return getWrapped().matches( k );
	}

	@Override
	public double scale( double d, ContextProvider s )
	{
		return getWrapped().scale( d, s );
	}

	@Override
	public void setLevel( int level )
	{
	}

	@Override
	ThreatLabelSet getBounds()
	{
		return getWrapped().getBounds();
	}

	@Override
	public ThreatLabelSet getArea()
	{
		return getWrapped().getArea();
	}

	@Override
	public TagKind getKind()
	{
		return TagKind.VRerefence;
	}

	@Override
	public void setKind( TagKind fREF )
	{
		DebugLog.printLabeled( strings[5], fREF );
	}

	@Override
	public Topic getTree()
	{
		return resolveTarget().getTree();
	}

	@Override
	public void layout( SelectionTracker t, Item3 item, boolean checkOnly )
	{
		getWrapped().layout( t, item, checkOnly );
	}

	@Override
	public void onChange( CompactXmlWriter characters, String tagName )
	{
	}

	@Override
	public void onAttach( CompactXmlWriter characters, String tagName )
	{
	}

	public Element unwrap()
	{
		return wrapped;
	}

	@Override
	public void visit( app.ui.Printer printer )
	{
	}

}
