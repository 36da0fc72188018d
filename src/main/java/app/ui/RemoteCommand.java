/*
 * Builds a scale of marks once, at construction, and on each getValue resolves the context's input
 * against its current route and key. In single mode the scale holds one mark per registry index;
 * otherwise it holds one mark per host command amount. getValue picks the route and checks the
 * input, then dispatch sends the call to the batch resolver in the standard edition and to the
 * flags resolver in any other. Each path fetches its resolver from the session on first use. It
 * returns a Bonus or an Amount depending on the session mode, with a fixed empty value in place of
 * null.
 */
package app.ui;

import java.util.List;

/**
 * Value provider that resolves the current input against the active route and key.
 */
class RemoteCommand extends ValueProvider
{
	/**
	 * Set once in the constructor and handed out as is by getSource.
	 */
	private final AxisScale store;
	/**
	 * Fetched on first use by invokeLegacy and cached for the life of this provider.
	 */
	private Flags2 resolver;
	/**
	 * Fetched on first use by invokeModern and cached in the same way.
	 */
	private Index2 batchResolver;
	private static final String[] texts;

	static
	{
		String[] decoded=new String[3];
		java.util.Arrays.fill(decoded, "");
		int count=0;
		String packed="";
		int packedLength="".length();
		char chunkLength='\u0011';
		int pos=-1;
		while (packedLength > 0)
		{
			pos++;
			char[] chars=packed.substring(pos, pos+chunkLength).toCharArray();
			int j=0;
			do
			{
				int key;
				switch (j % 7)
				{
					case 0:
						key=20;
						break;
					case 1:
						key=77;
						break;
					case 2:
						key=109;
						break;
					case 3:
						key=93;
						break;
					case 4:
						key=113;
						break;
					case 5:
						key=20;
						break;
					default:
						key=23;
						break;
				}
				chars[j]=(char) (chars[j] ^ (110 ^ key));
				j++;
			}
			while (j < chars.length);
			decoded[count++]=new String(chars).intern();
			if ((pos+=chunkLength) < packedLength)
				chunkLength=packed.charAt(pos);
			else
				break;
		}
		texts=decoded;
	}

	public RemoteCommand(AppContext appContext)
	{
		super(appContext);
		Session session = appContext.getSession();
		if (session.isSingleMode())
		{
			store=new AxisScale(Messages.get(texts[0]), false);
			// one mark for each of the 11 registry indices
			for (int i=0; i < 11; i++)
				store.addMark(ItemRegistry.byIndex(i), i);
		}
		else
		{
			store=new AxisScale(Messages.get(texts[2]), true);
			HostLink commands=session.getCommands();
			for (int i=0; i <commands.size(); i++)
			{
				Amount amount=commands.get(i);
				// Each mark is labelled with the amount's text and placed at its double value.
				store.addMark(amount.toString(), amount.getDoubleValue());
			}
		}
	}

	@Override
	boolean isAggregate()
	{
		return true;
	}

	@Override
	AxisScale getSource()
	{
		return store;
	}

	@Override
	Object getValue()
	{
		TreeNode4 route=getRoute();
		// A root route is passed to the resolvers as null rather than as the root node.
		if(route.isRoot())
			route=null;
		Key ctx=getContext();
		Account item = getInput();
		// Missing input is rejected before any resolver is fetched.
		if (item == null)
			throw new IllegalArgumentException(Messages.get(texts[1]));
		try
		{
			return dispatch(route, item, ctx);
		}
		catch (IllegalArgumentException e)
		{
			throw wrap(e);
		}
	}

	private Object dispatch(TreeNode4 route, Account item, Key ctx)
	{
		if (Edition.isStandard())
			try
			{
				return invokeModern(route, item, ctx);
			}
			catch (IllegalArgumentException e)
			{
				throw wrap(e);
			}
		return invokeLegacy(route, item, ctx);
	}

	private Object invokeLegacy(TreeNode4 route, Account item, Key ctx)
	{
		try
			{if (resolver == null)
				resolver=context.getSession().getFlags();}
		catch (IllegalArgumentException e)
			{throw wrap(e);}

		Track trace=getTrace();
		if (context.getSession().isSingleMode())
			try
			{
				// Only the legacy path passes the track from the context.
				Bonus account = resolver.singleOf(route, item, null, ctx, trace, null);
				// A null result becomes ItemRegistry.EMPTY, so the single-mode result is never
				// null.
				return account == null ? ItemRegistry.EMPTY : account;
			}
			catch (IllegalArgumentException e)
			{
				throw wrap(e);
			}
		try
		{
			Amount amount=resolver.impactOf(route, item, null, ctx, trace, null);
			// A null amount becomes Amount.ZERO, so callers always get a number.
			return amount == null ? Amount.ZERO : amount;
		}
		catch (IllegalArgumentException e)
		{
			throw wrap(e);
		}
	}

	private Object invokeModern(TreeNode4 route, Account item, Key ctx)
	{
		try
			{if (batchResolver == null)
				batchResolver=context.getSession().getBatchResolver();}
		catch (IllegalArgumentException e)
			{throw wrap(e);}

		// The mode is read from the session again on each call, so the result type follows the
		// current mode, not the one at construction.
		if (context.getSession().isSingleMode())
			try
			{
				Bonus account=batchResolver.resolveBonus(route, item, null, ctx);
				return account == null ? ItemRegistry.EMPTY : account;
			}
			catch (IllegalArgumentException e)
			{
				throw wrap(e);
			}

		try
		{
			Amount amount=batchResolver.resolveAmount(route, item, null, ctx);
			return amount == null ? Amount.ZERO : amount;
		}
		catch (IllegalArgumentException e)
		{
			throw wrap(e);
		}
	}

	private Account getInput()
	{
		return context.getInput();
	}

	private Key getContext()
	{
		return context.getKey();
	}

	private Track getTrace()
	{
		return context.getTrack();
	}

	private TreeNode4 getRoute()
	{
		TreeNode4 route = context.getCurrentRoute();
		if(route==null)
		{
			// With no current route the last library node is used: with three nodes it takes index
			// 2. An empty list makes get(-1) throw IndexOutOfBoundsException.
			List<TreeNode4> x=context.getSession().getLibrary().getNodes();
			route=x.get(x.size()-1);
		}
		return route;
	}

	private static IllegalArgumentException wrap(final IllegalArgumentException checked)
	{
		// Returns the same instance, so the rethrown exception keeps its message and stack trace.
		return checked;
	}
}
