package app.clip;

import emo.doors.ObjectItem;

/**
 * A table nested in a text (kept in the object table of the text's log): the sheet that holds its
 * cells and the block of cells, first and last row and column inclusive. Stand-in for the word
 * processor's table model: it keeps and gives back what is set.
 */
public class FillHandler extends ObjectItem {

    private int sheetId;
    private int startRow;
    private int endRow;
    private int startCol;
    private int endCol;
    private short[] table;

    public FillHandler() {
    }

    public FillHandler(int sheetId, int startRow, int startCol, int endRow, int endCol) {
        this.sheetId = sheetId;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
    }

    public int getSheetId() {
        return this.sheetId;
    }

    public void setSheetId(int sheetId) {
        this.sheetId = sheetId;
    }

    public int getStartRow() {
        return this.startRow;
    }

    public int getEndRow() {
        return this.endRow;
    }

    public int getStartCol() {
        return this.startCol;
    }

    public int getEndCol() {
        return this.endCol;
    }

    public void setArea(int startRow, int startCol, int endRow, int endCol) {
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
    }

    /** The attributes of the table itself, or null. */
    public short[] getTable() {
        return this.table;
    }

    public void setTable(short[] table) {
        this.table = table;
    }
}
