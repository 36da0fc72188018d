package app.ui;

import java.util.ArrayList;

import javax.swing.Action;

public class ActionNode
{
	private ActionNode parent;
	private String name;
	private final String label;
	private Action action;
	private final ArrayList<ActionNode> children;
	private String displayText;
	private boolean checked;
	private String filter;
	private String groupKey;
	private Topic requirement;
	final Browser owner;

	ActionNode( Browser owner, String label )
	{
		this.owner = owner;
		this.children = new ArrayList<>();
		this.label = label;
	}

	ActionNode( Browser owner, Action action, String label )
	{
		this.owner = owner;
		this.children = new ArrayList<>();
		this.action = action;
		this.label = label;
	}

	void setRequirement( Topic requirement )
	{
		this.requirement = requirement;
	}

	void addChild( ActionNode node )
	{
		node.parent = this;
		children.add( node );
	}

	@SuppressWarnings("StringTokenizerDelimiter")
	public boolean isAvailable()
	{
		boolean result = true;

		if( this.filter != null )
		{
			String[] requiredFeatures = this.filter.split( "" );

			for( String item : requiredFeatures )
			{
				if( !matchesFilter( item.trim() ) )
				{
					result = false;
					break;
				}
			}
		}

		if( result && requirement != null )
		{
			try
			{
				if( !AttributeRegistry.getVisibleEntries().contains( requirement )
					|| !Browser.sessionOf( owner ).getRecords().isEnabled( requirement ) )
				{
					result = false;
				}
			}
			catch( Exception e )
			{
				// A failed lookup leaves the node available
			}
		}

		return result;
	}

	private boolean matchesFilter( String metadata )
	{
		if( metadata.equals( "" ) )
		{
			return Browser.sessionOf( owner ).getMode().getLevel() >= 0;
		}

		if( metadata.equals( "" ) )
		{
			return Browser.sessionOf( owner ).getMode().getLevel() >= 1;
		}

		if( metadata.equals( "" ) )
		{
			return Browser.sessionOf( owner ).getMode().getLevel() >= 2;
		}

		if( metadata.equals( strings[2] ) )
		{
			return Browser.sessionOf( owner ).getDocuments().getItems().size() > 1;
		}
		else if( metadata.equals( strings[4] ) )
		{
			return Browser.sessionOf( owner ).isPendingFor( EntryKind.LOG );
		}
		else if( metadata.equals( strings[1] ) )
		{
			return Browser.sessionOf( owner ).isPendingFor( EntryKind.PHYS );
		}
		else if( metadata.equals( strings[6] ) )
		{
			return Browser.sessionOf( owner ).isPendingFor( EntryKind.TEMPEST );
		}
		else
		{
			int sid = Browser.sessionOf( owner ).getMode().getValue();

			if( metadata.equals( strings[3] ) )
			{
				return sid == 1 || sid == 2;
			}
			else if( metadata.equals( strings[5] ) )
			{
				return sid == 0 || sid == 2;
			}
			else if( metadata.equals( strings[0] ) )
			{
				return Browser.sessionOf( owner ).getMode().isActive();
			}
			else
			{
				return Features.isEnabled( metadata );
			}
		}
	}

	void buildLabel( TextBuilder prefix )
	{
		if( this.name != null )
		{
			prefix = new TextBuilder( this.name );
		}

		displayText = label;

		if( prefix != null )
		{
			displayText = prefix.build() + " " + label;
		}

		TextBuilder child = new TextBuilder( prefix );

		for( ActionNode cell : children )
		{
			if( cell.isAvailable() )
			{
				cell.buildLabel( child );
			}
		}
	}

	@Override
	@SuppressWarnings("NullableProblems")
	public String toString()
	{
		return displayText != null ? displayText : label;
	}

	void setChecked( boolean selected )
	{
		this.checked = selected;
	}

	boolean isChecked()
	{
		return checked;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	String getGroupKey()
	{
		return groupKey;
	}

	Topic getRequirement()
	{
		return requirement;
	}

	public ActionNode getParent()
	{
		return parent;
	}

	private static final String[] strings;

	static
	{
		String[] decoded = new String[7];
		java.util.Arrays.fill( decoded, "" );
		int count = unpack( "", '\u0006', 2, decoded, 0 );
		unpack( "", '\u0016', 32, decoded, count );
		strings = decoded;
	}

	// Splits a packed block into length-prefixed chunks and XOR-decodes each chunk
	private static int unpack( String packed, int length, int key, String[] target, int count )
	{
		int[] masks = { 88, 37, 101, 75, 3, 83, 62 };
		int pos = 0;

		while( packed.length() > 0 )
		{
			char[] chars = packed.substring( pos, pos + length ).toCharArray();
			for( int n = 0; n < chars.length; n++ )
			{
				chars[n] = (char) ( chars[n] ^ ( key ^ masks[n % 7] ) );
			}
			target[count++] = new String( chars ).intern();

			pos += length;
			if( pos >= packed.length() )
			{
				return count;
			}
			length = packed.charAt( pos );
			pos++;
		}
		return count;
	}
}
