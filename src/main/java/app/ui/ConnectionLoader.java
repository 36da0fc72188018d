package app.ui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/** The settings of a database connection as the connection dialog edits them; opens the connection. */
class ConnectionLoader {
    private String url = "";
    private String host = "";
    private String port = "";
    private String database = "";
    private String user = "";
    private String name = "";
    private char[] password;
    private String options = "";

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    String getHost() {
        return host;
    }

    void setHost(String host) {
        this.host = host;
    }

    String getPort() {
        return port;
    }

    void setPort(String port) {
        this.port = port;
    }

    String getDatabase() {
        return database;
    }

    void setDatabase(String database) {
        this.database = database;
    }

    String getUser() {
        return user;
    }

    void setUser(String user) {
        this.user = user;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    char[] getPassword() {
        return password;
    }

    void setPassword(char[] password) {
        this.password = password;
    }

    String getOptions() {
        return options;
    }

    void setOptions(String options) {
        this.options = options;
    }

    /** The JDBC address: the driver's URL prefix, host, port and database, then the options as given. */
    String getAddress() {
        return url + host + ":" + port + "/" + database + options;
    }

    /** Opens the connection with the user and password; null (logged) when the database refuses it. */
    DbContext getConnection() {
        Properties login = new Properties();
        login.put("user", user);
        login.put("password", password == null ? "" : new String(password));
        try {
            Connection connection = DriverManager.getConnection(getAddress(), login);
            return new DbContext(connection, name, ConnectionDialog.canonicalDriverName(url),
                    ConnectionDialog.getCompletionWords(url), ConnectionDialog.getDriverTemplates(url), user, null);
        } catch (SQLException e) {
            DebugLog2.log(LogLevel.ERROR, e.toString());
            return null;
        }
    }

    @Override
    public String toString() {
        return getAddress();
    }
}
