package app.editor;

import app.base.CellRecord;
import app.paste.CellRange;
import emo.doors.Document2;
import emo.doors.DoorRange;
import emo.ss1.Sheet;

/**
 * The source or target area of a copy, cut or paste between sheets.
 */
public interface ClipAssistant extends CellRecord {

    Sheet getSheet();

    Sheet getSourceSheet();

    Sheet getSheetRef();

    Workbook2 getWorkbook();

    Workbook2 getBook();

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

    ExtendedAttribute getCell(Document2 doc, int row, int col);

    void setDataBinder(Document2 doc);
}
