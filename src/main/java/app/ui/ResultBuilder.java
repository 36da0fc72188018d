/*
 * Builds a ResultTable with one header row per account and one data series per track, each holding
 * every account's price for that track; the lowest and highest prices over all series set the axis
 * scale.
 */
package app.ui;

import java.util.List;

public class ResultBuilder
{
	public static ResultTable build( String title, Session context, List<Account> list,
		List<Track> rules )
	{
		SortableRows header = new SortableRows( "" );

		for( Account a : list )
		{
			header.addRow( a.toString() );
		}

		// Maximum starts at zero, so prices below zero never lower it.
		double minimum = Double.MAX_VALUE;
		double maximum = 0D;

		SeriesList series = new SeriesList();

		for( Track rule : rules )
		{
			DataSeries data = new DataSeries( rule.getKey(), header.size() );

			for( Account a : list )
			{
				double value = Amount.valueOf( a.getRule( rule ).getPrice() );

				if( value < minimum )
				{
					minimum = value;
				}

				if( value > maximum )
				{
					maximum = value;
				}

				data.add( value );
			}

			series.add( data );
		}

		AxisScale scale = AxisScale.buildScale( context, minimum, maximum, true );

		return new ResultTable( title, header, scale, series );
	}
}
