/*
 * Keeps a sheet's filter and the document's record table in step when rows or columns are inserted
 * or deleted. The filter holds a start and end row, a first and last column, one criteria cell per
 * column and a parallel row-index array. Check methods report whether an insert band cuts through
 * the filter's first row or through a door range. Methods that change the filter clone it into an
 * EditCommand first, then edit it in place, store it back with setFilterInfo and set the sheet's
 * modified flag. Row-style entries in the sheet's ChangeLog are shifted or cleared with the
 * filter, and the span methods move the column or row fields of matching record entries.
 */
package app.door.check;

import emo.sheet.Cell2;
import app.link.area.CellHolder;
import emo.doors.undo.EditCommand;
import app.filter.FilterController;
import app.doors.shift.DoorShifter;
import app.editor.IWorkbook;
import app.editor.FilterInfo;
import emo.ss1.Sheet;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.DoorRange;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;

import java.awt.Color;
import java.util.Vector;

/**
 * Row/column insert, delete, and range-shift with filter and span remapping.
 */
public class GridEditor {

    /**
     * Passes every argument straight to DoorShifter.clearRange and returns its command unchanged;
     * the filter is not consulted here.
     */
    public static CellCommand insertRows(IWorkbook book, Sheet sheet, int r, int c, int rows, int cols) {
        return DoorShifter.clearRange(book, sheet, r, c, rows, cols);
    }

    /**
     * Only forwards to insertRows with the same arguments.
     */
    public static CellCommand insertRowsChecked(IWorkbook book, Sheet sheet, int r, int c, int rows, int cols) {
        return insertRows(book, sheet, r, c, rows, cols);
    }

    /**
     * Returns false when the column band c..c+count-1 overlaps the filter columns and r is at or
     * above the filter start row, provided the band covers only part of the filter or the filter
     * is not excluding edges. Example: filter columns 2..5 with start row 3; r=1, c=4, count=3
     * gives band 4..6, which overlaps and starts right of column 2, so the result is false. A null
     * sheet or a missing filter gives true.
     */
    public static boolean isInsertClear(Sheet sheet, int r, int c, int count) {
        boolean result = true;
        if (sheet != null) {
            FilterInfo filterInfo = ((Sheet) sheet).getFilterInfo();
            if (filterInfo != null) {
                // endCol is one past the band, so each comparison below subtracts 1 from it.
                int endCol = c + count;
                int startRow = filterInfo.getStartRow();
                int csc = filterInfo.getFirstCol();
                int cec = filterInfo.getLastCol();
                if (r <= startRow && csc <= endCol - 1 && cec >= c &&
                        (csc < c || cec > endCol - 1 || !filterInfo.isExcludingEdges())) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns false when the filter start row lies in rows r..r+count-1 and c is strictly right of
     * the first filter column but not past the last. Example: start row 5, columns 2..6, r=4,
     * count=3 covers rows 4..6; c=3 gives false, while c=2 gives true because c > csc fails. A
     * null sheet or a missing filter gives true.
     */
    public static boolean isClearOfRowSpan(Sheet sh, int r, int c, int count) {
        boolean result = true;
        if (sh != null) {
            FilterInfo fi = ((Sheet) sh).getFilterInfo();
            if (fi != null) {
                int lastRow = r + count - 1;
                int startRow = fi.getStartRow();
                int csc = fi.getFirstCol();
                int cec = fi.getLastCol();
                if (startRow >= r && startRow <= lastRow && c > csc && c <= cec) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Models the filter's first row as a rectangle one row tall and span columns wide. The result
     * is false only when SheetUtil reports that this rectangle and the given one overlap but
     * rectContains, with the same argument order, does not hold. Otherwise it is true, including
     * for a null sheet or a missing filter.
     */
    public static boolean overlapsMergedSpan(Sheet sh, int r, int c, int count, int cols) {
        boolean result = true;
        if (sh != null) {
            FilterInfo fi = ((Sheet) sh).getFilterInfo();
            if (fi != null) {
                int startRow = fi.getStartRow();
                int sc = fi.getFirstCol();
                int ec = fi.getLastCol();
                int span = ec - sc + 1;
                if (SheetUtil.rectsOverlap(startRow, sc, 1, span, r, c, count, cols) &&
                        !SheetUtil.rectContains(startRow, sc, 1, span, r, c, count, cols)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Same test as isInsertClear.
     */
    public static boolean canInsertRows(Sheet sheet, int r, int c, int count) {
        return isInsertClear(sheet, r, c, count);
    }

    /**
     * lastCol is the inclusive end of the band c..c+count-1. A range blocks the band, giving
     * false, only when its left value is greater than r and its top..bottom crosses an edge of the
     * band: top <= lastCol < bottom, or top < c <= bottom. Ranges wholly inside or wholly outside
     * the band do not block. Example: c=3, count=2 gives lastCol 4, and a range with top 4 and
     * bottom 6 crosses it. A null vector gives true.
     */
    public static boolean isFreeOfDoorsVertical(Sheet sh, int r, int c, int count) {
        int lastCol = c + count - 1;
        Vector doors = sh.getDoorRanges();
        if (doors != null) {
            int index = doors.size();
            // The post-decrement tests the old index, so the get below reads indexes size-1 down
            // to 0, and true is returned once all have been read.
            do {
                if (index-- <= 0) {
                    return true;
                }
                DoorRange range = (DoorRange) doors.get(index);
                if (range.getLeft() > r &&
                        ((range.getTop() <= lastCol && range.getBottom() > lastCol) ||
                                (range.getTop() < c && range.getBottom() >= c))) {
                    return false;
                }
            } while (true);
        }
        return true;
    }

    /**
     * Mirror of isFreeOfDoorsVertical with the axes swapped: top is compared to c, and left..right
     * is tested against the row band r..r+count-1.
     */
    public static boolean isFreeOfDoorsHorizontal(Sheet sh, int r, int c, int count) {
        int lastRow = r + count - 1;
        Vector doors = sh.getDoorRanges();
        if (doors != null) {
            int index = doors.size();
            do {
                if (index-- <= 0) {
                    return true;
                }
                DoorRange range = (DoorRange) doors.get(index);
                if (range.getTop() > c &&
                        ((range.getLeft() <= lastRow && range.getRight() > lastRow) ||
                                (range.getLeft() < r && range.getRight() >= r))) {
                    return false;
                }
            } while (true);
        }
        return true;
    }

    /**
     * Acts only when r is at or above the filter end row. The end row always grows by count, and
     * the start row grows only when the insert is at or above it. Example: filter rows 4..10 with
     * 3 rows inserted at 6 becomes 4..13; inserted at 2 it becomes 7..13. Returns null when there
     * is no filter or r is past the end row.
     */
    public static CellCommand shiftRowsDown(Sheet sheet, int r, int count) {
        EditCommand ch = null;
        if (sheet != null) {
            FilterInfo filterInfo = ((Sheet) sheet).getFilterInfo();
            if (filterInfo != null) {
                int startRow = filterInfo.getStartRow();
                int endRow = filterInfo.getEndRow();
                if (r <= endRow) {
                    // The clone is taken before setStartRow and setEndRow, so the command holds
                    // the old bounds while filterInfo itself is then edited in place.
                    ch = new EditCommand(sheet, (FilterInfo) ((DoorsObject) filterInfo).clone());
                    if (r <= startRow) {
                        filterInfo.setStartRow(startRow + count);
                    }
                    filterInfo.setEndRow(endRow + count);
                    ((Sheet) sheet).setFilterInfo(filterInfo);
                    shiftCellStyles(sheet, r, count);
                    // The same flag value is set after every filter change in this class.
                    sheet.setModifiedFlags(34359738368L);
                }
            }
        }
        return ch;
    }

    /**
     * Rewrites the three ChangeLog entries keyed (0,0), (0,1) and (0,2) through shiftIndexes. An
     * entry that is not an int[] is written back as null. Nothing happens if the sheet, its
     * workbook or its ChangeLog is null.
     */
    public static void shiftCellStyles(Sheet sheet, int r, int delta) {
        if (sheet != null) {
            IWorkbook book = sheet.getWorkbook();
            if (book != null) {
                ChangeLog cl = book.getChangeLog(sheet.getSheetIndex());
                if (cl != null) {
                    cl.setValue(0, 0, shiftIndexes(cl.getValue(0, 0), r, delta));
                    cl.setValue(0, 1, shiftIndexes(cl.getValue(0, 1), r, delta));
                    cl.setValue(0, 2, shiftIndexes(cl.getValue(0, 2), r, delta));
                }
            }
        }
    }

    /**
     * Adds delta to every entry at or above r and returns the same array, changed in place.
     * Example: [2,5,8] with r=5 and delta=3 becomes [2,8,11]. An empty array comes back unchanged,
     * and a value that is not an int[], null included, gives null.
     */
    public static int[] shiftIndexes(Object obj, int r, int delta) {
        if (obj instanceof int[]) {
            int[] idx = (int[]) obj;
            if (idx.length > 0) {
                int i = idx.length;
                while (i-- > 0) {
                    if (idx[i] >= r) {
                        idx[i] += delta;
                    }
                }
            }
            return idx;
        }
        return null;
    }

    /**
     * Three cases by insert column c. At or left of the first filter column, the whole filter
     * moves right by count. Inside the filter, it widens and gains count blank criteria slots at
     * offset c - csc. Right of the last column, nothing changes and null is returned.
     */
    public static CellCommand insertColumns(Sheet sheet, int c, int count) {
        EditCommand ch = null;
        if (sheet != null) {
            FilterInfo filterInfo = ((Sheet) sheet).getFilterInfo();
            if (filterInfo != null) {
                int csc = filterInfo.getFirstCol();
                int cec = filterInfo.getLastCol();
                if (c <= csc) {
                    ch = new EditCommand(sheet, (FilterInfo) ((DoorsObject) filterInfo).clone());
                    filterInfo.setFirstCol(filterInfo.getFirstCol() + count);
                    filterInfo.setLastCol(filterInfo.getLastCol() + count);
                    ((Sheet) sheet).setFilterInfo(filterInfo);
                    sheet.setModifiedFlags(34359738368L);
                } else if (c >= csc && c <= cec) {
                    FilterController fc = filterInfo.getFilter();
                    if (fc == null) {
                        fc = new FilterController();
                        filterInfo.setFilter(fc);
                    }
                    // suppressRefresh stays true while the arrays are rebuilt and is reset only at
                    // the end of this branch.
                    fc.suppressRefresh = true;
                    ch = new EditCommand(sheet, (FilterInfo) ((DoorsObject) filterInfo).clone());
                    Cell2[] sca = filterInfo.getCriteria();
                    int newLength = sca.length + count;
                    // Example: csc=2 with 4 criteria (columns 2..5) and count=2 inserted at c=4
                    // gives firstSplit 2, secondSplit 2, thirdStart 4 and length 6. Old slots 0..1
                    // stay, slots 2..3 get new Cell2 objects, and old slots 2..3 move to 4..5; the
                    // last column goes from 5 to 7.
                    int firstSplit = c - csc;
                    int secondSplit = sca.length - firstSplit;
                    int thirdStart = firstSplit + count;
                    Cell2[] nsca = new Cell2[newLength];
                    System.arraycopy(sca, firstSplit, nsca, thirdStart, secondSplit);
                    System.arraycopy(sca, 0, nsca, 0, firstSplit);
                    for (int i = firstSplit; i < thirdStart; i++) {
                        nsca[i] = new Cell2();
                    }
                    // New row-index slots in the gap keep the int array default of 0. rIdx must be
                    // at least as long as the criteria array, or the copies throw
                    // IndexOutOfBoundsException.
                    int[] rIdx = filterInfo.getRowIndexes();
                    int[] nrIdx = new int[newLength];
                    System.arraycopy(rIdx, 0, nrIdx, 0, firstSplit);
                    System.arraycopy(rIdx, firstSplit, nrIdx, thirdStart, secondSplit);
                    filterInfo.setLastCol(filterInfo.getLastCol() + count);
                    filterInfo.setCells(nsca);
                    filterInfo.setRowIndexes(nrIdx);
                    ((Sheet) sheet).setFilterInfo(filterInfo);
                    onFilterChanged();
                    sheet.setModifiedFlags(34359738368L);
                    fc.suppressRefresh = false;
                }
            }
        }
        return ch;
    }

    // Called after the filter columns are rebuilt; has no effect.
    private static void onFilterChanged() {
    }

    /**
     * The column band c..c+cols-1 and the row test only decide whether to act; the shift itself
     * uses just r and rows. Returns null when the band misses the filter columns or r is past the
     * end row.
     */
    public static CellCommand insertRowsIfInRange(Sheet sheet, int r, int c, int rows, int cols) {
        if (sheet != null) {
            FilterInfo filterInfo = ((Sheet) sheet).getFilterInfo();
            if (filterInfo != null) {
                int ec = c + cols - 1;
                if (ec >= filterInfo.getFirstCol() && c <= filterInfo.getLastCol() &&
                        r <= filterInfo.getEndRow()) {
                    return shiftRowsDown(sheet, r, rows);
                }
            }
        }
        return null;
    }

    /**
     * Moves the filter right by cols only when rows r..r+rows-1 include the start row and c is at
     * or left of the first column. Example: start row 3, columns 5..8; r=1, rows=4, c=2, cols=3
     * makes the filter columns 8..11. In every other case null is returned.
     */
    public static CellCommand insertColumnsIfSpanned(Sheet sheet, int r, int c, int rows, int cols) {
        EditCommand ch = null;
        if (sheet != null) {
            FilterInfo filterInfo = ((Sheet) sheet).getFilterInfo();
            if (filterInfo != null) {
                int startRow = filterInfo.getStartRow();
                int csc = filterInfo.getFirstCol();
                int cec = filterInfo.getLastCol();
                if (r <= startRow &&
                        r + rows - 1 >= startRow &&
                        c <= csc) {
                    ch = new EditCommand(sheet, (FilterInfo) ((DoorsObject) filterInfo).clone());
                    filterInfo.setFirstCol(csc + cols);
                    filterInfo.setLastCol(cec + cols);
                    ((Sheet) sheet).setFilterInfo(filterInfo);
                    sheet.setModifiedFlags(34359738368L);
                }
            }
        }
        return ch;
    }

    /**
     * Deletes rows r..r+count-1 from the filter. Rows wholly above the start shift both bounds up
     * by count. A deletion that reaches the start row, or begins on it, removes the filter. A
     * deletion inside the filter shrinks the end by count, or cuts it to r-1 if it reaches past
     * the end. Example: filter 5..20; deleting 3 rows at 2 gives 2..17, and deleting 10 rows at 15
     * gives 5..14.
     */
    public static CellCommand deleteRows(Sheet sheet, int r, int count) {
        EditCommand ch = null;
        if (sheet != null) {
            FilterInfo filterInfo = ((Sheet) sheet).getFilterInfo();
            if (filterInfo != null) {
                // A deletion that starts below the filter returns before any command is made.
                if (r > filterInfo.getEndRow()) {
                    return null;
                }
                ch = new EditCommand(sheet, (FilterInfo) ((DoorsObject) filterInfo).clone());
                int startRow = filterInfo.getStartRow();
                int endRow = filterInfo.getEndRow();
                int lastRow = r + count - 1;
                if (r < startRow) {
                    if (lastRow < startRow) {
                        filterInfo.setStartRow(startRow - count);
                        filterInfo.setEndRow(endRow - count);
                    } else {
                        filterInfo = null;
                    }
                } else if (r == startRow) {
                    filterInfo = null;
                } else if (lastRow < endRow) {
                    filterInfo.setEndRow(endRow - count);
                } else {
                    filterInfo.setEndRow(r - 1);
                }
                // When the filter is removed, the command is discarded but still returned, and the
                // row styles of the old rows startRow..endRow are cleared.
                if (filterInfo == null) {
                    ((Sheet) sheet).setFilterInfo(null);
                    ch.discard();
                    clearRowStyles(sheet, startRow, endRow - startRow);
                } else {
                    ((Sheet) sheet).setFilterInfo(filterInfo);
                    sheet.setModifiedFlags(34359738368L);
                    shiftRowStyles(sheet, r, count);
                }
            }
        }
        return ch;
    }

    /**
     * The loop runs from r to r+cnt inclusive. deleteRows passes endRow-startRow, so filter 5..20
     * gives cnt 15 and rows 5..20 are all unhidden and set to black. Rows are reset and the three
     * entries under key 216 are nulled only when the ChangeLog exists.
     */
    public static void clearRowStyles(Sheet sheet, int r, int cnt) {
        if (sheet != null) {
            IWorkbook book = sheet.getWorkbook();
            if (book != null) {
                ChangeLog cl = book.getChangeLog(sheet.getSheetIndex());
                if (cl != null) {
                    for (int end = r + cnt, ix = r; ix <= end; ix++) {
                        sheet.setRowHidden(ix, false);
                        sheet.setRowColor(ix, Color.black);
                    }
                    cl.setValue(216, 2, (Object) null);
                    cl.setValue(216, 1, (Object) null);
                    cl.setValue(216, 0, (Object) null);
                }
            }
        }
    }

    /**
     * The entries (216,0) and (216,2) are handled as index lists and (216,1) as a two-value span,
     * each adjusted for n rows deleted from startRow. Results of null are written back as null.
     */
    public static void shiftRowStyles(Sheet sh, int startRow, int n) {
        if (sh == null) {
            return;
        }
        IWorkbook book = sh.getWorkbook();
        if (book == null) {
            return;
        }
        ChangeLog ch = book.getChangeLog(sh.getSheetIndex());
        if (ch == null) {
            return;
        }
        Object obj = ch.getValue(216, 0);
        ch.setValue(216, 0, adjustIndexList(obj, startRow, n));
        obj = ch.getValue(216, 1);
        ch.setValue(216, 1, adjustSpan(obj, startRow, n));
        obj = ch.getValue(216, 2);
        obj = adjustIndexList(obj, startRow, n);
        ch.setValue(216, 2, obj);
    }

    /**
     * Treats a as [first, last] and changes it in place for rows row..row+n-1 being deleted.
     * Example with rows 5..7 deleted: [2,6] becomes [2,4], [2,10] becomes [2,7], [9,12] becomes
     * [6,9], [6,10] becomes [5,7], and [5,7] gives null. An array that is not two long, or a value
     * that is not an int[], gives null.
     */
    public static int[] adjustSpan(Object obj, int row, int n) {
        if (obj instanceof int[]) {
            int[] a = (int[]) obj;
            if (a.length != 2) {
                return null;
            }
            int lastRow = row + n - 1;
            if (a[0] < row) {
                if (a[1] <= lastRow) {
                    a[1] = row - 1;
                } else {
                    a[1] -= n;
                }
            } else if (a[0] > lastRow) {
                a[0] -= n;
                a[1] -= n;
            } else if (a[1] > lastRow) {
                a[0] = row;
                a[1] -= n;
            } else {
                a = null;
            }
            return a;
        }
        return null;
    }

    /**
     * Entries below row stay, entries inside row..row+n-1 are marked -1, and higher entries drop
     * by n; compactIndexes then removes the markers. Example: [3,5,6,9] with row 5 and n=2 becomes
     * [3,-1,-1,7], then [3,7]. A -1 already in the list also stays below row and is removed. An
     * empty array gives null.
     */
    public static int[] adjustIndexList(Object obj, int row, int n) {
        if (obj instanceof int[]) {
            int[] a = (int[]) obj;
            if (a.length > 0) {
                int lastRow = row + n - 1;
                int index = a.length;
                while (index-- > 0) {
                    if (a[index] < row) {
                        continue;
                    }
                    if (a[index] >= row && a[index] <= lastRow) {
                        a[index] = -1;
                        continue;
                    }
                    a[index] -= n;
                }
            }
            return compactIndexes(a);
        }
        return null;
    }

    /**
     * Counts the -1 markers first. If all entries are markers, including an empty array, the
     * result is null; with none, the same array is returned; otherwise a shorter copy is returned
     * that keeps the other entries in order.
     */
    public static int[] compactIndexes(int[] a) {
        int nBlanks = 0;
        int index = a.length;
        while (index-- > 0) {
            if (a[index] == -1) {
                ++nBlanks;
            }
        }
        if (nBlanks == a.length) {
            return null;
        }
        if (nBlanks == 0) {
            return a;
        }
        int[] na = new int[a.length - nBlanks];
        int out = 0;
        int i = 0;
        int count = a.length;
        while (i < count) {
            if (a[i] != -1) {
                na[out++] = a[i];
            }
            ++i;
        }
        return na;
    }

    /**
     * Deletes columns startCol..startCol+n-1. If they cover the whole filter, the filter and its
     * row styles are cleared and null is returned with no command. Columns wholly left of the
     * filter shift it left by n. Any other overlap trims the criteria and row-index arrays.
     * Columns wholly right of the filter leave it alone.
     */
    public static CellCommand deleteColumns(Sheet sh, int startCol, int n) {
        EditCommand ch = null;
        if (sh != null) {
            FilterInfo fi = sh.getFilterInfo();
            if (fi != null) {
                int csc = fi.getFirstCol();
                int cec = fi.getLastCol();
                int endCol = startCol + n - 1;
                if (startCol <= csc && endCol >= cec) {
                    sh.setFilterInfo(null);
                    CellRange table = fi.getRange();
                    clearRowStyles(sh, table.getStartRow(), table.getRowCount());
                    return null;
                }
                if (endCol < csc) {
                    ch = new EditCommand(sh, (FilterInfo) ((DoorsObject) fi).clone());
                    fi.setFirstCol(fi.getFirstCol() - n);
                    fi.setLastCol(fi.getLastCol() - n);
                    sh.setFilterInfo(fi);
                    sh.setModifiedFlags(34359738368L);
                } else if ((startCol >= csc && startCol <= cec) ||
                        (csc >= startCol && csc <= endCol)) {
                    FilterController fc = fi.getFilter();
                    if (fc == null) {
                        fc = new FilterController();
                        fi.setFilter(fc);
                    }
                    fc.suppressRefresh = true;
                    // deleteAll means the deletion runs past the last column, so n is cut to the
                    // columns from startCol to cec. Example: columns 4..9, startCol 7, n=5 gives
                    // n=3 and a filter of 4..6.
                    boolean deleteAll = false;
                    if (n + startCol > cec) {
                        n = cec - startCol + 1;
                        deleteAll = true;
                    }
                    Cell2[] sca = fi.getCriteria();
                    int[] rIdx = fi.getRowIndexes();
                    int newLength = sca.length - n;
                    int firstSplit = startCol - csc;
                    int thirdStart = firstSplit + n;
                    int secondSplit = sca.length - thirdStart;
                    boolean anyFormula = false;
                    // A negative firstSplit means the deletion begins left of the filter. Its left
                    // part is added back to newLength and firstSplit is set to 0. Example: columns
                    // 4..9 with columns 2..5 deleted gives firstSplit -2, then newLength 4 and
                    // firstSplit 0; only slots 0..1, for columns 4 and 5, are blanked.
                    if (firstSplit < 0) {
                        newLength -= firstSplit;
                        firstSplit = 0;
                    }
                    int i = firstSplit;
                    int end = thirdStart;
                    int ix = i;
                    while (ix < end) {
                        sca[ix] = new Cell2();
                        // anyFormula is set when a removed slot had a positive row index. Only
                        // then is refreshFilterState called below.
                        if (!anyFormula && rIdx[ix] > 0) {
                            anyFormula = true;
                        }
                        rIdx[ix] = 0;
                        ++ix;
                    }
                    // This clone is taken after the removed slots are blanked but before the
                    // bounds change. It, not ch, is the command returned from this branch.
                    EditCommand ch2 = new EditCommand(sh, (FilterInfo) ((DoorsObject) fi).clone());
                    // Columns deleted left of the filter move both bounds left by diff. n then
                    // keeps only the columns removed from inside the filter. In the 2..5 example,
                    // the filter becomes 2..7 and n becomes 2, so the last column ends at 5.
                    if (startCol < csc) {
                        int diff = csc - startCol;
                        fi.setFirstCol(fi.getFirstCol() - diff);
                        fi.setLastCol(fi.getLastCol() - diff);
                        ((Sheet) sh).setFilterInfo(fi);
                        n -= diff;
                    }
                    Cell2[] nsca = new Cell2[newLength];
                    if (!deleteAll) {
                        System.arraycopy(sca, thirdStart, nsca, firstSplit, secondSplit);
                    }
                    System.arraycopy(sca, 0, nsca, 0, firstSplit);
                    int[] nrIdx = new int[newLength];
                    System.arraycopy(rIdx, 0, nrIdx, 0, firstSplit);
                    if (!deleteAll) {
                        System.arraycopy(rIdx, thirdStart, nrIdx, firstSplit, secondSplit);
                    }
                    fi.setLastCol(fi.getLastCol() - n);
                    fi.setCells(nsca);
                    fi.setRowIndexes(nrIdx);
                    sh.setFilterInfo(fi);
                    if (anyFormula) {
                        fc.refreshFilterState(sh, null, fi);
                    }
                    onFilterChanged();
                    sh.setModifiedFlags(34359738368L);
                    fc.suppressRefresh = false;
                    return ch2;
                }
            }
        }
        return ch;
    }

    /**
     * Only the column band is tested here. deleteRows itself returns null when r is past the
     * filter end row.
     */
    public static CellCommand deleteRowsIfInRange(Sheet sheet, int r, int c, int rows, int cols) {
        if (sheet != null) {
            FilterInfo filterInfo = sheet.getFilterInfo();
            if (filterInfo != null) {
                if (filterInfo.getFirstCol() <= c + cols - 1 &&
                        c <= filterInfo.getLastCol()) {
                    return deleteRows(sheet, r, rows);
                }
            }
        }
        return null;
    }

    /**
     * When SheetUtil.rectContains holds for the filter's first row and the deletion rectangle, the
     * full column delete runs. Otherwise the filter shifts left by cols only when the deleted rows
     * include the start row and every deleted column lies left of the first column, and null is
     * returned in all other cases.
     */
    public static CellCommand deleteColumnsAdjusting(Sheet sheet, int r, int c, int rows, int cols) {
        EditCommand ch = null;
        if (sheet != null) {
            FilterInfo filterInfo = sheet.getFilterInfo();
            if (filterInfo != null) {
                int sr = filterInfo.getStartRow();
                int csc = filterInfo.getFirstCol();
                int cec = filterInfo.getLastCol();
                int span = cec - csc + 1;
                if (!SheetUtil.rectContains(sr, csc, 1, span, r, c, rows, cols)) {
                    if (sr <= r + rows - 1 &&
                            sr >= r &&
                            c + cols - 1 < csc) {
                        ch = new EditCommand(sheet, (FilterInfo) ((DoorsObject) filterInfo).clone());
                        filterInfo.setFirstCol(filterInfo.getFirstCol() - cols);
                        filterInfo.setLastCol(filterInfo.getLastCol() - cols);
                        ((Sheet) sheet).setFilterInfo(filterInfo);
                        sheet.setModifiedFlags(34359738368L);
                    }
                } else {
                    return deleteColumns(sheet, c, cols);
                }
            }
        }
        return ch;
    }

    /**
     * Each element of v is an int[] of three values: a value matched against record field 2, a
     * packed new position and a packed old position. Every record whose field 2 and fields 4..5
     * match dm[0] and the old position gets fields 4..5 set to the new one. No edit command is
     * made. Nothing happens if v or book is null, or if the records are null or empty.
     */
    public static void remapSpans(IWorkbook book, Vector v) {
        Object[][] doorVals;
        if (v != null &&
                book != null &&
                (doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records) != null &&
                doorVals.length != 0) {
            int n = v.size();
            while (n-- > 0) {
                int[] dm = (int[]) v.get(n);
                int s1 = dm[0];
                // packed addresses: high bits and low 12 bits
                int c1 = (dm[1] & -4096) >> 12;
                // Example: the packed value 0x5007 unpacks to 5 for the high part and 7 for the
                // low 12 bits.
                int r1 = dm[1] & 4095;
                int c2 = (dm[2] & -4096) >> 12;
                int r2 = dm[2] & 4095;
                int index = doorVals.length;
                while (index-- > 0) {
                    Object value = doorVals[index][0];
                    int[] cols = (int[]) value;
                    if (cols[2] == s1 &&
                            cols[4] == c2 &&
                            cols[5] == r2) {
                        cols[4] = c1;
                        cols[5] = r1;
                    }
                }
            }
        }
    }

    /**
     * Adds n to field 4 of every record whose field 3 equals this sheet's index and whose field 4
     * is at least startCol. The RecordsEdit is created once, before the first entry is changed, so
     * null is returned when no record matches or the records are null. Book and sheet must be
     * non-null.
     */
    public static CellCommand shiftSpanColumns(IWorkbook book, Sheet sheet, int startCol, int n) {
        emo.ss1.edit.RecordsEdit edit = null;
        Object[][] doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records;
        if (doorVals == null) {
            return null;
        }
        int sheetIndex = sheet.getSheetIndex();
        int index = doorVals.length;
        while (index-- > 0) {
            Object value = doorVals[index][0];
            int[] arr = (int[]) value;
            if (arr[3] == sheetIndex && arr[4] >= startCol) {
                if (edit == null) {
                    edit = new emo.ss1.edit.RecordsEdit(book, doorVals);
                }
                arr[4] += n;
            }
        }
        return edit;
    }

    /**
     * Same scan as shiftSpanColumns, testing and moving field 5 instead of field 4.
     */
    public static CellCommand shiftSpanRows(IWorkbook book, Sheet sheet, int startRow, int n) {
        emo.ss1.edit.RecordsEdit edit = null;
        Object[][] doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records;
        if (doorVals == null) {
            return null;
        }
        int sheetIndex = sheet.getSheetIndex();
        int index = doorVals.length;
        while (index-- > 0) {
            Object value = doorVals[index][0];
            int[] arr = (int[]) value;
            if (arr[3] == sheetIndex && arr[5] >= startRow) {
                if (edit == null) {
                    edit = new emo.ss1.edit.RecordsEdit(book, doorVals);
                }
                arr[5] += n;
            }
        }
        return edit;
    }

    /**
     * Like shiftSpanColumns, but only records whose field 5 lies in row..row+rowCount-1 are moved,
     * by colCount.
     */
    public static CellCommand shiftSpanColumnsInRows(IWorkbook book, Sheet sh, int col, int row, int colCount, int rowCount) {
        emo.ss1.edit.RecordsEdit edit = null;
        Object[][] doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records;
        if (doorVals == null) {
            return null;
        }
        int sheetIndex = sh.getSheetIndex();
        int index = doorVals.length;
        while (index-- > 0) {
            Object value = doorVals[index][0];
            int[] arr = (int[]) value;
            if (arr[3] == sheetIndex &&
                    arr[5] >= row &&
                    arr[5] <= row + rowCount - 1 &&
                    arr[4] >= col) {
                if (edit == null) {
                    edit = new emo.ss1.edit.RecordsEdit(book, doorVals);
                }
                arr[4] += colCount;
            }
        }
        return edit;
    }

    /**
     * Like shiftSpanRows, but only records whose field 4 lies in col..col+colCount-1 are moved, by
     * rowCount.
     */
    public static CellCommand shiftSpanRowsInColumns(IWorkbook book, Sheet sh, int col, int row, int colCount, int rowCount) {
        emo.ss1.edit.RecordsEdit edit = null;
        Object[][] doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records;
        if (doorVals == null) {
            return null;
        }
        int sheetIndex = sh.getSheetIndex();
        int index = doorVals.length;
        while (index-- > 0) {
            Object value = doorVals[index][0];
            int[] arr = (int[]) value;
            if (arr[3] == sheetIndex &&
                    arr[4] >= col &&
                    arr[4] <= col + colCount - 1 &&
                    arr[5] >= row) {
                if (edit == null) {
                    edit = new emo.ss1.edit.RecordsEdit(book, doorVals);
                }
                arr[5] += rowCount;
            }
        }
        return edit;
    }

    /**
     * Subtracts n from field 4 of records on this sheet whose field 4 is at least c+n-1. Example:
     * c=3, n=2 moves 4 to 2 and 10 to 8, while 3 is untouched. Returns null when nothing changed.
     */
    public static CellCommand shrinkSpanColumns(IWorkbook book, Sheet sheet, int c, int n) {
        emo.ss1.edit.RecordsEdit edit = null;
        Object[][] doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records;
        if (doorVals == null) {
            return null;
        }
        int sheetIndex = sheet.getSheetIndex();
        int index = doorVals.length;
        while (index-- > 0) {
            Object value = doorVals[index][0];
            int[] arr = (int[]) value;
            if (arr[3] == sheetIndex && arr[4] >= c + n - 1) {
                if (edit == null) {
                    edit = new emo.ss1.edit.RecordsEdit(book, doorVals);
                }
                arr[4] -= n;
            }
        }
        return edit;
    }

    /**
     * Same as shrinkSpanColumns applied to field 5, with threshold r+n-1.
     */
    public static CellCommand shrinkSpanRows(IWorkbook book, Sheet sheet, int r, int n) {
        emo.ss1.edit.RecordsEdit edit = null;
        Object[][] doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records;
        if (doorVals == null) {
            return null;
        }
        int sheetIndex = sheet.getSheetIndex();
        int index = doorVals.length;
        while (index-- > 0) {
            Object value = doorVals[index][0];
            int[] arr = (int[]) value;
            if (arr[3] == sheetIndex && arr[5] >= r + n - 1) {
                if (edit == null) {
                    edit = new emo.ss1.edit.RecordsEdit(book, doorVals);
                }
                arr[5] -= n;
            }
        }
        return edit;
    }

    /**
     * Like shrinkSpanColumns, limited to records whose field 5 is in row..row+rowCount-1, with
     * threshold col+colCount-1 and shift colCount.
     */
    public static CellCommand shrinkSpanColumnsInRows(IWorkbook book, Sheet sheet, int col, int row, int colCount, int rowCount) {
        emo.ss1.edit.RecordsEdit edit = null;
        Object[][] doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records;
        if (doorVals == null) {
            return null;
        }
        int sheetIndex = sheet.getSheetIndex();
        int index = doorVals.length;
        while (index-- > 0) {
            Object value = doorVals[index][0];
            int[] arr = (int[]) value;
            if (arr[3] == sheetIndex &&
                    arr[5] >= row &&
                    arr[5] <= row + rowCount - 1 &&
                    arr[4] >= col + colCount - 1) {
                if (edit == null) {
                    edit = new emo.ss1.edit.RecordsEdit(book, doorVals);
                }
                arr[4] -= colCount;
            }
        }
        return edit;
    }

    /**
     * Like shrinkSpanRows, limited to records whose field 4 is in col..col+colCount-1, with
     * threshold row+rowCount-1 and shift rowCount.
     */
    public static CellCommand shrinkSpanRowsInColumns(IWorkbook book, Sheet sheet, int col, int row, int colCount, int rowCount) {
        emo.ss1.edit.RecordsEdit edit = null;
        Object[][] doorVals = ((emo.doors.DoorsDocument) book.getDocument()).records;
        if (doorVals == null) {
            return null;
        }
        int sheetIndex = sheet.getSheetIndex();
        int index = doorVals.length;
        while (index-- > 0) {
            Object value = doorVals[index][0];
            int[] arr = (int[]) value;
            if (arr[3] == sheetIndex &&
                    arr[4] >= col &&
                    arr[4] <= col + colCount - 1 &&
                    arr[5] >= row + rowCount - 1) {
                if (edit == null) {
                    edit = new emo.ss1.edit.RecordsEdit(book, doorVals);
                }
                arr[5] -= rowCount;
            }
        }
        return edit;
    }
}
