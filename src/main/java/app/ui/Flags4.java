package app.ui;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Row writer for one database table: column values are set for the current row,
 * each ended row is batched as an INSERT, and close() runs the batches.
 * Also holds the static run flags read by the export and schema code.
 */
public class Flags4 {

    private static int flags;
    private static int lastId;

    private final DbContext db;
    private final String table;
    private final Map<String, Object> row = new LinkedHashMap<>();
    private final Map<String, PreparedStatement> statements = new LinkedHashMap<>();
    private int count;

    public Flags4(DbContext db, String table) {
        this.db = db;
        RowReader reader = RowReaderFactory.forKey(table);
        this.table = reader == null ? table : db.qualifiedName(reader);
    }

    /** Non-zero: the normal mode; loops run over all elements. */
    public static int readMode() {
        return 1;
    }

    public static int readFlags() {
        return flags;
    }

    public static void storeFlags(int value) {
        flags = value;
    }

    public static int currentFlag() {
        return 0;
    }

    public static int baseFlag() {
        return 1;
    }

    public static int altFlag() {
        return 0;
    }

    public static int nextId() {
        return ++lastId;
    }

    public void set(String column, Object value) {
        row.put(column, value);
    }

    public void put(String column, Object value) {
        set(column, value);
    }

    public void setText(String column, String value) {
        set(column, value);
    }

    public void setNumber(String column, int value) {
        set(column, value);
    }

    public void addField(String column, String value) {
        set(column, value);
    }

    public void write(String column, String value) {
        set(column, value);
    }

    public void writeField(String column, String value) {
        set(column, value);
    }

    public void writeString(String column, String value) {
        set(column, value);
    }

    /** Ends the current row and queues its INSERT. */
    public void endRow() throws SQLException {
        if (row.isEmpty()) {
            return;
        }
        List<String> columns = new ArrayList<>(row.keySet());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String column : columns) {
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(db.quoteIdentifier(column));
            marks.append('?');
        }
        String sql = "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
        PreparedStatement statement = statements.get(sql);
        if (statement == null) {
            statement = db.getConnection().prepareStatement(sql);
            statements.put(sql, statement);
        }
        for (int i = 0; i < columns.size(); i++) {
            statement.setObject(i + 1, row.get(columns.get(i)));
        }
        statement.addBatch();
        row.clear();
        count++;
    }

    public void nextRow() throws SQLException {
        endRow();
    }

    public void endRecord() throws SQLException {
        endRow();
    }

    /** Ends a pending row and runs the queued inserts. */
    public void close() throws SQLException {
        endRow();
        try {
            for (PreparedStatement statement : statements.values()) {
                statement.executeBatch();
            }
        } finally {
            for (PreparedStatement statement : statements.values()) {
                statement.close();
            }
            statements.clear();
        }
    }

    public void finish() throws SQLException {
        close();
    }

    public void finishBatch() throws SQLException {
        close();
    }

    /** Number of rows written. */
    public int getCount() {
        return count;
    }
}
