package app.dataimport.ui;

import app.sheet.check.db.SchemaInfo;

import app.editor.IWorkbook;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

/**
 * The database of a data source as the query tools read it: its connection and the columns of
 * its tables. A source that cannot connect gives no connection (null).
 */
public class ErrorLogger {

    private final DataSource source;

    private final IWorkbook book;

    public ErrorLogger(DataSource source, IWorkbook book) {
        this.source = source;
        this.book = book;
    }

    /** The open connection of the source, or null when it cannot connect. */
    public Connection getConnection() {
        try {
            return source == null ? null : source.connect(book);
        } catch (DataException e) {
            return null;
        }
    }

    /**
     * The columns of the table as nodes labelled "table.column" (DbObjectNode.getShortName gives
     * the column). The table's rows are not read (the query matches none).
     */
    public Vector lookup(DbObjectName table, IWorkbook context) throws java.sql.SQLException {
        Vector nodes = new Vector();
        Connection con = getConnection();
        if (con == null || table == null) {
            return nodes;
        }
        try (Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT * FROM " + table.qualifiedName() + " WHERE 1=0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int c = 1; c <= md.getColumnCount(); c++) {
                nodes.add(new DbObjectNode(table + "." + md.getColumnName(c), table));
            }
        }
        return nodes;
    }

    /** The JDBC type (java.sql.Types) of the column of the node ("table.column"), Types.OTHER where it cannot be read. */
    public int getColumnType(DbObjectNode column) {
        Connection con = getConnection();
        if (con == null || column == null) {
            return java.sql.Types.OTHER;
        }
        String label = column.getLabel();
        int dot = label == null ? -1 : label.lastIndexOf('.');
        if (dot <= 0) {
            return java.sql.Types.OTHER;
        }
        try (ResultSet rs = con.getMetaData().getColumns(null, null, label.substring(0, dot).replace("\"", ""),
                label.substring(dot + 1).replace("\"", ""))) {
            return rs.next() ? rs.getInt("DATA_TYPE") : java.sql.Types.OTHER;
        } catch (java.sql.SQLException e) {
            return java.sql.Types.OTHER;
        }
    }

    /** Whether the database takes no quoted identifiers (the statements are then written without double quotes). */
    public boolean stripsQuotes() {
        SchemaInfo info = getSchema();
        return info == null || info.getIdentifierQuote() == null || info.getIdentifierQuote().trim().length() == 0;
    }

    /** The catalog, schema and identifier quote of the database; null where it cannot connect. */
    public SchemaInfo getSchema() {
        Connection con = getConnection();
        if (con == null) {
            return null;
        }
        try {
            String schema = null;
            try {
                schema = con.getSchema();
            } catch (AbstractMethodError | java.sql.SQLException e) {
                schema = null;
            }
            return new SchemaInfo(con.getCatalog(), schema, con.getMetaData().getIdentifierQuoteString());
        } catch (java.sql.SQLException e) {
            return null;
        }
    }
}
