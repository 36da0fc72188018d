/*
 * Lazily creates and caches a Resolver and a Flags2 built on it; getEngine calls getSession first,
 * and a new Resolver clears the cached engine so it is rebuilt against the new one.
 */
package app.ui;

public class SessionHolder
{
	private final Session context;
	private Resolver session;
	private Flags2 engine;

	public SessionHolder( Session context )
	{
		this.context = context;
	}

	public Resolver getSession()
	{
		if( Edition.isStandard() )
		{
			DebugLog.printLine( logLine );
		}

		// First use flushes the player, runs notices and settings, and resets the context only
		// after the Resolver exists.
		if( session == null )
		{
			this.context.getPlayer().flush();

			if( !Edition.isStandard() )
			{
				NoticeManager.checkPrompt( context );
			}

			NoticeManager.initialize( context );

			this.context.getSettings().apply();
			this.session = new Resolver( this.context );
			this.context.reset();

			this.engine = null;
		}

		return session;
	}

	public Flags2 getEngine()
	{
		try
		{
			getSession();

			if( engine == null )
			{
				engine = new Flags2( session );
			}
		}
		catch( Exception e )
		{
			// Errors go to the debug log; the engine, possibly null, is still returned.
			DebugLog.passThrough( e );
		}

		return engine;
	}

	public void reset()
	{
		if( this.session != null && !this.session.hasResults() )
		{
			this.session.flush();

			if( engine != null && !engine.isActive() )
			{
				engine.reset();
			}
		}
	}

	private static final String logLine;

	static
	{
		int[] masks = { 1, 104, 67, 70, 88, 30, 93 };
		char[] chars = "".toCharArray();
		for( int n = 0; n < chars.length; n++ )
		{
			chars[n] = (char) ( chars[n] ^ ( 92 ^ masks[n % 7] ) );
		}
		logLine = new String( chars ).intern();
	}
}
