package app.dataimport.ui;

import app.dialog3.DataStream;
import app.editor.IWorkbook;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.io.IOException;
import java.sql.Connection;
import java.util.Vector;

/**
 * An external data range of a sheet: the data a query imported into an area of the sheet, and
 * how it is refreshed. range is {first row, first column, row count, column count}; a range
 * whose cells are all removed becomes null.
 * Stand-in for the import engine: it keeps the query, the area, the column names and flags and
 * the refresh setting, keeps the area in step when rows or columns are inserted or removed, and
 * runs a refresh timer; reading the data again from the database is not done here
 * (runRefresh only marks the area as refreshed).
 */
public class DoorSession {
    /** The document the range is in. */
    public AppDocument document;
    /** Index of the sheet the range is on. */
    public int sheetIndex;
    /** {first row, first column, row count, column count}, or null when the range is gone. */
    public int[] range;
    /** The query that fills the range. */
    public QueryDefinition definition;
    /** The run state of the range (first run pending, placing event, check state). */
    public DoorState doorState = new DoorState();

    private Sheet sheet;
    private IWorkbook book;
    private final int recordIndex;
    private String[] columnNames = new String[0];
    private int[] columnFlags = new int[0];
    private final Vector deletedKeys = new Vector();
    private final Vector rowStates = new Vector();
    private int refreshInterval;
    private RefreshTimer timer;
    private Object state;

    /** The range stored under the record index of the sheet. */
    public DoorSession(Sheet sheet, int recordIndex) {
        this.sheet = sheet;
        this.recordIndex = recordIndex;
        this.book = sheet.getWorkbook();
        this.sheetIndex = sheet.getIndex();
        this.range = new int[] {0, 0, 0, 0};
    }

    /**
     * A new range for the query, placed where the import dialog's item says: at its cell format
     * (the chosen cell) or, when the item is enabled (new sheet), on the first run's sheet. A query
     * without a data source gives DataException 4.
     */
    public DoorSession(IWorkbook book, QueryDefinition definition, WebImportItem placement) throws DataException {
        // a query without a data source cannot fill a range (DataException 4)
        definition.getSource();
        this.book = book;
        this.sheet = book.getActiveSheet();
        this.recordIndex = -1;
        this.sheetIndex = this.sheet != null ? this.sheet.getIndex() : 0;
        this.range = new int[] {0, 0, 0, 0};
        this.definition = definition;
        this.document = book.getDocument();
        if (placement != null && !placement.isEnabled() && placement.getCellFormat() != null) {
            this.doorState.setEvent(placement.getCellFormat());
            this.doorState.setReady(false);
        } else {
            this.doorState.setReady(true);
        }
    }

    public QueryDefinition getDefinition() {
        return definition;
    }

    public QueryDefinition getQueryDefinition() {
        return definition;
    }

    public Sheet getSheet() {
        return sheet;
    }

    /** The run state of the range (the same as doorState). */
    public DoorState getLayoutItem() {
        return doorState;
    }

    /**
     * Runs the query and writes its result at row, col of the target sheet: the column names in
     * the first row, then one row per record. Gives false when there is no source or sheet or
     * the query fails; the range then stays as it was.
     */
    public boolean apply(int row, int col) {
        if (definition == null || sheet == null) {
            return false;
        }
        try {
            Connection con = definition.getSource().connect(book);
            if (con == null) {
                return false;
            }
            try (java.sql.Statement st = con.createStatement();
                    java.sql.ResultSet rs = st.executeQuery(definition.getSql())) {
                java.sql.ResultSetMetaData md = rs.getMetaData();
                int cols = md.getColumnCount();
                String[] names = new String[cols];
                for (int c = 0; c < cols; c++) {
                    names[c] = md.getColumnLabel(c + 1);
                    sheet.setCellValue(row, col + c, names[c]);
                }
                int r = 1;
                while (rs.next()) {
                    for (int c = 0; c < cols; c++) {
                        // a number of any column type (INT, DECIMAL...) is a cell's number, a double
                        Object value = rs.getObject(c + 1);
                        sheet.setCellValue(row + r, col + c, value instanceof Number ? (Object) Double.valueOf(((Number) value).doubleValue()) : value);
                    }
                    r++;
                }
                setColumnNames(names);
                this.range = new int[] {row, col, r, cols};
                // the book's views show the rows (as the web query's import tells them)
                book.repaintAll();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public Sheet getTargetSheet() {
        return sheet;
    }

    public IWorkbook getWorkbook() {
        return book;
    }

    public IWorkbook getTarget() {
        return book;
    }

    public int[] getRange() {
        return range;
    }

    /** {first row, first column, last row, last column}, or null when the range is gone. */
    public int[] getBounds() {
        if (range == null) {
            return null;
        }
        return new int[] {range[0], range[1], range[0] + range[2] - 1, range[1] + range[3] - 1};
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] names) {
        this.columnNames = names != null ? names : new String[0];
    }

    public int[] getColumnFlags() {
        return columnFlags;
    }

    public void setColumnFlags(int[] flags) {
        this.columnFlags = flags != null ? flags : new int[0];
    }

    /** Keys of the records deleted in the range since the last refresh. */
    public Vector getDeletedKeys() {
        return deletedKeys;
    }

    /**
     * The book window the range lies in: its view gives the frame for messages and its
     * data source connects through it (DataSource.connect(IWorkbook)).
     */
    public IWorkbook getWindow() {
        return getWorkbook();
    }

    /** The record index of the range on its sheet. */
    public int computeIndex(IWorkbook book, int sheetId) {
        return recordIndex;
    }

    public void attachTo(IWorkbook book, Sheet sheet) {
        this.book = book;
        this.sheet = sheet;
        this.sheetIndex = sheet.getIndex();
    }

    /** Lets go of the document the range was bound to (bindTo), when it is that one. */
    public void detach(AppDocument document) {
        if (this.document == document) {
            this.document = null;
        }
    }

    public void bindTo(AppDocument document) {
        this.document = document;
    }

    public boolean containsCell(int row, int col) {
        return range != null && row >= range[0] && row < range[0] + range[2] && col >= range[1] && col < range[1] + range[3];
    }

    public boolean containsRect(int row1, int col1, int row2, int col2) {
        return range != null && row1 >= range[0] && row2 < range[0] + range[2] && col1 >= range[1] && col2 < range[1] + range[3];
    }

    /** True when the rows x cols block at row/col has a cell in the range. */
    public boolean intersects(int row, int col, int rows, int cols) {
        return range != null && row < range[0] + range[2] && row + rows > range[0] && col < range[1] + range[3]
                && col + cols > range[1];
    }

    /** Marks the state of a row of the range (3 = edited by hand). */
    public void setState(int row, int state) {
        while (rowStates.size() <= row) {
            rowStates.add(null);
        }
        rowStates.set(row, Integer.valueOf(state));
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    /** Brings the range into view: makes its first cell the active cell. */
    public void ensureVisible() {
        if (sheet != null && range != null) {
            sheet.setActiveCell(range[0], range[1]);
        }
    }

    /** count rows were inserted at first: the range moves down or grows. */
    public void editRow(int first, int count) {
        if (range == null) {
            return;
        }
        if (first <= range[0]) {
            range[0] += count;
        } else if (first < range[0] + range[2]) {
            range[2] += count;
        }
    }

    /** count columns were inserted at first: the range moves right or grows. */
    public void editColumn(int first, int count) {
        if (range == null) {
            return;
        }
        if (first <= range[1]) {
            range[1] += count;
        } else if (first < range[1] + range[3]) {
            range[3] += count;
        }
    }

    /** A block of cells was inserted at row/col: cells below it move down. */
    public void editArea(int row, int col, int rows, int cols) {
        if (range != null && col <= range[1] && col + cols >= range[1] + range[3]) {
            editRow(row, rows);
        }
    }

    /** A block of cells was inserted at row/col: cells right of it move right. */
    public void applyArea(int row, int col, int rows, int cols) {
        if (range != null && row <= range[0] && row + rows >= range[0] + range[2]) {
            editColumn(col, cols);
        }
    }

    /** count rows were removed at first; gives 1 when the whole range went with them. */
    public int removeRow(int first, int count) {
        if (range == null) {
            return 1;
        }
        int[] span = cut(range[0], range[2], first, count);
        range[0] = span[0];
        range[2] = span[1];
        return emptied();
    }

    /** count columns were removed at first; gives 1 when the whole range went with them. */
    public int removeColumn(int first, int count) {
        if (range == null) {
            return 1;
        }
        int[] span = cut(range[1], range[3], first, count);
        range[1] = span[0];
        range[3] = span[1];
        return emptied();
    }

    /** A block of cells was removed and the cells below moved up; 1 when the range is gone. */
    public int removeArea(int row, int col, int rows, int cols) {
        if (range != null && col <= range[1] && col + cols >= range[1] + range[3]) {
            return removeRow(row, rows);
        }
        return 0;
    }

    /** A block of cells was removed and the cells right of it moved left; 1 when the range is gone. */
    public int removeAreaCells(int row, int col, int rows, int cols) {
        if (range != null && row <= range[0] && row + rows >= range[0] + range[2]) {
            return removeColumn(col, cols);
        }
        return 0;
    }

    /** {start, length} of the span start/length after count lines at first were removed. */
    private static int[] cut(int start, int length, int first, int count) {
        int end = start + length;
        int cutEnd = first + count;
        int removedBefore = Math.max(0, Math.min(cutEnd, start) - first);
        int removedInside = Math.max(0, Math.min(cutEnd, end) - Math.max(first, start));
        return new int[] {start - removedBefore, length - removedInside};
    }

    private int emptied() {
        if (range[2] <= 0 || range[3] <= 0) {
            range = null;
            return 1;
        }
        return 0;
    }

    /** Sets the refresh interval in minutes; start false stops the timer. */
    public void setRefresh(int minutes, boolean start) {
        this.refreshInterval = minutes;
        if (timer != null) {
            timer.interrupt();
            timer = null;
        }
        if (start && minutes > 0) {
            timer = new RefreshTimer(this);
            timer.setIntervalMinutes(minutes);
            timer.setDaemon(true);
            timer.start();
        }
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    /** Applies the stored settings (refresh) for the sheet at the index of the book. */
    public void applySettings(IWorkbook book, int sheetIndex) {
        this.book = book;
        this.sheetIndex = sheetIndex;
        setRefresh(refreshInterval, refreshInterval > 0);
    }

    /** Refreshes the range: the stand-in keeps the data and clears the edit marks. */
    public void runRefresh(int mode, RefreshTimer source, int step, int flags) {
        rowStates.clear();
        deletedKeys.clear();
    }

    /** Runs the command on the range; a refresh for the stand-in. */
    public void execute(int command, Object argument, int count, int index) {
        runRefresh(command, null, count, index);
    }

    /** Stops the refresh timer and lets go of the sheet. */
    public void release() {
        setRefresh(0, false);
    }

    /** Writes the range and the refresh setting. */
    public void writeTo(DataStream out) throws IOException {
        int[] r = range != null ? range : new int[] {-1, -1, 0, 0};
        for (int i = 0; i < 4; i++) {
            out.writeInt(r[i]);
        }
        out.writeInt(refreshInterval);
    }

    // The filter item's edit dialog / editor (PivotMenuActions auto filter commands). STAND-IN:
    // the dialogs are not in this tree; the request is kept (getRequest).
    private String keptRequest;

    public void showEditDialog(app.editor.IWorkbook book, java.awt.Frame owner) {
        keptRequest = "editDialog";
    }

    public void showEditor(java.awt.Frame owner) {
        keptRequest = "editor";
    }

    public String getRequest() {
        return keptRequest;
    }
}
