package app.sheet.layout;

import app.solid.image.RangeArea;
import app.editor.FilterItem;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialog.protect.CellUnlockDialog;
import app.editor2.SheetView;

import app.paste.CellRange;
import emo.sheet.Cell2;
import app.system.AppSystem;

import java.util.Vector;

/**
 * Utility methods for selection management, filter operations and lock management.
 */
public class SelectionHelper {

    public static final int[] EMPTY_ARRAY = {};

    public static void updateSelectionFlag(Sheet sheet) {
        AppSystem system = sheet.getDocument().getSystem();
        SheetView sv = (SheetView) system.getCurrentPage();
        boolean isProtected = sheet.isProtected();
        if (isProtected && !((sheet.getProtectionFlags() & 8192) != 0)) {
            sv.getObjectMediator().deSelectAll(true);
            if (sv.getChartMediator() != null) {
                sv.getChartMediator().call(6, null);
            }
            sv.getSelectionController().refreshSelection();
        }
        system.getPageManager().selectionMode = isProtected ? 1 : 0;
        system.getActionRouter().reset();
    }

    public static Vector collectHitItems(Sheet sheet, int row, int col, boolean dialog) {
        if (sheet == null || !sheet.isProtected()) return null;
        FilterItem[] fis = ((Cell2) sheet).getFilterItems();
        int num;
        if (fis == null || (num = fis.length) < 1) return null;
        // element 0 holds the index of an unlocked item, -1 while none is found
        Vector items = new Vector<>();
        items.add(-1);
        boolean hit = false;
        for (int i = 0; i < num; i++) {
            FilterItem fi = fis[i];
            RangeArea[] rañ = fi.getRanges(sheet);
            if (rañ == null) return null;
            for (int rdx = rañ.length - 1; rdx >= 0; rdx--) {
                if (rañ[rdx].firstRow <= row && (rañ[rdx].lastRow < 0 ? rañ[rdx].firstRow : rañ[rdx].lastRow) >= row && rañ[rdx].firstCol <= col && (rañ[rdx].lastCol < 0 ? rañ[rdx].firstCol : rañ[rdx].lastCol) >= col) {
                    hit = true;
                    items.add(fi);
                }
            }
        }
        if (!hit) return null;
        if (dialog) {
            for (int i = 1; i < items.size(); i++) {
                if (((Cell2) sheet).isUnlocked((FilterItem) items.get(i))) {
                    items.set(0, i);
                    return items;
                }
            }
            new CellUnlockDialog(sheet.getDocument().getSystem().getMainFrame(), sheet, items);
        }
        return items;
    }

    // ---- Flag utilities ----

    public static boolean hasFlaggedCellsInView(IWorkbook book) {
        return hasFlaggedCellInRanges(book.getActiveSheet(), book.getSelectedRanges());
    }

    public static boolean hasFlaggedCellsInSelection(Sheet sheet) {
        return hasFlaggedCellInRanges(sheet, sheet.getSelectedRanges());
    }

    public static boolean hasFlaggedCellInRanges(Sheet sh, Vector ranges) {
        if (ranges == null) return false;
        for (int i = 0, count = ranges.size(); i < count; i++) {
            CellRange sel = (CellRange) ranges.elementAt(i);
            for (int row = sel.getStartRow(); row <= sel.getEndRow(); row++) {
                for (int col = sel.getStartColumn(); col <= sel.getEndColumn(); col++) {
                    app.solid.image.CellStyle style = sh.getCellStyle(row, col);
                    if (style != null && style.flagged) return true;
                }
            }
        }
        return false;
    }

    public static boolean hasFlaggedCellInRect(Sheet sheet, int r1, int c1, int r2, int c2) {
        for (int r = r1; r <= r2; r++) {
            for (int c = c1; c <= c2; c++) {
                app.solid.image.CellStyle style = sheet.getCellStyle(r, c);
                if (style != null && style.flagged) return true;
            }
        }
        return false;
    }

    public static boolean hasLockedCellInRect(Sheet sheet, int r1, int c1, int r2, int c2) {
        for (int r = r1; r <= r2; r++) {
            for (int c = c1; c <= c2; c++) {
                if (isLocked(sheet.getCellStyle(r, c))) return true;
            }
        }
        return false;
    }

    /**
     * Whether a cell of the style is locked on a protected sheet: a cell with no style of its own, or
     * whose style does not set the lock (lockedSet: Format > Cells' protection page, the lock command),
     * has the default one, which locks. A typed value's style sets no lock.
     */
    public static boolean isLocked(app.solid.image.CellStyle style) {
        return style == null || style.locked || !style.lockedSet;
    }

    /** Whether a cell of the block has the hidden (formula hidden) protection attribute. */
    public static boolean isHiddenRange(Sheet sheet, int r1, int c1, int r2, int c2) {
        for (int r = r1; r <= r2; r++) {
            for (int c = c1; c <= c2; c++) {
                app.solid.image.CellStyle style = sheet.getCellStyle(r, c);
                if (style != null && (style.hidden || style.formulaHidden)) return true;
            }
        }
        return false;
    }

    // ---- Filter utilities ----

    public static FilterItem findItemContainingRect(Sheet sheet, int r1, int c1, int r2, int c2) {
        FilterItem[] items = ((Cell2) sheet).getFilterItems();
        if (items == null) return null;
        for (FilterItem fi : items) {
            RangeArea[] ranges = fi.getRanges(sheet);
            if (ranges == null) return null;
            for (int k = ranges.length - 1; k >= 0; --k) {
                int ar1 = ranges[k].firstRow;
                int ar2 = ranges[k].lastRow == -1 ? ar1 : ranges[k].lastRow;
                int ac1 = ranges[k].firstCol;
                int ac2 = ranges[k].lastCol == -1 ? ac1 : ranges[k].lastCol;
                if (ar1 <= r1 && ar2 >= r2 && ac1 <= c1 && ac2 >= c2) return fi;
            }
        }
        return null;
    }


    /**
     * Whether a locked cell of a protected sheet may be edited (SheetActionHandler hyperlink):
     * the result's first element is the allowed edit range index, -1 to stop silently; null when the
     * cell lies in no range users may edit (the caller shows w11392). The sheet keeps no edit ranges
     * for single cells here, so a locked cell gives null.
     */
    public static java.util.Vector checkRange(emo.ss1.Sheet sheet, int row, int col, boolean showDialog) {
        return null;
    }
}
