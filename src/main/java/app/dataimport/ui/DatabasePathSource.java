package app.dataimport.ui;

import app.dialog3.DataStream;
import app.editor.IWorkbook;
import emo.doors.ChangeLog;

import java.io.IOException;

/**
 * A data source given by the path of its database (query kind "1" of QueryDefinition): a JDBC source kept with its query, read from and written to
 * the query's data stream and stored in a document row (name, driver class, URL, user, encoded
 * password).
 */
public class DatabasePathSource extends DataSource {

    /** The stored row (0: not stored). */
    private int rowId;

    public DatabasePathSource() {
    }

    /** Reads the source stored in row id of the document. */
    public DatabasePathSource(IWorkbook book, int page, int id) {
        this.rowId = id;
        loadFields(book.getStoredRow(page, id));
    }

    public DatabasePathSource readPath(DataStream in) throws IOException {
        readFields(in);
        return this;
    }

    @Override
    public void write(DataStream out) throws IOException {
        writeFields(out);
    }

    @Override
    public int save(IWorkbook book, int page) {
        Object[] row = fieldRow();
        if (rowId > 0) {
            for (int i = 0; i < row.length; i++) {
                book.setEntry(page, rowId, i, row[i]);
            }
        } else {
            rowId = book.allocateProperty(page, row);
        }
        return rowId;
    }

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
        DatabasePathSource copy = new DatabasePathSource();
        copyFieldsTo(copy);
        return copy;
    }
}
