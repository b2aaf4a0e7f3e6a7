package app.spreadsheet.model.external;

import app.dataimport.ui.DbObjectNode;
import app.dialog3.DataStream;
import app.editor.IWorkbook;
import emo.doors.ChangeLog;

import java.io.IOException;
import java.util.Vector;

/**
 * The columns a data import query selects (DbObjectNode: column label and table), in order; read from
 * and written to a data stream, and stored in a document row (the row holds the columns' own rows).
 */
public class ColumnSelection implements Cloneable {

    private Vector columns = new Vector();
    /** The stored row of the selection (0: not stored). */
    private int handle;

    public ColumnSelection() {
    }

    public ColumnSelection(Vector columns) {
        this.columns = columns == null ? new Vector() : columns;
    }

    /** Reads the selection stored in row id of the document. */
    public ColumnSelection(IWorkbook book, int page, int id) {
        this.handle = id;
        Object[] row = book.getStoredRow(page, id);
        for (int i = 0; row != null && i < row.length; i++) {
            columns.add(new DbObjectNode(book, page, ((Integer) row[i]).intValue()));
        }
    }

    public Vector getColumns() {
        return columns;
    }

    /** Takes the columns (DbObjectNode) of the query as it reads now. */
    public void applyColumns(Vector columns) {
        this.columns = columns == null ? new Vector() : columns;
    }

    public ColumnSelection readFrom(DataStream in) throws IOException {
        int count = in.readInt();
        columns = new Vector();
        for (int i = 0; i < count; i++) {
            columns.add(new DbObjectNode().load(in));
        }
        return this;
    }

    public void writeTo(DataStream out) throws IOException {
        out.writeInt(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            ((DbObjectNode) columns.get(i)).write(out);
        }
    }

    /** Stores the columns and a row of their row ids; gives the row id. */
    public int save(IWorkbook book, int page) {
        Object[] ids = new Object[columns.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.valueOf(((DbObjectNode) columns.get(i)).store(book, page));
        }
        if (handle > 0) {
            for (int i = 0; i < ids.length; i++) {
                book.setEntry(page, handle, i, ids[i]);
            }
        } else {
            handle = book.allocateProperty(page, ids);
        }
        return handle;
    }

    public void release(ChangeLog log) {
        for (int i = 0; i < columns.size(); i++) {
            ((DbObjectNode) columns.get(i)).release(log);
        }
        if (handle > 0) {
            log.removeHandle(handle);
            handle = 0;
        }
    }

    /** Removes the stored selection of row id and the rows of its columns. */
    public static void removeStored(IWorkbook book, int page, int id) {
        Object[] row = book.getStoredRow(page, id);
        for (int i = 0; row != null && i < row.length; i++) {
            if (row[i] instanceof Integer) {
                DbObjectNode.clearEntries(book, page, ((Integer) row[i]).intValue());
            }
        }
        book.removeEntry(page, id);
    }

    @Override
    public Object clone() {
        try {
            ColumnSelection copy = (ColumnSelection) super.clone();
            // the copy owns no stored row
            copy.columns = (Vector) columns.clone();
            copy.handle = 0;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    private Object schema;

    /** The columns, with the schema of the database they come from (app.sheet.check.db.SchemaInfo). */
    public ColumnSelection(Vector columns, Object schema) {
        this(columns);
        this.schema = schema;
    }

    public Object getSchema() {
        return schema;
    }
}
