package app.sheet.model;

import app.formula2.operand.Operand;
import emo.ss1.Workbook;

/**
 * Adjusts the references of formula tokens when sheets are moved or copied between books.
 */
public interface RefAdjuster {

    /** Adjusts a reference within one book; false when it cannot be kept. */
    boolean adjustLocal(Operand token, Workbook source, Workbook target);

    /** Adjusts a reference moved from the source book to the target book; false when it cannot be kept. */
    boolean adjust(Operand token, Workbook source, Workbook target);

    /** True when the sheet with the id is among the sheets being moved. */
    boolean containsSheet(int sheetId);
}
