package emo.doors.event;

import app.editor.IWorkbook;
import app.system.AppSystem;

/**
 * A reference to a block of cells: first and last sheet, first and last row and column (all
 * inclusive), which of the row and column edges are absolute ($), and the book it lies in
 * (name, file name, directory and path; empty for the book of the reference itself).
 * X runs along the columns and Y along the rows.
 */
public class DoorEvent implements Cloneable {

    private int startSheet;
    private int endSheet;
    private int startRow;
    private int endRow;
    private int startCol;
    private int endCol;
    private boolean startRowAbsolute;
    private boolean endRowAbsolute;
    private boolean startColAbsolute;
    private boolean endColAbsolute;
    private String bookName;
    private String path;
    private String fileName;
    private String directory;
    private int index = -1;

    public DoorEvent() {
    }

    public DoorEvent(int startSheet, int endSheet, int startRow, int endRow, int startCol, int endCol,
            boolean startRowAbsolute, boolean endRowAbsolute, boolean startColAbsolute, boolean endColAbsolute,
            String bookName, String path) {
        this(startSheet, endSheet, startRow, endRow, startCol, endCol, bookName, path);
        this.startRowAbsolute = startRowAbsolute;
        this.endRowAbsolute = endRowAbsolute;
        this.startColAbsolute = startColAbsolute;
        this.endColAbsolute = endColAbsolute;
    }

    public DoorEvent(int startSheet, int endSheet, int startRow, int endRow, int startCol, int endCol,
            String bookName, String path) {
        this.startSheet = startSheet;
        this.endSheet = endSheet;
        this.startRow = startRow;
        this.endRow = endRow;
        this.startCol = startCol;
        this.endCol = endCol;
        this.bookName = bookName;
        this.path = path;
    }

    // ---- sheets ----

    public int getStartSheet() {
        return startSheet;
    }

    public int getFirstSheet() {
        return startSheet;
    }

    public int getSheetIndex() {
        return startSheet;
    }

    /**
     * The position of the first sheet in the book of the reference (the active book when it names
     * none): a parsed reference keeps the sheet's id (DefinedNameManager.toCellRange); kept as it
     * is when no sheet of that book has it.
     */
    public int getSheetIndex(AppSystem app) {
        emo.doors.AppDocument doc = app == null || app.getDoorManager() == null ? null : getDocumentId() == null
                ? app.getDoorManager().getActiveDocument() : app.getDoorManager().findDocument(getDocumentId());
        int index = doc != null && doc.getWorkbook() != null ? doc.getWorkbook().getSheetPosition(startSheet) : -1;
        return index >= 0 ? index : startSheet;
    }

    public int getSheetIndex(IWorkbook book) {
        return startSheet;
    }

    public int getSheetIndex(Object editor) {
        return startSheet;
    }

    public int getSheetId(AppSystem app) {
        return startSheet;
    }

    public int resolveSheetIndex(AppSystem app) {
        return startSheet;
    }

    public int getSourceSheetIndex() {
        return startSheet;
    }

    public void setStartSheet(int sheet) {
        this.startSheet = sheet;
    }

    public void setSheetIndex(int sheet) {
        this.startSheet = sheet;
        this.endSheet = sheet;
    }

    public int getEndSheet() {
        return endSheet;
    }

    public int getLastSheet() {
        return endSheet;
    }

    public void setEndSheet(int sheet) {
        this.endSheet = sheet;
    }

    public void setEndSheetIndex(int sheet) {
        this.endSheet = sheet;
    }

    // ---- rows ----

    public int getStartRow() {
        return startRow;
    }

    public int getFirstRow() {
        return startRow;
    }

    public int getTopRow() {
        return startRow;
    }

    public int getTop() {
        return startRow;
    }

    public int getMinRow() {
        return Math.min(startRow, endRow);
    }

    public int getRow() {
        return startRow;
    }

    public int getY() {
        return startRow;
    }

    public int getY1() {
        return startRow;
    }

    public void setStartRow(int row) {
        this.startRow = row;
    }

    public void setTop(int row) {
        this.startRow = row;
    }

    /** Moves the block to start at the row, keeping its height. */
    public void setRow(int row) {
        this.endRow += row - this.startRow;
        this.startRow = row;
    }

    public int getEndRow() {
        return endRow;
    }

    public int getLastRow() {
        return endRow;
    }

    public int getBottomRow() {
        return endRow;
    }

    public int getBottom() {
        return endRow;
    }

    public int getY2() {
        return endRow;
    }

    public void setEndRow(int row) {
        this.endRow = row;
    }

    public void setBottom(int row) {
        this.endRow = row;
    }

    public int getRowCount() {
        return endRow - startRow + 1;
    }

    // ---- columns ----

    public int getStartCol() {
        return startCol;
    }

    public int getStartColumn() {
        return startCol;
    }

    public int getFirstCol() {
        return startCol;
    }

    public int getFirstColumn() {
        return startCol;
    }

    public int getLeftCol() {
        return startCol;
    }

    public int getLeft() {
        return startCol;
    }

    public int getMinColumn() {
        return Math.min(startCol, endCol);
    }

    public int getCol() {
        return startCol;
    }

    public int getColumn() {
        return startCol;
    }

    public int getX() {
        return startCol;
    }

    public int getX1() {
        return startCol;
    }

    public void setStartCol(int col) {
        this.startCol = col;
    }

    public void setLeft(int col) {
        this.startCol = col;
    }

    /** Moves the block to start at the column, keeping its width. */
    public void setColumn(int col) {
        this.endCol += col - this.startCol;
        this.startCol = col;
    }

    public int getEndCol() {
        return endCol;
    }

    public int getEndColumn() {
        return endCol;
    }

    public int getLastCol() {
        return endCol;
    }

    public int getLastColumn() {
        return endCol;
    }

    public int getRightCol() {
        return endCol;
    }

    public int getRight() {
        return endCol;
    }

    public int getX2() {
        return endCol;
    }

    public void setEndCol(int col) {
        this.endCol = col;
    }

    public void setEndColumn(int col) {
        this.endCol = col;
    }

    public void setRight(int col) {
        this.endCol = col;
    }

    public int getColumnCount() {
        return endCol - startCol + 1;
    }

    // ---- absolute edges ----

    public void setStartRowAbsolute(boolean b) {
        this.startRowAbsolute = b;
    }

    public boolean isStartRowAbsolute() {
        return startRowAbsolute;
    }

    public void setEndRowAbsolute(boolean b) {
        this.endRowAbsolute = b;
    }

    public boolean isEndRowAbsolute() {
        return endRowAbsolute;
    }

    public void setStartColAbsolute(boolean b) {
        this.startColAbsolute = b;
    }

    public boolean isStartColAbsolute() {
        return startColAbsolute;
    }

    public void setEndColAbsolute(boolean b) {
        this.endColAbsolute = b;
    }

    public boolean isEndColAbsolute() {
        return endColAbsolute;
    }

    // ---- book ----

    public String getBookName() {
        return bookName;
    }

    public String getWorkbookName() {
        return bookName;
    }

    public String getDocName() {
        return bookName;
    }

    public String getSourceName() {
        return bookName;
    }

    public String getSheetName() {
        return bookName;
    }

    public void setBookName(String name) {
        this.bookName = name;
    }

    public String getPath() {
        return path;
    }

    public String getBookPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /** The path of the book without its file name, as written before the book name. */
    public String getPrefix() {
        return directory != null ? directory : "";
    }

    /** 0 for the book of the reference itself, 1 for another book. */
    public int getDocType() {
        return isLinked() ? 1 : 0;
    }

    /** True when the reference names another book. */
    public boolean isLinked() {
        return (path != null && path.length() > 0) || (bookName != null && bookName.length() > 0);
    }

    /** True when the block has more than one cell. */
    public boolean isRange() {
        return startRow != endRow || startCol != endCol || startSheet != endSheet;
    }

    // ---- position in a list ----

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCurrentIndex() {
        return index;
    }

    public int getSelectionIndex() {
        return index;
    }

    public int getSeqIndex() {
        return index;
    }

    public int getSubIndex() {
        return index;
    }

    public int getRowIndex() {
        return startRow;
    }

    /** The block as text, e.g. "R2C3:R4C5" (rows and columns counted from 1). */
    public String getText() {
        return "R" + (startRow + 1) + "C" + (startCol + 1) + (isRange() ? ":R" + (endRow + 1) + "C" + (endCol + 1) : "");
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public void setStartColumn(int col) {
        this.startCol = col;
    }

    public void setFirstRow(int row) {
        this.startRow = row;
    }

    public void setStartColumnAbsolute(boolean b) {
        this.startColAbsolute = b;
    }

    public void setEndColumnAbsolute(boolean b) {
        this.endColAbsolute = b;
    }

    /** The index of the book among the open documents, or -1 for the book of the reference itself. */
    public int getBookIndex(AppSystem app) {
        if (app == null || app.getDoorManager() == null || bookName == null) {
            return -1;
        }
        java.util.Vector docs = app.getDoorManager().getDocuments();
        for (int i = 0; i < docs.size(); i++) {
            if (bookName.equals(((emo.doors.AppDocument) docs.elementAt(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The key of the referenced book: its path when it has one, else its name. */
    public String getDocumentId() {
        return path != null && path.length() > 0 ? path : bookName;
    }

    /** The key of the first sheet within the book. */
    public int getSheetKey() {
        return startSheet;
    }
}
