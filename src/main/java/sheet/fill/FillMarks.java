package sheet.fill;

import emo.ss1.Sheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The marking of a fill under way: the sheet bound (bind) and the blocks marked as filled, kept in
 * sheet coordinates {r0, c0, r1, c1}. Fill segments ({line, start, end, ...}) and fill ranges are
 * turned back from the fill's orientation (reversed = along columns).
 */
public class FillMarks {

    private static Sheet sheet;
    private static boolean reversed;
    private static boolean descending;
    private static final List<int[]> marked = new ArrayList<>();

    private FillMarks() {
    }

    /** Binds the sheet a fill works on; bind(null, ..) ends the marking and forgets the marks. */
    public static synchronized void bind(Sheet s, boolean rev, boolean desc) {
        sheet = s;
        reversed = rev;
        descending = desc;
        if (s == null) {
            marked.clear();
        }
    }

    public static synchronized Sheet getSheet() {
        return sheet;
    }

    public static synchronized boolean isDescending() {
        return descending;
    }

    /** single: fill ranges {a0, b0, a1, b1}; else segments {line, start, end, ...}. */
    public static synchronized void mark(int[][] ranges, boolean single) {
        if (ranges == null) {
            return;
        }
        for (int[] r : ranges) {
            if (r == null) {
                continue;
            }
            if (single) {
                add(r[0], r[1], r[2], r[3]);
            } else {
                add(r[1], r[0], r[2], r[0]);
            }
        }
    }

    /** Lines first..first+count-1 (rowSpan wide each) from top to bottom along the fill. */
    public static synchronized void markRows(int rowSpan, int top, int bottom, int count, int startCol) {
        add(top, startCol, bottom + Math.max(0, count - 1), startCol + Math.max(1, rowSpan) - 1);
    }

    /** Segments of the table from startCol to endCol, every gridSpacing-th one. */
    public static synchronized void markGrid(int[][] table, int startCol, int endCol, int gridSpacing) {
        if (table == null) {
            return;
        }
        int step = Math.max(1, gridSpacing);
        for (int i = Math.max(0, startCol); i <= endCol && i < table.length; i += step) {
            int[] r = table[i];
            if (r != null) {
                add(r[1], r[0], r[2], r[0]);
            }
        }
    }

    /** The segments col0 and col1 of the table. */
    public static synchronized void markPair(int[][] table, int col0, int col1) {
        markGrid(table, col0, col0, 1);
        markGrid(table, col1, col1, 1);
    }

    /** The marked blocks, {r0, c0, r1, c1}. */
    public static synchronized int[][] getMarked() {
        return marked.toArray(new int[0][]);
    }

    // a runs along the fill, b across it
    private static void add(int a0, int b0, int a1, int b1) {
        marked.add(reversed ? new int[] {a0, b0, a1, b1} : new int[] {b0, a0, b1, a1});
    }
}
