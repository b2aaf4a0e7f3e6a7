package app.sheet.util;

import app.formula2.operand.Operand;
import app.reference.CellReference;
import app.solid.image.RangeArea;
import app.util.RefDecoder;
import emo.ss1.Sheet;

/**
 * Resolves the reference operand of a formula into a CellReference (rows, columns, flags, sheet,
 * book file) as macro calls pass it on. The sheet index is that of the formula's sheet: the sheet
 * of a reference into another sheet is known only by its entry in the book's reference table.
 */
public class ReferenceResolver {

    /** The reference of the operand; a single cell gives the same first and last row/column. */
    public static CellReference resolve(Operand operand, Sheet sheet) {
        RangeArea area = RefDecoder.decode(operand, sheet);
        CellReference ref = new CellReference();
        ref.startRow = area.firstRow;
        ref.startRowFlag = area.firstRowAbsolute;
        ref.startCol = area.firstCol;
        ref.startColFlag = area.firstColAbsolute;
        ref.endRow = area.lastRow != -1 ? area.lastRow : area.firstRow;
        ref.endRowFlag = area.lastRow != -1 ? area.lastRowAbsolute : area.firstRowAbsolute;
        ref.endCol = area.lastCol != -1 ? area.lastCol : area.firstCol;
        ref.endColFlag = area.lastCol != -1 ? area.lastColAbsolute : area.firstColAbsolute;
        ref.sheetIndex = sheet != null ? sheet.getIndex() : -1;
        ref.sheetFlag = area.code == 17 || area.code == 18;
        ref.directory = area.bookDir;
        ref.fileName = area.bookFile;
        return ref;
    }
}
