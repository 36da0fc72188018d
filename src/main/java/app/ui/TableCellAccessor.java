/*
 * Reads and writes single cells of the tree table window. Each call maps the column to a track and
 * the row to an account through the window's table model, then passes the pair to the window's
 * data store. Failures are swallowed: reads give null and writes only log the trace.
 */
package app.ui;

/**
 * Provides access to a table cell. The cell values are read from and written
 * to the data model of the tree table window.
 *
 */
class TableCellAccessor implements CellAccessor
{
	final TreeTableWindow window;

	private TableCellAccessor(TreeTableWindow window)
	{
		this.window = window;
	}

	/** {@inheritDoc} */
	@Override
	public Object getValue(int row, int column)
	{
		try
		{
			Track track;
			Account account;
			try
			{
				TableDataModel model = TreeTableWindow.getTableModel(window);
				track = model.getTrack(column);
				model = TreeTableWindow.getTableModel(window);
				account = model.getAccount(row);
			} catch (Exception e) {throw wrapException(e);}
			// If either lookup gave null the cell has no backing value, so null is returned
			// without touching the data store.
			return track == null || account == null ? null : TreeTableWindow
					.getDataModel(window).read(account, track);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setValue(Object data, int row, int column)
	{
		try
		{
			TableDataModel model = null;
			Track track = null;
			Account account = null;
			try
			{
				model = TreeTableWindow.getTableModel(window);
				track = model.getTrack(column);
				model = TreeTableWindow.getTableModel(window);
				account = model.getAccount(row);
			} catch (Exception e) {throw wrapException(e);}
			// Accounts whose canModify() is false are left unchanged without any message to the
			// caller.
			if (track == null || account == null || !account.canModify()) return;
			// A value that is not a Quote throws here, and the outer catch only logs it.
			Quote quote = (Quote) data;
			TreeTableWindow.getDataModel(window).write(account, track, quote);
		}
		catch (Exception e)
		{
			DebugLog.printTrace(e);
		}
	}

	/**
	 * Delegates to the private constructor. The window passes null as the marker, which this
	 * constructor never reads.
	 */
	TableCellAccessor(TreeTableWindow window, ConstructorTag marker)
	{
		this(window);
	}

	/**
	 * Returns the same exception unchanged, so the inner catch rethrows it into the outer one.
	 */
	private static Exception wrapException(Exception e)
	{
		return e;
	}
}
