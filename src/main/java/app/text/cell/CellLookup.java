package app.text.cell;

import app.core.layout.style.CellText;
import emo.doors.ChangeLog;

/**
 * Reads the text cell of a text sheet (the comment sheet or the cell sheet of a drawn object's
 * text). Plain stand-in of the text-layout engine: it gives back the run stored at the row and
 * column; a plain value becomes a run without a style of its own.
 */
public final class CellLookup {

    private CellLookup() {
    }

    /** The text run at the row and column of the sheet (an empty run without style when none). */
    public static CellText getCell(ChangeLog sheet, int row, int col) {
        Object value = sheet == null ? null : sheet.getValue(row, col);
        if (value instanceof CellText) {
            return (CellText) value;
        }
        return new CellText(-1, value == null ? null : String.valueOf(value), null);
    }
}
