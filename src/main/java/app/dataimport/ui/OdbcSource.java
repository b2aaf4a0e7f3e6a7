package app.dataimport.ui;

/**
 * An ODBC data source: a DSN name (or an ODBC connection string such as the one made for an
 * Access file) reached through the JDBC-ODBC bridge ("jdbc:odbc:" + connection string). Stored and
 * read like a source given by its path (DatabasePathSource). Java 17 has no JDBC-ODBC bridge, so
 * connecting fails with the driver error (DataException 7) unless a bridge driver is installed.
 */
public class OdbcSource extends DatabasePathSource {

    /** The JDBC driver of the bridge. */
    public static final String BRIDGE_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";

    public OdbcSource(String name, String connectionString) {
        this.name = name;
        this.driverClass = BRIDGE_DRIVER;
        this.url = "jdbc:odbc:" + connectionString;
    }

    @Override
    public Object clone() {
        // the copy owns no stored row and no open connection
        OdbcSource copy = new OdbcSource(name, "");
        copyFieldsTo(copy);
        return copy;
    }
}
