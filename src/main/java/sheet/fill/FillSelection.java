package sheet.fill;

import app.editor.IWorkbook;
import app.paste.CellRange;

import java.util.Vector;

/**
 * The selection a fill works on: the sheets (indices) and the ranges. The ranges are kept as
 * {r0, c0, r1, c1}; setReversed(false) (a fill along rows: right/left) transposes them to
 * {c0, r0, c1, r1}, so that index 0/2 always run along the fill direction and 1/3 across it.
 * startRow..endColumn stay in sheet coordinates. A fill line (loadLine) is one index across the
 * fill direction with the runs of the ranges that cover it.
 */
public class FillSelection {

    /** Set by a replayed fill command; the next fill takes it instead of the selection. */
    public static FillSelection current;

    public int[] sheetIndices;
    public int startRow;
    public int startColumn;
    public int endRow;
    public int endColumn;
    public int[][] ranges;
    public int rangeCount;

    /** Runs of the line last loaded (loadLine): start/end along the fill direction. */
    public int[] lineStarts = new int[0];
    public int[] lineEnds = new int[0];
    /** The index across the fill direction of the line last loaded. */
    public int lineRow;

    private boolean transposed;
    private int lineFirst;

    public FillSelection(int[] sheetIndices, int[][] ranges, boolean copy) {
        this.sheetIndices = sheetIndices == null ? new int[0] : sheetIndices;
        int n = ranges == null ? 0 : ranges.length;
        this.ranges = new int[n][];
        for (int i = 0; i < n; i++) {
            this.ranges[i] = copy ? ranges[i].clone() : ranges[i];
        }
        this.rangeCount = n;
        computeBounds();
    }

    /** The fill state of the workbook's selection (or of a replayed command); null when nothing is selected. */
    public static FillSelection fromSelection(IWorkbook book, boolean allSheets, boolean copy) {
        if (current != null) {
            FillSelection state = current;
            current = null;
            return state;
        }
        return book == null ? null : fromRanges(book, null, book.getSelectedRanges(), allSheets, copy);
    }

    /** The fill state of the given ranges (CellRange items) on the sheets; the selected sheets when itemIds is null. */
    public static FillSelection fromRanges(IWorkbook book, int[] itemIds, Vector ranges, boolean allSheets, boolean copy) {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }
        int[] ids = itemIds;
        if (ids == null) {
            ids = allSheets ? book.getSelectedSheetIndexes() : null;
            if (ids == null || ids.length == 0) {
                ids = new int[] {book.getActiveSheetIndex()};
            }
        }
        int[][] rs = new int[ranges.size()][];
        for (int i = 0; i < rs.length; i++) {
            CellRange r = (CellRange) ranges.get(i);
            rs[i] = new int[] {r.getStartRow(), r.getStartColumn(), r.getEndRow(), r.getEndColumn()};
        }
        return new FillSelection(ids, rs, false);
    }

    private void computeBounds() {
        if (rangeCount == 0) {
            return;
        }
        int r0 = Integer.MAX_VALUE, c0 = Integer.MAX_VALUE, r1 = -1, c1 = -1;
        for (int[] r : ranges) {
            int rr0 = transposed ? r[1] : r[0], cc0 = transposed ? r[0] : r[1];
            int rr1 = transposed ? r[3] : r[2], cc1 = transposed ? r[2] : r[3];
            r0 = Math.min(r0, rr0);
            c0 = Math.min(c0, cc0);
            r1 = Math.max(r1, rr1);
            c1 = Math.max(c1, cc1);
        }
        startRow = r0;
        startColumn = c0;
        endRow = r1;
        endColumn = c1;
    }

    /** reversed = a fill along columns (down/up): ranges stay {r0,c0,r1,c1}; else they are transposed. */
    public void setReversed(boolean reversed) {
        boolean want = !reversed;
        if (want != transposed) {
            for (int[] r : ranges) {
                int t = r[0]; r[0] = r[1]; r[1] = t;
                t = r[2]; r[2] = r[3]; r[3] = t;
            }
            transposed = want;
        }
    }

    /** A range lying wholly inside an earlier one is skipped (filled once). */
    public boolean isSkipped(int index) {
        int[] r = ranges[index];
        for (int i = 0; i < index; i++) {
            int[] o = ranges[i];
            if (o[0] <= r[0] && o[1] <= r[1] && o[2] >= r[2] && o[3] >= r[3]) {
                return true;
            }
        }
        return false;
    }

    /** One range only. */
    public boolean isRectangular() {
        return rangeCount == 1;
    }

    /** Several ranges with the same extent along the fill direction (side by side). */
    public boolean isStriped() {
        if (rangeCount < 2) {
            return false;
        }
        for (int i = 1; i < rangeCount; i++) {
            if (ranges[i][0] != ranges[0][0] || ranges[i][2] != ranges[0][2]) {
                return false;
            }
        }
        return true;
    }

    /** Every range is a single line (one index across the fill direction). */
    public boolean isFlat() {
        for (int i = 0; i < rangeCount; i++) {
            if (ranges[i][1] != ranges[i][3]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the line-th line across the fill direction (counted from the smallest index any range
     * covers): lineRow, and the runs lineStarts/lineEnds (merged, in order). Gives the number of
     * runs (0 when no range covers that line), or -1 past the last line.
     */
    public int loadLine(int line) {
        if (rangeCount == 0) {
            return -1;
        }
        if (line == 0) {
            lineFirst = Integer.MAX_VALUE;
            for (int[] r : ranges) {
                lineFirst = Math.min(lineFirst, r[1]);
            }
        }
        int last = -1;
        for (int[] r : ranges) {
            last = Math.max(last, r[3]);
        }
        int idx = lineFirst + line;
        if (idx > last) {
            return -1;
        }
        lineRow = idx;
        int[][] runs = new int[rangeCount][];
        int n = 0;
        for (int[] r : ranges) {
            if (r[1] <= idx && idx <= r[3]) {
                runs[n++] = new int[] {r[0], r[2]};
            }
        }
        java.util.Arrays.sort(runs, 0, n, (a, b) -> Integer.compare(a[0], b[0]));
        int[] starts = new int[n];
        int[] ends = new int[n];
        int m = 0;
        for (int i = 0; i < n; i++) {
            if (m > 0 && runs[i][0] <= ends[m - 1] + 1) {
                ends[m - 1] = Math.max(ends[m - 1], runs[i][1]);
            } else {
                starts[m] = runs[i][0];
                ends[m] = runs[i][1];
                m++;
            }
        }
        lineStarts = java.util.Arrays.copyOf(starts, m);
        lineEnds = java.util.Arrays.copyOf(ends, m);
        return m;
    }

    public void dispose() {
        if (current == this) {
            current = null;
        }
        ranges = new int[0][];
        rangeCount = 0;
        sheetIndices = new int[0];
    }
}
