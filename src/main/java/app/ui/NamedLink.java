package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class NamedLink extends Element
{

	private final Topic	tree;

	private final String	name;

	private Container2 target;

	private boolean flag;

	private static final String[] strings = new String[] { "\u0000\u0007",
			"\u0014B[\u001cCW\u001b\r>X\u000f\u0015#", "0\u0013\f", "\u0015F\u001f\u0011*\u001a\u0012\u0007\u0014R",
			"\u0000>\u001fC", "\u0000\u0014C" };

	public static NamedLink of( Topic t, app.ui.Node n )
	{
		var id = n.getAttr( "", (String)null );
		if( id == null )
		{
			id = n.getAttr( strings[1], (String)null );
		}
		if( id == null )
		{
			DebugLog2.logNode( LogLevel.ERROR, n );
			return null;
		}
		var target = new NamedLink( t, id );
		target.setFlag( n.getBooleanAttr( strings[2] ) );
		return target;
	}

	void setFlag( boolean f )
	{
		flag = f;
	}

	@Override
	public boolean isFlag()
	{
		return flag;
	}

	NamedLink( final Topic tree, final String name )
	{
		this.tree = tree;
		this.name = name;
		tree.addPendingRef( this );
	}

	@Override
	public Container2 resolveTarget()
	{
		if( target == null )
		{
			var pr = tree.getEntry( name );
			if( pr != null )
			{
				target = pr.resolveTarget();
			}
		}
		return target;
	}

	@Override
	public Node3 getSource()
	{
		return null;
	}

	@Override
	public String getLabel()
	{
		return resolveTarget() == null ? name : resolveTarget().getLabel();
	}

	@Override
	public void setCaption( String caption )
	{
	}

	@Override
	public String getCaption()
	{
		return resolveTarget() == null ? name : resolveTarget().getCaption();
	}

	@Override
	public void refresh()
	{
		if( resolveTarget() != null )
		{
			resolveTarget().refresh();
		}
	}

	@Override
	public String getText()
	{
		return resolveTarget() == null ? name : resolveTarget().getText();
	}

	@Override
	public String toString()
	{
		return resolveTarget() == null ? name : Features.isPresent( strings[0] ) ? strings[4] + resolveTarget().toString()
				: resolveTarget().toString();
	}

	@Override
	public boolean matches( Item3 item )
	{
		return resolveTarget() == null ? false : resolveTarget().matches( item );
	}

	@Override
	public Icon getIcon()
	{
		return Icons.getNumberIcon();
	}

	@Override
	public void apply( app.ui.Project p, TreeNode4 tn, boolean b, boolean f )
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	protected void onEvent( ThreatLabelSet e )
	{
	}

	@Override
	public void clear()
	{
	}

	@Override
	public double measure( Item3 item, TreeNode4 t )
	{
		return resolveTarget() == null ? -2.0 : resolveTarget().measure( item, t );
	}

	@Override
	public boolean isTerminal()
	{
		return true;
	}

	@Override
	public AnnotationMatcher find( Item3 item )
	{
		return resolveTarget() == null ? null : resolveTarget().find( item );
	}

	@Override
	public void bind( Item3 item, AnnotationMatcher m )
	{
	}

	@Override
	public int getDepth()
	{
		return getOwner().getDepth() + 1;
	}

	@Override
	public boolean isResolvable()
	{
		return resolveTarget() == null ? false : resolveTarget().isResolvable();
	}

	@Override
	public List<Element> getChildren()
	{
		return resolveTarget() == null ? Collections.emptyList() : resolveTarget().getChildren();
	}

	@Override
	public List<Element> collectChildren( boolean includeAny, boolean includeAll, boolean recursive, boolean includeHidden )
	{
		return resolveTarget() == null ? Collections.emptyList()
				: resolveTarget().collectChildren( includeAny, includeAll, recursive, includeHidden );
	}

	@Override
	public void accept( Layout2 layout )
	{
		if( resolveTarget() == null )
		{
			return;
		}
		resolveTarget().accept( layout );
	}

	@Override
	public void accept( FilterOption element )
	{
		if( resolveTarget() == null )
		{
			return;
		}
		resolveTarget().accept( element );
	}

	@Override
	public Layout2 getState()
	{
		return resolveTarget() == null ? new Layout2() : resolveTarget().getState();
	}

	@Override
	public Direction getDirection()
	{
		return resolveTarget() == null ? Direction.PREV : resolveTarget().getDirection();
	}

	@Override
	public NumberValue evaluate( app.ui.Project p, TreeNode4 ts )
	{
		return resolveTarget() == null ? NumberValue.DEFAULT : resolveTarget().evaluate( p, ts );
	}

	@Override
	public NumberValue evaluate( Item3 item, TreeNode4 ts, app.ui.Project project )
	{
		return resolveTarget() == null ? NumberValue.DEFAULT : resolveTarget().evaluate( item, ts, project );
	}

	@Override
	public void draw( app.ui.ConfigModel cfg, TreeNode4 t, Status g )
	{
	}

	@Override
	public boolean isActive()
	{
		return resolveTarget() == null ? false : resolveTarget().isActive();
	}

	@Override
	public void draw( Item3 item, TreeNode4 node, Status t, app.ui.Project project )
	{
	}

	@Override
	public double compare( app.ui.Project p, TreeNode4 node1, TreeNode4 node2 )
	{
		return resolveTarget() == null ? -2.0 : p.weight( resolveTarget(), node1, node2 );
	}

	@Override
	public Diagnostics getRange()
	{
		return resolveTarget() == null ? null : resolveTarget().getRange();
	}

	@Override
	public boolean matches( Key k )
	{
		return resolveTarget() == null ? false : resolveTarget().matches( k );
	}

	@Override
	public double scale( double d, ContextProvider s )
	{
		return resolveTarget() == null ? 0.0 : resolveTarget().scale( d, s );
	}

	@Override
	public void setLevel( int level )
	{
	}

	@Override
	ThreatLabelSet getBounds()
	{
		return resolveTarget() == null ? new ThreatLabelSet() : resolveTarget().getBounds();
	}

	@Override
	public ThreatLabelSet getArea()
	{
		return resolveTarget() == null ? new ThreatLabelSet() : resolveTarget().getArea();
	}

	@Override
	public TagKind getKind()
	{
		return TagKind.ControlLink;
	}

	@Override
	public void setKind( TagKind fREF )
	{
		DebugLog.printLabeled( strings[3], fREF );
	}

	@Override
	public Topic getTree()
	{
		return tree;
	}

	@Override
	public void layout( SelectionTracker t, Item3 item, boolean checkOnly )
	{
	}

	@Override
	public boolean equals( Object obj )
	{
		if( this == obj )
		{
			return true;
		}
		if( obj == null || getClass() != obj.getClass() )
		{
			return false;
		}
		NamedLink other = (NamedLink)obj;
		if( name == null )
		{
			return other.name == null;
		}
		else
			return name.equals( other.name );
	}

	@Override
	public int hashCode()
	{
		return name != null ? name.hashCode() : 0;
	}

	@Override
	public void onChange( CompactXmlWriter characters, String tagName )
	{
	}

	@Override
	public void onAttach( CompactXmlWriter characters, String tagName )
	{
	}

	public String getName()
	{
		return name;
	}

	@Override
	public void visit( app.ui.Printer printer )
	{
	}

}
