/*
 * Exports session data over a database connection in one transaction, either from report rows
 * (Row2) or from resolver results (Row). Each public entry point fills in defaults from the
 * session, gets a connection through a dialog when none is passed, turns off autocommit, writes
 * through an instance bound to that connection and session, then commits and reports success. If
 * the commit is not reached it rolls back, and afterwards it closes the connection. The writers
 * run setup commands through Logger.execute, then fill Flags4 writers record by record, calling
 * nextRow after each record. Text for messages, commands and field names comes from a table
 * decoded in the static initializer.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * ReportExporter6 writes report row, item, and intensity data to a jdbc database.
 * It allows the user to provide a connection or does a Connection Dialog to get one.
 */
public class ReportExporter6 {
    /**
     * Filled by the same XOR scheme as ExportLog's table, with its own keys, starting lengths and
     * masks; the entries are referenced only by index below.
     */
    private static final String[] strings;
    static {
        String[] temp = new String[47];
        Arrays.fill(temp, "");
        int i = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 6;
        int mask = 6;
        int pos = -1;
        boolean lastBlock = false;
        // Each packed part is preceded by its length; the first length of each block is fixed
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 7;
                        break;
                    case 4:
                        key = 34;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (mask ^ key));
                j++;
            } while (j < chars.length);
            temp[i++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
            } else if (lastBlock) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                partLength = 15;
                mask = 40;
                pos = -1;
                lastBlock = true;
            }
        }
        strings = temp;
    }
    /**
     * The connection that every write goes through; the static entry points create an instance
     * only after autocommit is off.
     */
    private final DbContext connection;
    private final Session session;


    public ReportExporter6(DbContext connection, Session session) {
        this.connection = connection;
        this.session = session;
    }

    /**
     * Open a connection, with a dialog if none is given, and write the rows to it
     * @param con The connection; if null, use dialog
     * @param session The session for which data are exported
     * @param rows The report rows from which output is derived, if supplied, otherwise from selection.
     * @param items The items of interest, if supplied, otherwise null followed by all library items.
     */
    public static void exportRows(DbContext con, Session session, Collection<Row2> rows, List<TreeNode4> items, GraphicsConfiguration gc) {
        // Null rows means the session's current selection is exported.
        if (rows == null) {
            rows = session.getSelectedRows().getRows();
        }
        // A null or empty list is replaced by a new list whose first element is null, followed by
        // all library items, and writeRows gives the null entry a fixed name. With three library
        // items, each row then yields four intensity records.
        if (items == null || items.size() == 0) {
            items = new ArrayList<TreeNode4>();
            items.add(null);
            items.addAll(session.getLibrary().getItems());
        }

        // True only between disabling autocommit and a completed commit, so the rollback below
        // runs when writing or committing threw partway through.
        boolean success = false;
        try {
            if (con == null) {
               con = openConnection(session, Messages.get(strings[30]), gc);
            }
            if (con == null) {
                // When the dialog is cancelled or fails, the method returns without touching
                // ExportLog or closing anything.
                return;
            }
            // The label is set here too because a connection supplied by the caller has not been
            // labelled by openConnection.
            con.setLabel(session.getName());
            ExportLog.beginSession();
            con.setAutoCommit(false);
            success = true;
            ReportExporter6 r = new  ReportExporter6(con, session);
            r.writeRows(rows, items);
            DebugLog.printLine(strings[29]);
            con.commit();
            success = false;
            ErrorDialogs.showInfo(session,  Messages.get(strings[23]),  con.toString());
        } catch (SQLException ex) {Logger.logException(ex);}
          catch (Exception ex) {  DebugLog.passThrough(ex); ErrorDialogs.showError(session, strings[17], ex.getMessage());}

        // Reached after normal completion and after any caught exception.
        ExportLog.endSession();
        // Any exception from rollback or close is swallowed here.
        try{
            if (success) {
                con.rollback();
            }
            con.close();
        } catch (Exception ex) {}
    }


    /**
     * Allow the user to establish a connection, and write rows to the connection
     * @param con The database connection; if null, use dialog
     * @param session The Session
     * @param items The items of interest, a collection of Row objects
     * @param rows The tree items to write intensities for
     */
    public static void exportItems(DbContext con, Session session, Iterable<Row> items, List<TreeNode4> rows, GraphicsConfiguration gc) {
        // Here items holds the Row records and rows holds the tree nodes; when items is null, the
        // resolver's results are wrapped as a list.
        if (items == null) {
            items = Arrays.asList(session.getResolver().getResults());
        }
        // Same defaulting as in exportRows: null first, then every library item.
        if (rows == null || rows.size() == 0) {
            rows = new ArrayList<TreeNode4>();
            rows.add(null);
            rows.addAll(session.getLibrary().getItems());
        }

        boolean success = false;
        try {
            if (con == null) {
                con = openConnection(session, Messages.get(strings[27]), gc);
            }

            if (con == null) {
                return;
            }
            con.setLabel(session.getName());
            ExportLog.beginSession();
            con.setAutoCommit(false);
            success = true;
            ReportExporter6 r = new  ReportExporter6(con, session);
            // Passed in the order writeItems expects: records first, tree nodes second.
            r.writeItems(items, rows);
            DebugLog.printLine(strings[19]);
            con.commit();
            success = false;
            ErrorDialogs.showInfo(session,  Messages.get(strings[4]),  con.toString());
        } catch (SQLException ex) {
            Logger.logException(ex);
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
            ErrorDialogs.showError(session, strings[13], ex.getMessage());
        }

        ExportLog.endSession();
        try{
            if (success) {
                con.rollback();
            }
            con.close();
        } catch (Exception ex) {DebugLog.passThrough(ex);}
   }


    /**
     * Write flags for rows and intensities to the connection
     * @param rows The rows to write
     * @param items The tree items to write intensities for
     */
    private void writeItems(Iterable<Row> rows, List<TreeNode4> items) throws SQLException {
        // One Statement runs every setup command, and each Flags4 writer is constructed after its
        // command has run.
        Statement s = connection.createStatement();
        Logger.execute(connection, s, strings[33]);
        Flags4 flags = new Flags4(connection, strings[3]);
		Logger.execute(connection, s,  strings[6]);
		// Flags4.nextId is called after the first writer is created and before the second, the
		// same position it has in writeRows.
		Flags4.nextId();
		Flags4 intensities = new Flags4(connection, strings[25]);
		Flags4 categoryRatings = null;
		// The ratings writer exists only when this option is enabled; otherwise it stays null and
		// every later step for it is skipped.
		if (ConfigLoader5.isEnabled(strings[45])){
			Logger.execute(connection, s, strings[9]);
			categoryRatings = new Flags4(connection, strings[43]);
		}
		// Zero-based position of the current row, stored under the same entry in all three
		// writers; the third row gets 2.
		int i=0;
		for (Row row: rows){
			flags.set(strings[8], row.getOwner().getTitle());
            flags.set(strings[0], row.getSource().getName());
            Track category = row.getCategory();
            flags.set(strings[36], category.getPrimaryName());
            Amount cellValue = row.getOwner().getStyleFor(category);
            flags.set(strings[14], cellValue.getOrdinal());
            flags.set(strings[12], (float) cellValue.getDoubleValue());
            Mode4 mode = row.getDetails();
            // A missing mode is written as code 100.
            flags.set(strings[2], mode == null? 100 : mode.getCode());
            flags.set(strings[22], (float) row.getRate().getValue());
            flags.set(strings[5], i);
            flags.nextRow();
            intensities.set(strings[5], i);
            for (TreeNode4 item: items) {
                // The null entry is written under a fixed name instead of a node name.
                String value = item == null? strings[40] : item.getName();
                intensities.set(strings[31], value);

                Amount rowAmount = row.getItemAmount(item);
                // In single mode the ordinal and the rate scaled down from percent are written, so
                // a rate of 75 becomes 0.75; otherwise the doubles of the amount and of the row's
                // total for the item are written.
                if (session.isSingleMode()) {
                    intensities.set(strings[16], (float) rowAmount.getOrdinal());
                    float level = (float) row.getRateFor(item).getValue();
                    intensities.set(strings[4], level / 100f);
                } else {
                    intensities.set(strings[16], (float) rowAmount.getDoubleValue());
                    intensities.set(strings[4], (float) row.getTotalFor(item).getDoubleValue());
                }
                intensities.nextRow();
            }
			if (categoryRatings != null){
				categoryRatings.set(strings[5], i);
				Collection<Row> rowList = new ArrayList<Row>();
				rowList.add(row);
				Candidates rl = new Candidates(rowList);
				// Totals are computed over a one-row candidate set, so each rating reflects only
				// this row within its owner's scope.
				ResultCache totals = new ResultCache(AttributeRegistry.getDefaultItems(), row.getOwner().getScope(), rl);
                for (Node3 cat: AttributeRegistry.getAllItems()) {
                    if (session.getRecords().accepts(cat)) {
                        Rating rating = totals.lookup(cat);
                        // Only categories that the session records accept and whose rating is
                        // present with a positive level produce a record, so a row may add none.
                        if (rating != null && rating.getLevel() > 0) {
                            categoryRatings.set(strings[38], rating.getLevel());
                            categoryRatings.set(strings[44], cat.getName());
                            categoryRatings.nextRow();
                        }
                    }
                }
			}
			i++;
		}
		// The writers are closed only when every row was written without an exception.
		flags.close();
		intensities.close();
		if (categoryRatings != null){
			categoryRatings.close();
		}
		DebugLog2.report(strings[26], flags, intensities, categoryRatings);
    }

    /**
     * Write Flag controls containing the row and item data
     * @param rows A Collection of Row2 objects
     * @param items A List of TreeNode4 items
     */
    private void writeRows(Collection<Row2> rows, List<TreeNode4> items) throws SQLException {
        Statement s = connection.createStatement();
        Logger.execute(connection, s, strings[15]);
        Flags4 flags = new Flags4(connection, strings[35]);
		// Called between creating the flags and intensities writers, matching writeItems.
		Flags4.nextId();
        Logger.execute(connection, s, strings[20]);
        Flags4 intensities = new Flags4(connection, strings[24]);
        // Links each intensity record to its flags record; the flags side stores it under a
        // different table entry than the intensities side.
        int rowNumber = 0;
        for (Row2 row : rows) {
            flags.set(strings[32], row.getElement().getTitle());
            flags.set(strings[18], row.getTarget().getTitle());

            flags.set(strings[11], row.getLabel().getText());

            Track category = row.getCategory();
            Track scope = row.getScope();
            flags.set(strings[34], category.getPrimaryName());
            flags.set(strings[1], scope.getPrimaryName());

            Amount cellValue = row.getElement().getStyleFor(category);
            flags.set(strings[46], cellValue.getOrdinal());
            flags.set(strings[7], (float) cellValue.getDoubleValue());

            Mode4 mode = row.getOrder();
            // A missing order is written as code 100.
            flags.set(strings[42], mode == null? 100 : mode.getCode());
            flags.set(strings[37], (float) row.getStyleFor(null).getValue());
            flags.set(strings[39], rowNumber);
            flags.nextRow();
            intensities.set(strings[5], rowNumber);
            for (TreeNode4 cat: items) {
                String category2 = cat == null? strings[41] : cat.getName();
                intensities.set(strings[21], category2);

                Amount rowAmount = row.getValueFor(cat);
                // Single mode writes the ordinal and the cell level divided by 100, so level 40
                // gives 0.4; otherwise the amount's double goes under another entry, together with
                // the formatted value's double.
                if (session.isSingleMode()) {
                    intensities.set(strings[10], (float) rowAmount.getOrdinal());
                    float level = row.getCellFor(cat).getLevel();
                    intensities.set(strings[4], level / 100f);
                } else {
                    intensities.set(strings[16], (float) rowAmount.getDoubleValue());
                    intensities.set(strings[4], (float) row.getFormattedValueFor(cat).getDoubleValue());
                }
                intensities.nextRow();
            }
			rowNumber++;
        }
        flags.close();
        intensities.close();

		DebugLog2.report(strings[28], flags, intensities);
    }


    /**
     * Static method to open a connection
     * @param session The session whose name labels the connection
     * @return the connection, or null if none was made
     */
    private static DbContext openConnection(Session session, String title, GraphicsConfiguration gc) {
        DbContext con = null;
        ConnectionLoader ld;
        // A ConnectionException from the dialog and a null loader both produce null.
        try { ld = ConnectionDialog.showDialog(new ConnectionLoader(), title, gc);
        } catch (ConnectionException ex) { return null; }
        if (ld == null) { return null; }

        // The loader can still yield null, which is passed back unlabelled.
        con = ld.getConnection();
        if (con != null) { con.setLabel(session.getName()); }
        return con;
    }

}
