package app.ui;

/** The schema metadata of a database: the SQL text its dialect entry gives (empty when none was found). */
class SchemaInfo {
    private final String sql;

    SchemaInfo(String sql) {
        this.sql = sql;
    }

    @Override
    public String toString() {
        return sql;
    }
}
