package app.editor;

import app.paste.CellRange;
import emo.ss1.Sheet;

/**
 * The selection check of a sheet: sheet protection. A protected sheet whose options forbid selecting
 * locked cells (option bit 1) or unlocked cells (option bit 2) refuses ranges that hold such cells
 * (the same bits the cell mouse handler tests); any other sheet accepts every range.
 */
public class RangeChecker {

    private final Sheet sheet;

    public RangeChecker(Sheet sheet) {
        this.sheet = sheet;
    }

    /** Whether the ranges may be selected on the sheet. */
    public boolean accepts(CellRange[] ranges) {
        Sheet s = this.sheet;
        if (s == null || ranges == null || !s.isProtected()) {
            return true;
        }
        int flags = s.getProtectionFlags();
        boolean lockedOk = (flags & 1) != 0;
        boolean unlockedOk = (flags & 2) != 0;
        if (lockedOk && unlockedOk) {
            return true;
        }
        if (!lockedOk && !unlockedOk) {
            return false;
        }
        // Cells past the used area all look like the first cell past it, so only that one is read.
        int lastRow = s.getLastRow() + 1;
        int lastCol = s.getLastColumn() + 1;
        for (CellRange range : ranges) {
            if (range == null) {
                continue;
            }
            int r2 = Math.min(range.getEndRow(), Math.max(range.startRow, lastRow));
            int c2 = Math.min(range.getEndCol(), Math.max(range.startCol, lastCol));
            for (int r = Math.max(range.startRow, 0); r <= r2; r++) {
                for (int c = Math.max(range.startCol, 0); c <= c2; c++) {
                    app.solid.image.CellStyle style = s.getCellStyle(r, c);
                    boolean locked = app.sheet.layout.SelectionHelper.isLocked(style);
                    if (locked ? !lockedOk : !unlockedOk) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
