package app.dataimport.ui;

import app.dialog3.DataStream;
import app.editor.IWorkbook;
import emo.doors.ChangeLog;

import java.awt.Dialog;
import java.io.IOException;
import java.util.Vector;

/**
 * A JDBC data source the user configured (name, description, driver, URL, user and the encoded
 * password), as the data source dialogs list, add and edit it (DataSourceDialog3).
 */
public class DataSourceEntry extends DataSource {

    private String description = "";
    private String driverName = "";
    /** Result of the edit dialog: 1 confirmed, 0 adding cancelled, -1 editing cancelled. */
    private int status;
    /** The stored row of the entry in a document (0: not stored). */
    private int rowId;

    public DataSourceEntry() {
        name = "";
    }

    /** Opens the dialog to add a source; the new entry, or null when the dialog was cancelled. */
    public static DataSourceEntry create(Dialog parent, Vector drivers, Vector existingNames) {
        DataSourceEntry entry = new DataSourceEntry();
        entry.configure(parent, drivers, existingNames);
        return entry.isCancelled() ? null : entry;
    }

    /** Opens the dialog to edit this source (isCancelled tells whether it was confirmed). */
    public void configure(Dialog parent, Vector drivers, Vector existingNames) {
        status = 0;
        new DataSourceDialog3(parent, this, drivers, existingNames).setVisible(true);
    }

    public boolean isCancelled() {
        return status != 1;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /** The key the entry is stored and found under: its data source name. */
    public String getKey() {
        return getName();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setUserName(String userName) {
        setUser(userName);
    }

    private String encodedText() {
        return encodedPassword == null ? "" : new String(encodedPassword, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Override
    public void write(DataStream out) throws IOException {
        out.writeString(name);
        out.writeString(description);
        out.writeString(driverName);
        out.writeString(driverClass);
        out.writeString(url);
        out.writeString(user);
        out.writeString(encodedText());
    }

    /** Stores the entry in a row of the document (updated in place when it has one) and gives the row id. */
    @Override
    public int save(IWorkbook book, int page) {
        if (rowId > 0) {
            book.setStoredString(page, rowId, 0, name);
            book.setStoredString(page, rowId, 1, description);
            book.setStoredString(page, rowId, 2, driverName);
            book.setStoredString(page, rowId, 3, driverClass);
            book.setStoredString(page, rowId, 4, url);
            book.setStoredString(page, rowId, 5, user);
            book.setStoredString(page, rowId, 6, encodedText());
        } else {
            rowId = book.allocateProperty(page, new Object[] {name, description, driverName, driverClass, url, user, encodedText()});
        }
        return rowId;
    }

    /** Removes the stored row; a later save adds a new one. */
    @Override
    public void release(ChangeLog log) {
        if (rowId > 0) {
            log.removeRecord(rowId);
            rowId = 0;
        }
    }

    @Override
    public Object clone() {
        // the copy owns no stored row and no open connection
        DataSourceEntry copy = new DataSourceEntry();
        copy.driverClass = driverClass;
        copy.name = name;
        copy.user = user;
        copy.url = url;
        copy.encodedPassword = encodedPassword == null ? null : (byte[]) encodedPassword.clone();
        copy.password = password;
        copy.skipped = skipped;
        copy.enabled = enabled;
        copy.description = description;
        copy.driverName = driverName;
        copy.status = status;
        return copy;
    }
}
