package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Wraps a JDBC {@link Connection} together with its display name, dialect identifier,
 * the set of reserved words, the alias table and a lazily-loaded {@link SchemaInfo}.
 */
public class DbContext {

    private final Connection connection;
    private final String name;
    private final String dialect;
    private final Collection<String> reservedWords;
    private final Map<String, String> aliases;
    private SchemaInfo schemaInfo = null;
    private Boolean available;
    /**
     * Cache of table-existence probes, keyed by qualified table name.
     */
    private final Map<String, Boolean> existsCache = new HashMap<>();
    private String tablePrefix;
    private String userName = "";

    private String label;

    /** Encoded text constants, decoded once when the class is loaded. */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[21];
        java.util.Arrays.fill(decoded, "");
        int count = decodeBlob("", 4, 124, decoded, 0);
        decodeBlob("", 9, 93, decoded, count);
        STRINGS = decoded;
    }

    /**
     * Splits a blob into length-prefixed chunks (the first length is given) and decodes
     * each into the target array. Returns the index after the last stored string.
     */
    private static int decodeBlob(String blob, int chunkLength, int key, String[] into, int index) {
        int pos = 0;
        if (blob.isEmpty()) return index;
        while (true) {
            into[index++] = decodeChunk(blob.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= blob.length())
                return index;
            chunkLength = blob.charAt(pos++);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 74;
            case 1:
                return 4;
            case 2:
                return 119;
            case 3:
                return 40;
            case 4:
                return 19;
            case 5:
                return 57;
            default:
                return 37;
        }
    }

    public DbContext(Connection connection, String name, String dialect, Collection<String> reservedWords, Map<String, String> aliases, String userName, String tablePrefix) {
        this.connection = connection;
        this.name = name;
        this.dialect = dialect;
        this.reservedWords = reservedWords;
        this.aliases = aliases;
        this.userName = userName;
        this.tablePrefix = tablePrefix;
    }

    public Connection getConnection() {
        return connection;
    }

    public Statement createStatement() throws SQLException {
        return connection.createStatement();
    }

    void setAutoCommit(boolean autoCommit) throws SQLException {
        connection.setAutoCommit(autoCommit);
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    void rollback() throws SQLException {
        connection.rollback();
    }

    public void close() throws SQLException {
        connection.close();
    }

    /**
     * Looks up the given key in the alias map. Returns the original key if no
     * alias is configured.
     */
    String resolveAlias(String key) {
        String result = aliases.get(key);
        if (result == null || result.isEmpty())
            return key;
        return result;
    }

    @Override
    public String toString() {
        if (label == null)
            return name;
        return String.format(STRINGS[6], name, label);
    }

    public String quoteIdentifier(String name) {
        return (reservedWords.contains(name) ? name + "" : name);
    }

    /**
     * Returns the schema metadata, loading it on demand. Falls back to an empty
     * {@link SchemaInfo} when nothing could be loaded.
     */
    public SchemaInfo getSchemaInfo() {
        if (schemaInfo == null)
            loadSchemaInfo();
        if (schemaInfo == null)
            schemaInfo = new SchemaInfo("");
        return schemaInfo;
    }

    /**
     * Scans the rows of a known reader's table for the matching dialect entry and
     * builds the {@link SchemaInfo} from its non-empty SQL text.
     */
    private void loadSchemaInfo() {
        try {
            RowReader reader = RowReaderFactory.forKey(STRINGS[17]);
            ResultSet rs = reader.executeSelectAll(this);
            while (rs.next()) {
                String dialect = reader.readString(rs, STRINGS[18]);
                String sql = reader.readString(rs, STRINGS[20]);

                if (dialect.equalsIgnoreCase(STRINGS[13])) {
                    if (!sql.isEmpty())
                        schemaInfo = new SchemaInfo(sql);
                    return;
                }
            }
        } catch (SQLException es) {
            DebugLog.printLabeled(STRINGS[11], (Object) es.toString());
        }
    }

    void setLabel(String label) {
        this.label = label;
    }

    String getLabel() {
        return label;
    }

    /**
     * Tests once whether the connection is usable by querying a known table; the
     * result is cached. Returns {@code false} on any SQLException.
     */
    boolean isAvailable() {
        if (available == null) {
            try {
                RowReader probe = RowReaderFactory.forKey(STRINGS[10]);
                if (!tableExists(probe))
                    available = !RowReaderFactory.requiresProbeTable();
                else {
                    connection.createStatement().executeQuery(STRINGS[7] + qualifiedName(probe));
                    available = true;
                }
            } catch (SQLException e) {
                available = false;
            }
        }
        return available;
    }

    /**
     * Shows a tree-picker dialog listing the entries of a known table and returns
     * the value of the selected item, or {@code null} on cancel, empty list or error.
     */
    String chooseTable(GraphicsConfiguration graphicsConfiguration) {
        String result;

        result = null;

        RowReader probe = RowReaderFactory.forKey(STRINGS[9]);
        if (tableExists(probe)) {
            TreeItem gi;
            List<TreeItem> source = new ArrayList<>();
            try {
                ResultSet rs = connection.createStatement().executeQuery(STRINGS[5] + qualifiedName(probe));

                while (rs.next()) {
                    String groupName;
                    groupName = probe.readString(rs, STRINGS[0]);
                    String readableName;
                    readableName = probe.readString(rs, STRINGS[15]);

                    gi = new TreeItem(groupName, readableName);

                    source.add(gi);
                }

                if (source.isEmpty()) {
                    return result;
                } else {

                    GroupTreePanel treep = new GroupTreePanel(toString(), source);
                    LinkRequest tmp = new LinkRequest(Messages.getText(STRINGS[2]), new JScrollPane(treep), graphicsConfiguration);

                    if (tmp.showDialog() != JOptionPane.OK_OPTION) {
                        return result;
                    } else {

                        gi = treep.getSelectedItem();
                        if (gi == null)
                            return result;
                        result = gi.getId();
                    }

                }
            } catch (SQLException e) {
                DebugLog.printLine(STRINGS[4] + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns whether the given reader's table is present in this database,
     * probing it with a query once and caching the answer.
     */
    public boolean tableExists(RowReader reader) {
        if (reader == null) return false;
        String key = qualifiedName(reader);
        Boolean cached = existsCache.get(key);
        if (cached != null) return cached;
        try {
            connection.createStatement().executeQuery(STRINGS[14] + key);
            existsCache.put(key, true);
            return true;
        } catch (SQLException e) {
            existsCache.put(key, false);
            return false;
        }
    }

    /**
     * Looks up a {@link RowReader} by key and returns whether its table is present
     * in this database. An unknown key is logged.
     */
    public boolean hasTable(String key) {
        RowReader reader = RowReaderFactory.forKey(key);
        if (reader == null)
            DebugLog.printLabeled(STRINGS[16], (Object) (STRINGS[19] + key));
        return tableExists(reader);
    }

    /**
     * Inverse of {@link #hasTable(String)}: returns {@code true} when the table is
     * absent or the key is unknown. An unknown key is logged.
     */
    public boolean lacksTable(String key) {
        RowReader reader = RowReaderFactory.forKey(key);
        if (reader == null)
            DebugLog.printLabeled(STRINGS[3], (Object) (STRINGS[8] + key));
        return reader == null || !tableExists(reader);
    }

    /**
     * Returns the table name to use in generated SQL for the given reader,
     * prefixed with the configured table prefix when one is set.
     */
    String qualifiedName(RowReader reader) {
        if (reader == null) return STRINGS[1];
        if (tablePrefix == null) tablePrefix = resolvePrefix();
        return (tablePrefix != null ? tablePrefix : "") + reader.getTableName();
    }

    /**
     * Reads the table prefix template from settings and resolves
     * {@code $u} substitution. Returns the raw template if it cannot be parsed.
     */
    private String resolvePrefix() {
        String template = Messages.getValue(STRINGS[12], "");
        if (template.indexOf('$') < 0) return template;
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < template.length(); i++) {
                char ch = template.charAt(i);
                if (ch != '$') {
                    sb.append(ch);
                } else {
                    char next = template.charAt(++i);
                    if (next == 'u') sb.append(userName);
                    else sb.append('$').append(next);
                }
            }
            return sb.toString();
        } catch (Exception ignored) {
            return template;
        }
    }

}
