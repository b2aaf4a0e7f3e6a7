package app.door.check;

import app.calc.CellListener;

/**
 * Holder for a named object's type, comment value and bounds. A clone copies the fields, so the
 * name String is shared.
 */
public class ObjectState
implements CellListener,
Cloneable {
    private String name;
    private int type;
    private int comment;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public ObjectState() {
    }

    /**
     * The comment value is not set here and stays 0.
     */
    public ObjectState(String name, int type, int left, int top, int right, int bottom) {
        this.name = name;
        this.type = type;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Lays out again what depends on this state (the sketch layout, after all documents were
     * closed). The state is a plain record of a name, type and bounds: there is nothing to redo.
     */
    public void refresh() {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Not reached, because the class implements Cloneable; the null only satisfies the
            // checked exception.
            return null;
        }
    }

    public int getComment() {
        return this.comment;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    public int getRight() {
        return this.right;
    }

    public int getBottom() {
        return this.bottom;
    }

    // The record keeps file name, sheet code and the cell block (startRow, startCol, endRow,
    // endCol) in name, type and left/top/right/bottom; callers also read them under these names.
    public String getFileName() {
        return this.name;
    }

    public int getSheetCode() {
        return this.type;
    }

    public int getStartRow() {
        return this.left;
    }

    public int getStartCol() {
        return this.top;
    }

    public int getEndRow() {
        return this.right;
    }

    public int getEndCol() {
        return this.bottom;
    }

    public int getFirstRow() {
        return getStartRow();
    }

    public int getLastRow() {
        return getEndRow();
    }

    public int getFirstColumn() {
        return getStartCol();
    }

    public int getLastColumn() {
        return getEndCol();
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    // ---- The block as rows and columns (start row in left, start column in top, as read by the getters) ----

    private int mode;
    private boolean shown;
    private String sheetName;

    public void setStartRow(int row) {
        setLeft(row);
    }

    public void setStartCol(int col) {
        setTop(col);
    }

    public void setEndRow(int row) {
        setRight(row);
    }

    public void setEndCol(int col) {
        setBottom(col);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    /** The sheet of the object (kept in type, see getSheetCode). */
    public int getSheetIndex() {
        return getSheetCode();
    }

    public void setSheetIndex(int index) {
        setType(index);
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getSheetName() {
        return sheetName;
    }
}
