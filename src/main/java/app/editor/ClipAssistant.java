package app.editor;

import app.base.CellRecord;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DoorRange;
import emo.ss1.Sheet;

/**
 * The source or target area of a copy, cut or paste between sheets.
 */
public interface ClipAssistant extends CellRecord {

    Sheet getSheet();

    /** The area as one range. */
    CellRange getRange();

    Sheet getSourceSheet();

    Sheet getSheetRef();

    IWorkbook getWorkbook();

    IWorkbook getBook();

    String getBookName();

    String getName();

    String getSheetName();

    int getSheetIndex();

    int getSheetId();

    int getRow();

    int getColumn();

    int getStartRow();

    int getStartCol();

    int getStartColumn();

    int getRowCount();

    int getColumnCount();

    int getColCount();

    int getWidth();

    int getHeight();

    int getRowSpan();

    int getColumnSpan();

    DoorRange[] getRanges();

    boolean isMultiArea();

    boolean isMultiRange();

    int getAreaCount();

    int getRangeCount();

    boolean isWholeSheet();

    boolean isSingleSelection();

    boolean isEmpty();

    boolean isCut();

    boolean isArrayRange();

    /** null when the area can be the source, else the key of the message to show. */
    String checkRange(byte flag);

    String validate(byte flag);

    /** "CORRECT" when the area can take the paste, else the key of the message to show. */
    String checkPaste(byte flag);

    String validateTarget(byte flag);

    ExtendedAttribute getCell(AppDocument doc, int row, int col);

    void setDataBinder(AppDocument doc);

    String getBookId();

    IWorkbook getBookModel();

    int sheetIndex();

    /** Position of the area's book among the open documents. */
    int bookIndex();

    /** True when the area's book is not one of the open documents (the clip came from outside). */
    default boolean isExternalSource() {
        return bookIndex() < 0;
    }

    java.util.Vector getMergedRanges();

    String getFilePath();

    int getEndRow();

    int getEndColumn();

    void setStartRow(int row);

    void setStartColumn(int col);

    void setSourceIndex(int index);

    void setTargetIndex(int index);

    boolean isFlagged();

    void setFlagged(boolean flagged);

    boolean isOwnsFormat();

    app.solid.image.CellStyle getCellStyle(AppDocument doc, int row, int col);

    DoorRange[] getSourceRanges();

    boolean isFullRange();

    boolean isPersistent();

    boolean isNoLink();

    // The clip record side of an assistant (what a clip asks of the area it holds).

    /** Binds the area to a document, copying what it needs from it. */
    void bind(AppDocument doc);

    void unbind(AppDocument doc);

    void setChildren(CellRecord[] children);

    CellRecord[] getChildren();

    /** Style attribute index of a cell of the area (cell, then row, column and sheet default). */
    int getAttrIndexAt(AppDocument document, int row, int col);

    /** Height of the row at an offset from the first row of the area. */
    int getRowValue(int index);

    /** Width of the column at an offset from the first column of the area. */
    int getColValue(int index);

    boolean isRowFlagged(int index);

    /** Style attribute indexes of the rows of the area (one per row), as kept when it was copied. */
    int[] getRowAttrs();

    /** Style attribute indexes of the columns of the area (one per column), as kept when it was copied. */
    int[] getColAttrs();

    boolean isColFlagged(int index);

    java.util.ArrayList getCellSpans(emo.system.link.ClipItem item);

    void onPaste(emo.system.link.ClipItem item);

    void dispatch(int reason, Object... param);

    boolean checkFlag(int flag);

    Object query(int code, Object... param);

    int getKind();

    /** The style of the clipped area: the one of its first cell on its sheet (-1 without a sheet). */
    default int getStyleId() {
        Sheet sheet = getSheet();
        return sheet == null ? -1 : sheet.getStyleIndex(getStartRow(), getStartCol());
    }

    emo.doors.undo.CellCommand createHandler(emo.system.link.ClipItem item, byte type);

    /** 0 while the area is bound to its book; 1 once it is detached from it (checkFlag 15). */
    default int getStatus() {
        return checkFlag(15) ? 1 : 0;
    }

    /** True when the area's sheet is protected: it cannot be pasted as a table of its own. */
    default boolean isLocked() {
        Sheet sheet = getSheet();
        return sheet != null && sheet.isProtected();
    }

    /** The assistant is of the kind when getKind gives it. */
    @Override
    default boolean hasFlag(int kind) {
        return getKind() == kind;
    }

    /** The value asked by query with the key as code. */
    @Override
    default Object getAttr(int key) {
        return query(key);
    }

    // ---- asked by the paste (app.paste.ClipPasteHelper) ----

    /** True when the area keeps its own copied data (a data binder), so it can be pasted as it is. */
    default boolean hasOwnData() {
        return false;
    }

    /**
     * True when the area was copied as values only (its formulas are pasted as their results);
     * the areas copied in this tree keep their formulas.
     */
    default boolean isValuesOnly() {
        return false;
    }

    /** Marks the area as pasted (its clip was used by a paste). */
    default void setPasted(boolean pasted) {
    }

    /** Tells the area whether the objects copied with it include a chart. */
    default void setHasChart(boolean hasChart) {
    }

    /** True when the area may hold drawn objects with text (their text nodes are collected). */
    default boolean hasTextObjects() {
        return false;
    }

    /** The document that keeps the area's copied data; doc when the area keeps none of its own. */
    default AppDocument getDataBinder(AppDocument doc) {
        return doc;
    }

    /** Keeps the text nodes of the drawn objects copied with the area. */
    default void setTextNodes(CellRecord[] nodes) {
    }

    /** The sources of the cells of the area (rows x columns), or null when none are kept. */
    default app.text.control.CellSource[][] getCellSources() {
        return null;
    }
    // ---- checks of the paste code over the members above ----

    /** True while the area still lies on a sheet and holds cells. */
    default boolean isValid() {
        return getSheet() != null && !isEmpty();
    }

    /** True when a merged range of the sheet meets the area. */
    default boolean isMerged() {
        java.util.Vector merged = getMergedRanges();
        if (merged == null) {
            return false;
        }
        int r1 = getRow();
        int c1 = getColumn();
        int r2 = r1 + Math.max(getRowCount(), 1) - 1;
        int c2 = c1 + Math.max(getColumnCount(), 1) - 1;
        for (int i = 0; i < merged.size(); i++) {
            Object m = merged.get(i);
            if (m instanceof CellRange && ((CellRange) m).intersects(r1, c1, r2, c2)) {
                return true;
            }
        }
        return false;
    }

    /** Sets the range cleared after the paste: the area itself (a cut) or none (null). */
    void setCutRange(CellRange range);

    /** Keeps the cells of the area as they are now (an area without a cell snapshot keeps nothing). */
    default void cacheContent(AppDocument doc) {
    }

    /** A cut area may not be pasted where it would meet a list only in part (message w11417). */
    default boolean rejectsOverlap() {
        return isCut();
    }

    /** True when a copied cell of the source sheet has a comment (paste special's comments box). */
    default boolean hasComments() {
        Sheet sheet = getSourceSheet();
        return sheet != null && sheet.hasCommentsIn(getStartRow(), getStartColumn(), getEndRow(), getEndColumn());
    }
    // The selection in the order the link handles take it (ClipLinkFactory -> CellRange(startX, startY, endX, endY)):
    // X runs over rows, Y over columns.
    default int getSelHeight() {
        return getColumnCount();
    }
    default int getSelStartX() {
        return getStartRow();
    }
    default int getSelStartY() {
        return getStartCol();
    }
    default int getSelWidth() {
        return getRowCount();
    }
}
