package emo.doors.model;

/** A cell range of a sheet of a book (file name), as a range object (code 800 of FormulaDispatcher) keeps it. */
public class RangeDescriptor {

    private int sheetId;
    private String fileName;
    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;

    public int getSheetId() { return sheetId; }
    public void setSheetId(int sheetId) { this.sheetId = sheetId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getStartRow() { return startRow; }
    public void setStartRow(int startRow) { this.startRow = startRow; }
    public int getStartCol() { return startCol; }
    public void setStartCol(int startCol) { this.startCol = startCol; }
    public int getEndRow() { return endRow; }
    public void setEndRow(int endRow) { this.endRow = endRow; }
    public int getEndCol() { return endCol; }
    public void setEndCol(int endCol) { this.endCol = endCol; }
}
