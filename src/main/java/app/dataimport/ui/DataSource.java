/*
 * Abstract base for a named database connection: it keeps the JDBC driver class, URL, user and
 * password, opens a connection through DriverManager and caches it, and persists its fields both
 * to a DataStream and as a workbook row. The password is held in two forms, the persisted
 * encodedPassword and a transient plain copy that getPassword decodes lazily, so setPassword and
 * readFields must keep the two in step. Subclasses supply write, save, release and clone, and
 * reuse the field helpers, which share one five-field order. Connection failures are raised as
 * DataException carrying a numeric code.
 */
package app.dataimport.ui;

import app.dialog3.DataStream;
import app.door.check.util.PasswordCodec;
import app.editor.IWorkbook;
import emo.doors.ChangeLog;
import emo.doors.CloneableObject;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public abstract class DataSource implements CloneableObject {

    static final String MODE_1 = "1";
    static final String MODE_2 = "2";
    static final String MODE_3 = "3";
    static final String MODE_4 = "4";

    protected String driverClass;
    protected String name;
    protected String user;
    protected String url;

    protected byte encodedPassword[];
    protected transient String password;

    protected boolean skipped;
    protected boolean enabled = true;

    /**
     * Transient, so a deserialized source has no connection and connect opens a new one.
     */
    transient Connection connection;

    public void open(IWorkbook book) throws DataException {
        connection = connect(book);
    }

    public abstract void write(DataStream out) throws IOException;

    /**
     * Returns the cached connection while it is still open; otherwise, unless the source is
     * skipped, loads the driver class by reflection and opens a new connection. Failures to load
     * or create the driver raise code 7, and SQL errors or a NullPointerException raise code 11
     * for a DataSourceEntry and code 10 for any other subclass.
     */
    public Connection connect(IWorkbook book) throws DataException {

        try {

            if (connection != null && !connection.isClosed()) {
                return connection;
            }
            try {

                // A skipped source yields null even when a closed connection is still cached, so
                // callers must handle a null result.
                if (skipped) {
                    return null;
                }

                // Loading and instantiating the class lets the driver register itself with
                // DriverManager under the usual JDBC convention before getConnection runs.
                Class.forName(driverClass).newInstance();
                connection = DriverManager.getConnection(url, user,
                        getPassword());

            } catch (UnsatisfiedLinkError ule) {
                throw new DataException(7);
            } catch (InstantiationException ie) {
                throw new DataException(7);
            } catch (IllegalAccessException iae) {
                throw new DataException(7);
            } catch (ClassNotFoundException ex) {
                throw new DataException(7);
            } catch (SQLException sql) {

                if (this instanceof DataSourceEntry) {
                    throw new DataException(11);
                } else {
                    throw new DataException(10);
                }
            } catch (NullPointerException npe) {

                if (this instanceof DataSourceEntry) {
                    throw new DataException(11);
                } else {
                    throw new DataException(10);
                }
            }

        } catch (SQLException sql) {

            if (this instanceof DataSourceEntry) {
                throw new DataException(11);
            } else {
                throw new DataException(10);
            }
        }

        return connection;
    }

    /**
     * Unlike connect, this ignores the cached connection and the skipped flag, always opens a new
     * connection and replaces the cached one, and wraps any failure, SQL errors included, in code
     * 7.
     */
    Connection connectDirect(IWorkbook book) throws DataException,
            SQLException {

        try {
            Class.forName(driverClass).newInstance();
            connection = DriverManager.getConnection(url, user, getPassword());
        } catch (Exception e) {
            throw new DataException(e, 7);
        }

        return connection;
    }

    public String getUser() {
        return user;
    }

    /** Same as setUser. */
    public void setUserName(String u) {
        setUser(u);
    }

    public void setUser(String u) {
        user = u;
    }

    /**
     * After deserialization or readFields the plain copy is null, so the first call decodes
     * encodedPassword and caches the result.
     */
    String getPassword() {
        if (password == null) {
            password = new String(PasswordCodec.decode(encodedPassword));
        }
        return password;
    }

    /**
     * Updates both forms at once; the bytes come from the platform default charset, and a null
     * argument throws at getBytes.
     */
    public void setPassword(String p) {
        password = p;
        encodedPassword = PasswordCodec.encode(p.getBytes());
    }

    String getUrl() {
        return url;
    }

    public void setUrl(String u) {
        url = u;
    }

    public String getName() {
        return name;
    }

    public void setName(String n) {
        name = n;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    @Override
    public String toString() {
        return name;
    }

    String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public abstract int save(IWorkbook book, int id);

    public abstract void release(ChangeLog log);

    @Override
    public abstract Object clone();

    // The persisted fields shared by the stored source kinds (DatabasePathSource, DirectSource): name,
    // driver class, URL, user and the encoded password, in this order.

    void writeFields(DataStream out) throws IOException {
        // ISO-8859-1 maps every byte to exactly one character, so readFields gets back the same
        // encoded bytes. A null password is written as an empty string.
        out.writeString(name);
        out.writeString(driverClass);
        out.writeString(url);
        out.writeString(user);
        out.writeString(encodedPassword == null ? "" : new String(encodedPassword, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /**
     * Reads in the same order writeFields writes; an empty password string becomes null, and the
     * cached plain password is cleared so the next getPassword decodes the newly read bytes.
     */
    void readFields(DataStream in) throws IOException {
        name = in.readString();
        driverClass = in.readString();
        url = in.readString();
        user = in.readString();
        String p = in.readString();
        encodedPassword = p == null || p.length() == 0 ? null : p.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        password = null;
    }

    /**
     * The row uses the same five-field order and password encoding as writeFields.
     */
    Object[] fieldRow() {
        return new Object[] {name, driverClass, url, user,
                encodedPassword == null ? "" : new String(encodedPassword, java.nio.charset.StandardCharsets.ISO_8859_1)};
    }

    /**
     * Rows shorter than five entries are ignored and leave every field unchanged.
     */
    void loadFields(Object[] row) {
        if (row == null || row.length < 5) {
            return;
        }
        name = (String) row[0];
        driverClass = (String) row[1];
        url = (String) row[2];
        user = (String) row[3];
        String p = (String) row[4];
        encodedPassword = p == null || p.length() == 0 ? null : p.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    void copyFieldsTo(DataSource copy) {
        copy.name = name;
        copy.driverClass = driverClass;
        copy.url = url;
        copy.user = user;
        // The encoded bytes are cloned so the copy and the original do not share one array; the
        // open connection is not copied.
        copy.encodedPassword = encodedPassword == null ? null : (byte[]) encodedPassword.clone();
        copy.password = password;
        copy.skipped = skipped;
        copy.enabled = enabled;
    }

    /**
     * Returns true if this data source is skipped, false otherwise.
     */
    public boolean isSkipped() {
        return skipped;
    }
}
