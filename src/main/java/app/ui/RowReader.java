/*
 * Describes the columns of one table as parallel lists of names, type values and sizes, and turns
 * them into SQL text: a column list, an insert statement and several select queries run through a
 * DbContext. Typed read methods pull values from a ResultSet by column name and fall back to the
 * alias map. Columns must be added with addColumn before building SQL, setting the order or adding
 * joins, because those calls check names against the column list. The key flag set in addColumn,
 * together with ctx.isAvailable(), decides whether the key column goes into inserts and whether
 * selects get the label clause.
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowReader {
    /**
     * columns, values and sizes are parallel lists: index i in each describes the same column, and
     * only addColumn adds to them, one entry to each per call.
     */
    private List<String> columns;
    private List<String> values;
    private List<Integer> sizes;
    private List<Join> joins;
    private final String tableName;
    private final Database database;
    private int offset;
    private int limit;
    private String[] orderBy;
    private Map<String, String> aliases;
    /**
     * Becomes true once a column named STRINGS[15] is added and is never reset.
     */
    private boolean keyIncluded;

    // Encoded text constants, decoded once when the class loads
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[23];
        // Every slot starts as an empty string, so an index the decoding loop never reaches holds
        // "" rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String[] parts = { "", "" };
        int[] seeds = { 120, 40 };
        for (int part = 0; part < parts.length; part++) {
            String data = parts[part];
            int length = data.length();
            int size = 12;
            int pos = 0;
            // The first entry of each part is 12 chars long; after it, the char at pos gives the
            // length of the next entry, so with pos 12 and a char value of 5 the next entry is
            // substring(13, 18).
            while (length > 0) {
                char[] chars = data.substring(pos, pos + size).toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    // Each char is XORed with the part's seed and with mask(n), where n is its
                    // position inside the entry, so the mask repeats every 7 chars.
                    chars[n] = (char) (chars[n] ^ (seeds[part] ^ mask(n)));
                }
                // count is shared across both parts, so the second part's entries follow the first
                // part's in the array.
                decoded[count++] = new String(chars).intern();
                pos += size;
                if (pos >= length) {
                    break;
                }
                // each following entry is prefixed by its length
                size = data.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Returns one of seven fixed values picked by position mod 7; for example position 8 gives 8 %
     * 7 = 1 and returns 8.
     */
    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 105;
            case 1:
                return 8;
            case 2:
                return 97;
            case 3:
                return 29;
            case 4:
                return 115;
            case 5:
                return 15;
            default:
                return 47;
        }
    }
    
        public RowReader(Database database, String tableName) {
        this.database = database;
        this.tableName = tableName;
        this.keyIncluded = false;
        this.columns = new ArrayList<>();
        this.values = new ArrayList<>();
        this.sizes = new ArrayList<>(); // Initialize sizes
        this.aliases = new HashMap<>();
    }
    
    @Override
    public String toString() {
        return tableName;
    }

    void addColumn(String name, String value) {
        // A size of -1 means buildColumnList adds no size, since it only appends sizes above zero.
        addColumn(name, value, -1); // Default size for unspecified columns
    }
    void addColumn(String name, String value, int size) {
        // A duplicate name is rejected before any list changes, so the parallel lists stay the
        // same length.
        if (columns.indexOf(name) >= 0) {
            throw new IllegalArgumentException(STRINGS[21] + name);
        }
        this.columns.add(name);
        this.keyIncluded |= name.equals(STRINGS[15]);
        this.values.add(value);
        this.sizes.add(size); // Store size
        // Each name maps to an equal string; findColumnIndex uses this map as its fallback lookup.
        this.aliases.put(name, name + "");
    }
    
    String buildColumnList(DbContext ctx) {
        // When this setting is true, the column named STRINGS[16] is left out of the list.
        final boolean omitColumn = Messages.getBoolean(STRINGS[22], false);
        final StringBuilder objectName = new StringBuilder();
        objectName.append("");
        int commaRequired = 0;
        for (int i = 0; i < this.columns.size(); i++) {
            final String columnName = columns.get(i);            
            if (omitColumn 
                    && columnName.equals(STRINGS[16])
                    ) {
                continue;
            }            
            // commaRequired counts emitted columns, so the separator goes before every emitted
            // column but the first, even when the first listed column was skipped.
            if (commaRequired++ > 0) {
                objectName.append(STRINGS[8]);
            }            
            objectName.append(ctx.quoteIdentifier(columnName)).append(" ");
            // A null type is logged but still appended, which puts the text "null" into the SQL.
            String columnType = ctx.resolveAlias(values.get(i));
            if (columnType == null) {
                Log.printLine(STRINGS[9]);
            }
            objectName.append(columnType);
            // Only positive sizes are written; 0 or -1 add nothing.
            if (sizes.get(i) > 0) {
                objectName.append("").append(sizes.get(i)).append("");
            }
        }                
        objectName.append("");
        return objectName.toString();
    }

    String buildInsert(DbContext ctx, Map<String, Integer> parameterMap) {
        final StringBuilder columnNames = new StringBuilder();
        final StringBuilder placeholders = new StringBuilder();

        for (final String column : columns) {
            // Without an available context the key column is dropped and gets no parameter
            // position.
            if (column.equals(STRINGS[15]) && !ctx.isAvailable()) {
                continue;
            }

            if (parameterMap != null) {
                // Positions are 1-based in the order of included columns: with columns a, key, b
                // and no available context, a gets 1 and b gets 2; a map that already has entries
                // continues from its size.
                parameterMap.put(column, parameterMap.size() + 1);
            }

            // The separator is added to both builders only after the first column, keeping names
            // and placeholders aligned.
            if (columnNames.length() > 0) {
                columnNames.append(STRINGS[18]);
                placeholders.append(STRINGS[18]);
            }

            columnNames.append(ctx.quoteIdentifier(column));
            placeholders.append("");
        }

        return new StringBuilder()
                .append(STRINGS[0])
                .append(ctx.qualifiedName(this))
                .append(STRINGS[14])
                .append(columnNames)
                .append(STRINGS[2])
                .append(placeholders)
                .append("")
                .toString();
    }



    public String getTableName() {
        return this.tableName;
    }

    public int getColumnSize(String columnName) {
        final int columnIndex = this.columns.indexOf(columnName);
        // For an unknown column indexOf returns -1 and get throws IndexOutOfBoundsException.
        return this.sizes.get(columnIndex);
    }

    public String readString(ResultSet rs, String column) throws SQLException {
        return rs.getString(findColumnIndex(column, rs));
    }

    public int readInt(ResultSet rs, String column) throws SQLException {
        return rs.getInt(findColumnIndex(column, rs));
    }

    float readFloat(ResultSet rs, String column) throws SQLException {
        return rs.getFloat(findColumnIndex(column, rs));
    }

    boolean readBoolean(ResultSet rs, String column) throws SQLException {
        return rs.getBoolean(findColumnIndex(column, rs));
    }

    Timestamp readTimestamp(ResultSet rs, String column) throws SQLException {
        return rs.getTimestamp(findColumnIndex(column, rs));
    }
    
    /**
     * Tries the name as given first; if the driver throws, retries with the alias, and an
     * exception from that second lookup reaches the caller.
     */
    private Integer findColumnIndex(String column, ResultSet rs) throws SQLException {
        try {
            return rs.findColumn(column);
        } catch (SQLException e) {
            return rs.findColumn(aliases.get(column));
        }
    }

    void setOrderBy(final String... columns) {
        // The array is stored as passed; names not in the column list are only logged, not
        // rejected.
        this.orderBy = columns;
        for (final String columnName : columns) {
            if (!this.columns.contains(columnName)) {
                Log.printLabeled(STRINGS[12], (Object) (this.tableName + "" + columnName));
            }
        }
    }
    
    void addJoin(Join join) {
        // The list is created on first use, so getJoins returns null until a join is added.
        if (joins == null) joins = new ArrayList<>();
        joins.add(join);
        
        // every column of the join must belong to this table
        for (String colName : join.getColumnNames()) {
            if (!columns.contains(colName)) {
                throw new RuntimeException(tableName + " " + join);
            }
        }
    }

    /**
     * The first argument is stored in limit and the second in offset.
     */
    public void setBounds(int startIndex, int offset) {
        this.limit = startIndex;
        this.offset = offset;
    }

    List<Join> getJoins() {
        return joins;
    }
    
    /**
     * True only when the context is available and the key column was added.
     */
    boolean isKeyed(DbContext ctx) {
        return ctx.isAvailable() && keyIncluded;
    }

    public ResultSet executeSelect(DbContext ctx) throws SQLException {
        final Statement statement = ctx.createStatement();
        final StringBuilder sql = new StringBuilder();
        
        sql.append(STRINGS[1]).append(ctx.qualifiedName(this));
        
        if (isKeyed(ctx)) {
            sql.append(STRINGS[20]).append(ctx.getLabel()).append("" );
        }
        
        final String sqlString = sql.toString();
        // The SQL text is logged only when warningsEnabled is greater than 1.
        if (Logger.warningsEnabled > 1)  { 
            Logger.logSql(sqlString);
        }
        
        try {
            return statement.executeQuery(sqlString);
        } catch (SQLException e) {            
            DebugLog2.logMessage(LogLevel.ERROR, sqlString);
            throw e;
        }
    }

    /**
     * Unlike executeSelect, a failed query here is not logged before the exception reaches the
     * caller.
     */
    public ResultSet executeSelectAll(DbContext ctx) throws SQLException {
        final Statement statement = ctx.createStatement();
        final StringBuilder sql = new StringBuilder();
        sql.append(STRINGS[17]).append(ctx.qualifiedName(this));
        if ( isKeyed(ctx)) {
            sql.append(STRINGS[13]).append(ctx.getLabel()).append("" );
        }
        final String sqlString = sql.toString();
        if (Logger.warningsEnabled > 1)  { 
            Logger.logSql(sqlString);
        }        
        return statement.executeQuery(sqlString);
    }

    public ResultSet executeSelectWhere(DbContext ctx, String selectClause, String filter, String orderBy) throws SQLException {
        final Statement statement = ctx.createStatement();
        final StringBuilder sql = new StringBuilder();
        
        // A null selectClause adds nothing after STRINGS[19]; the order clause is added only when
        // orderBy is non-empty.
        sql.append(STRINGS[19]).append((selectClause == null) ? "" : selectClause);
        sql.append(STRINGS[10]).append(ctx.qualifiedName(this));
        appendFilter(ctx, sql, filter);
        if (orderBy != null && orderBy.length() > 0) {
            sql.append(STRINGS[6]).append(orderBy);
        }
        
        final String sqlString = sql.toString();
        if (Logger.warningsEnabled > 1)  { 
            Logger.logSql(sqlString);
        }
        try {
            return statement.executeQuery(sqlString);            
        } catch (SQLException e) {            
            DebugLog2.logMessage(LogLevel.ERROR, sqlString);
            throw e;
        }
    }

    ResultSet executeQueryFiltered(DbContext ctx, String selectClause, String whereClause, String orderBy) throws SQLException {
        final Statement statement = ctx.createStatement();
        final StringBuilder sql = new StringBuilder();

        sql.append(STRINGS[3]).append((selectClause == null) ? "" : selectClause);
        // Uses the raw tableName here, not ctx.qualifiedName as the other select methods do.
        sql.append(STRINGS[5]).append(this.tableName);
        appendFilter(ctx, sql, whereClause);
        if (orderBy != null && orderBy.length() > 0) {
            sql.append(STRINGS[11]).append(orderBy);
        }
        final String sqlString = sql.toString();
        if (Logger.warningsEnabled > 1)  { 
            Logger.logSql(sqlString);
        }
        return statement.executeQuery(sqlString);
    }
    
    /**
     * When keyed, the label clause comes first and the filter is joined with STRINGS[4]; otherwise
     * the filter is introduced with STRINGS[7]; a null or empty filter adds nothing.
     */
    private void appendFilter(DbContext ctx, final StringBuilder sql, String filter) {
        final String tableAlias = ctx.getLabel();
        if (isKeyed(ctx)) {
            sql.append(STRINGS[13]).append(tableAlias).append("");
        }
        if  ( filter != null && filter.length() > 0) {
            if (isKeyed(ctx)) {
                sql.append(STRINGS[4]).append(filter);
            } else {
                sql.append(STRINGS[7]).append(filter);
            }
        }
        
    }
    
    public Database getDatabase() {
        return this.database;
    }
      
}
