package app.dataimport.ui;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialog3.DataStream;
import app.spreadsheet.model.external.ColumnSelection;
import emo.doors.ChangeLog;
import emo.doors.Persistable;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * This class defines an external data query definition, including the name of
 * the query, the type of query, the query statement and other information
 * related to an external data source.
 */
public class QueryDefinition implements Persistable {

    /**
     * The name of the query.
     *
     * @serial
     */
    private String name;

    /**
     * The text form of the data source.
     *
     * @serial
     */
    private String sourceLabel;

    /**
     * The type of query specification: "1" for a DatabasePathSource source, "2"
     * otherwise.
     *
     * @serial
     */
    private String kind;

    /**
     * The query string.
     */
    private String sql;

    /**
     * The column layout used to build the query response.
     */
    private ColumnSelection layout;

    /**
     * The source of the data, either a DirectSource or a DatabasePathSource.
     *
     * @serial
     */
    private transient DataSource source;

    /**
     * The sheet in which this exists.
     */
    private Sheet sheet;

    /**
     * Read-only flag.
     */
    private boolean readOnly;

    /**
     * Holds column names.
     */
    private String[] columns;

    /**
     * The row ID under which persistent data is stored in the source workbook.
     * A value of zero indicates that the data is not persistent.
     */
    private int rowId;

    /**
     * Leaves every field null and rowId 0; readFrom can fill it.
     */
    QueryDefinition() {
    }

    /**
     * Constructs a new query definition for the given name, data source, and
     * SQL query string. If the name is null or an empty string, then a default
     * name is generated.
     *
     * @param name   the name of the query
     * @param source the source of the query to be performed
     * @param sql    the query string to be sent to the data source
     * @param layout the optional transformation used (null: a layout of no columns)
     */
    public QueryDefinition(String name, DataSource source, String sql, ColumnSelection layout) {
        // setSource runs first because the default name needs the source. A null source throws
        // NullPointerException.
        setSource(source);
        // A null, empty or whitespace-only name is replaced by a generated name built from the
        // source's text.
        if (name == null || name.trim().equals(""))
            this.name = "\u67e5\u8be2\u6765\u81ea " + source.toString(); //$NON-NLS-1$
        else
            this.name = name;
        this.sql = sql;
        this.layout = layout == null ? new ColumnSelection() : layout;
    }

    /**
     * Returns the source of the data for this query.
     *
     * @return an instance of DirectSource or DatabasePathSource
     */
    public DataSource getSource() throws DataException {
        // Until a source is set or read, this reports error 4.
        if (source == null)
            throw new DataException(4);
        return source;
    }

    public void setSource(DataSource source) {
        this.sourceLabel = source.toString();
        // kind is derived from the source here, but setKind can later overwrite it independently.
        this.kind = (source instanceof DatabasePathSource) ? "1" : "2";
        this.source = source;
    }

    /**
     * Returns the name of the query.
     */
    String getName() {
        return name;
    }

    /**
     * Sets the name of the query.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a string representation of this object.
     */
    public String toString() {
        return name;
    }

    /**
     * Returns the query string.
     */
    public String getSql() {
        return sql;
    }

    /**
     * Returns the column layout.
     */
    public ColumnSelection getLayout() {
        return layout;
    }

    /**
     * Reads the persistent data fields in from an input stream.
     */
    public QueryDefinition readFrom(DataStream in) throws IOException {
        // The read order must match writeTo exactly: name, kind, label, SQL, layout, source flag,
        // source.
        name = in.readString();
        kind = in.readString();
        sourceLabel = in.readString();
        sql = in.readString();
        layout = new ColumnSelection().readFrom(in);
        if (in.readBoolean())
            source = new DatabasePathSource().readPath(in);
        else
            source = new DirectSource(sourceLabel).readDirect(in);
        return this;
    }

    /**
     * Writes the persistent data fields out to an output stream.
     */
    public void writeTo(DataStream out) throws IOException {
        out.writeString(name);
        out.writeString(kind);
        out.writeString(sourceLabel);
        out.writeString(sql);
        // layout and source must both be non-null here.
        layout.writeTo(out);
        out.writeBoolean(source instanceof DatabasePathSource);
        source.write(out);
    }

    /**
     * Executes the query and counts all rows, checking the column count and
     * row count against the sheet limits.
     */
    public boolean exceedsLimits(boolean useColumn, boolean useRow, int rCount, int cCount, IWorkbook doc) {
        String sql = getSql();
        try (Connection con = getSource().connectDirect(doc);
             Statement stmt = con.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            // The result's column count is added to cCount, and the counted rows are added to
            // rCount, plus one when useRow is set. The limits are last indexes 1048575 and 16383.
            // Example: 1,048,576 rows with no offset pass, but fail once useRow adds one.
            int columns = rs.getMetaData().getColumnCount() + cCount;
            int rows = 0;
            while (rs.next())
                rows++;
            rows += rCount; // add in the offset
            if (useRow)
                rows++;
            if (rows - 1 > 1048575 || (useColumn ? columns + 1 : columns) - 1 > 16383)
                return true;
        } catch (Exception ex) {
        }
        // Any exception, including a failed connection or query, is reported as within limits.
        return false;
    }

    /**
     * Stores this object's data elements to the specified worksheet document and
     * returns the row ID.
     */
    public int save(IWorkbook doc, int page) {
        // A positive rowId updates the existing row's columns 0 to 6 in place. Otherwise a new row
        // is appended and its id kept. The layout and source ids go in columns 4 and 6.
        if (rowId > 0) {
            doc.setStoredString(page, rowId, 0, name);
            doc.setStoredString(page, rowId, 1, kind);
            doc.setStoredString(page, rowId, 2, sourceLabel);
            doc.setStoredString(page, rowId, 3, sql);
            doc.setSheetIntAttribute(page, rowId, 4, layout.save(doc, page));
            doc.setEntry(page, rowId, 5, source instanceof DatabasePathSource);
            doc.setSheetIntAttribute(page, rowId, 6, source.save(doc, page));
        } else {
            rowId = doc.allocateProperty(page,
                    new Object[]{name, kind, sourceLabel, sql, layout.save(doc, page),
                            source instanceof DatabasePathSource, source.save(doc, page)});
        }
        return rowId;
    }

    /**
     * Constructs the query definition based on the persistent data stored in the
     * given worksheet document at row ID and read into memory.
     */
    public QueryDefinition(IWorkbook doc, int page, int rowId) {
        // The column layout mirrors save.
        this.rowId = rowId;
        Object[] obj = doc.getStoredRow(page, rowId);
        name = (String) obj[0];
        kind = (String) obj[1];
        sourceLabel = (String) obj[2];
        sql = (String) obj[3];
        layout = new ColumnSelection(doc, page, ((Integer) obj[4]).intValue());
        // This is an identity check: only the Boolean.TRUE instance selects DatabasePathSource, and any
        // other object selects DirectSource.
        if (obj[5] == Boolean.TRUE)
            source = new DatabasePathSource(doc, page, ((Integer) obj[6]).intValue());
        else
            source = new DirectSource(doc, page, ((Integer) obj[6]).intValue());
    }

    /**
     * Clears the persistent data stored in the ChangeLog and clears the
     * in-memory data stored in this object.
     */
    public void release(ChangeLog log) {
        // Only persisted objects are cleared. With rowId 0, nothing changes, including the
        // in-memory fields.
        if (rowId > 0) {
            name = null;
            this.kind = null;
            this.sourceLabel = null;
            sql = null;
            layout.release(log);
            layout = null;
            source.release(log);
            source = null;
            log.removeRecord(rowId);
            // Resetting rowId makes a later save append a new row.
            rowId = 0;
        }
    }

    /**
     * Clears the stand-alone, persistent data objects for the query definition
     * object stored at the given workbook row ID.
     *
     * @param doc the workbook in which the row exists
     * @param id  the row ID for the query definition's data object
     */
    public static void removeStored(IWorkbook doc, int page, int id) {
        Object[] obj = doc.getStoredRow(page, id);
        // Rows that are missing, shorter than 7, or lack integer ids in columns 4 and 6 are left
        // untouched.
        if (obj == null || obj.length < 7 || !(obj[4] instanceof Integer) || !(obj[6] instanceof Integer))
            return;
        ColumnSelection.removeStored(doc, page, (Integer) obj[4]);
        doc.removeEntry(page, (Integer) obj[6]);
        doc.removeEntry(page, id);
    }

    /**
     * Returns a deep clone of this object.
     */
    public Object clone() {
        QueryDefinition qd = null;
        try {
            qd = (QueryDefinition) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        // layout may be null here, but source must not be.
        if (layout != null)
            qd.layout = (ColumnSelection) layout.clone();
        qd.source = (DataSource) source.clone();
        // The copy gets rowId 0, so saving it appends a new row instead of overwriting the
        // original's.
        qd.rowId = 0;
        return qd;
    }

    /**
     * Returns the sheet.
     */
    public Sheet getSheet() {
        return sheet;
    }

    /**
     * Sets the sheet.
     */
    public void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }

    /**
     * Sets the kind of query: "1" for a DatabasePathSource source, "2" otherwise.
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Returns the kind of query as a string.
     */
    public String getKind() {
        return kind;
    }

    /**
     * Defines whether the query is read only.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns true if the query is read only.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets the array of column names.
     */
    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    /**
     * Returns the array of column names.
     */
    public String[] getColumns() {
        return columns;
    }

    /** The properties of the data range the query fills (made on first use, named like the query). */
    private app.spreadsheet.model.external.ExternalDataSettings settings;

    public app.spreadsheet.model.external.ExternalDataSettings getSettings() {
        if (settings == null) {
            settings = new app.spreadsheet.model.external.ExternalDataSettings();
            settings.setName(name);
        }
        return settings;
    }
}
