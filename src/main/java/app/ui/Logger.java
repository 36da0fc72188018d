package app.ui;

import java.sql.SQLException;
import java.sql.Statement;

/** SQL side of the database exports: runs and logs statements, traces queries and reports SQL failures. */
public final class Logger {
    /** Trace level: above 1 the text of each query goes to the debug trace (which has its own switch). */
    public static int warningsEnabled = 2;

    private Logger() {
    }

    /** Runs a statement of an export, recording it in the export log. */
    public static void execute(DbContext db, Statement statement, String sql) throws SQLException {
        ExportLog.log(sql);
        try {
            statement.execute(sql);
        } catch (SQLException e) {
            DebugLog.printLabeled(String.valueOf(db), sql);
            throw e;
        }
    }

    public static void logSql(String sql) {
        DebugLog.printLine(sql);
    }

    /** Records a failed export (every chained SQL error) in the export log and tells the user. */
    public static void logException(SQLException ex) {
        for (SQLException e = ex; e != null; e = e.getNextException()) {
            ExportLog.log(String.valueOf(e.getMessage()));
        }
        ErrorDialogs.showError((String) null, ex);
    }
}
