package app.dataimport.ui;

import app.editor.Workbook2;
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

    private final Workbook2 book;

    public ErrorLogger(DataSource source, Workbook2 book) {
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
    public Vector lookup(DbObjectName table, Workbook2 context) throws java.sql.SQLException {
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
}
