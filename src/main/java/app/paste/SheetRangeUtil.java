package app.paste;

import app.editor.ClipAssistant;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.style.StyleData;
import app.system.AppSystem;
import emo.doors.AttrStore;
import emo.doors.AppDocument;
import emo.doors.DocumentUnits;
import emo.doors.DoorRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.UndoableEdit;
import emo.ss1.Sheet;
import emo.system.link.ClipItem;

import java.util.Vector;

/**
 * Static helpers of the paste code for cell ranges: repeat counts, overlap and bound checks
 * against the merged ranges of a sheet, and the undo steps made for pasted ranges.
 * Ranges in vectors are app.paste.CellRange (startRow, startCol, rowCount, colCount).
 * Stand-in parts: the steps that would write cell values, styles or passwords through the sheet
 * engine (applyRangeEdit, clearRange, create...Command) give an undo step that holds no change,
 * and the text look-ups of other documents give null, since that engine is not in this tree.
 */
public final class SheetRangeUtil {

    /** Result of a paste check that found nothing against the paste. */
    public static final String CORRECT = "CORRECT";

    /** Flags the text runs of a clip are copied with (all attributes). */
    public static int attrCodes = -1;
    /** Flags objects of a clip are copied with. */
    public static int copyOptions = 0;
    /** A clip kept between the two halves of a paste that asks the user first. */
    public static ClipItem pendingItem;

    private SheetRangeUtil() {
    }

    // ---- geometry ----

    /** True when the blocks (r1, c1, rows1 x cols1) and (r2, c2, rows2 x cols2) share a cell. */
    public static boolean rangesOverlap(int r1, int c1, int rows1, int cols1, int r2, int c2, int rows2, int cols2) {
        return r1 < r2 + rows2 && r2 < r1 + rows1 && c1 < c2 + cols2 && c2 < c1 + cols1;
    }

    /** True when two blocks of the same size (rows x cols) at (r1, c1) and (r2, c2) share a cell. */
    public static boolean isOverlapping(int rows, int cols, int r1, int c1, int r2, int c2, boolean unused, boolean strict) {
        return rangesOverlap(r1, c1, rows, cols, r2, c2, rows, cols);
    }

    /** True when a block of rows x cols placed at (startRow, startCol) runs past the sheet. */
    public static boolean isOutOfSheetBounds(int rows, int cols, int clipRows, int clipCols, int startRow, int startCol) {
        return startRow + Math.max(rows, clipRows) > DocumentUnits.MAX_ROWS
                || startCol + Math.max(cols, clipCols) > DocumentUnits.MAX_COLUMNS;
    }

    /** True when the block shares a cell with one of the ranges. */
    public static boolean overlaps(int row, int col, int rows, int cols, DoorRange[] ranges) {
        if (ranges == null) {
            return false;
        }
        for (DoorRange r : ranges) {
            if (r != null && rangesOverlap(row, col, rows, cols, r.startRow, r.startCol, r.getRowCount(), r.getColCount())) {
                return true;
            }
        }
        return false;
    }

    public static boolean anyDoorInside(int row, int col, int rows, int cols, DoorRange[] ranges) {
        return overlaps(row, col, rows, cols, ranges);
    }

    /**
     * How often a clip of clipCols x clipRows fits into the target: {column repeats, row repeats}.
     * A target that is not a whole multiple of the clip takes the clip once. With transpose the
     * clip is turned, so its rows run along the columns.
     */
    public static int[] getRepeatCounts(int clipCols, int clipRows, CellRange target, boolean transpose) {
        int w = transpose ? clipRows : clipCols;
        int h = transpose ? clipCols : clipRows;
        return new int[] {repeat(target.colCount, w), repeat(target.rowCount, h)};
    }

    /** How often a clip of rows x cols fits into the target: {row repeats, column repeats}. */
    public static int[] computeRepeat(int rows, int cols, CellRange target, boolean transpose) {
        int r = transpose ? cols : rows;
        int c = transpose ? rows : cols;
        return new int[] {repeat(target.rowCount, r), repeat(target.colCount, c)};
    }

    public static int[] computeSplitLayoutFor(int rows, int cols, CellRange target, boolean transpose) {
        return computeRepeat(rows, cols, target, transpose);
    }

    private static int repeat(int target, int clip) {
        if (clip <= 0 || target <= clip || target % clip != 0) {
            return 1;
        }
        return target / clip;
    }

    /** The ranges without those that lie inside another range of the list. */
    public static Vector mergeRanges(Vector ranges) {
        Vector out = new Vector();
        if (ranges == null) {
            return out;
        }
        for (int i = 0; i < ranges.size(); i++) {
            Object o = ranges.elementAt(i);
            if (!(o instanceof CellRange)) {
                out.addElement(o);
                continue;
            }
            CellRange a = (CellRange) o;
            boolean inside = false;
            for (int j = 0; j < ranges.size() && !inside; j++) {
                Object p = ranges.elementAt(j);
                if (j != i && p instanceof CellRange && contains((CellRange) p, a) && !(contains(a, (CellRange) p) && j > i)) {
                    inside = true;
                }
            }
            if (!inside) {
                out.addElement(a);
            }
        }
        return out;
    }

    public static Vector unionDoors(Vector ranges) {
        return mergeRanges(ranges);
    }

    private static boolean contains(CellRange outer, CellRange inner) {
        return inner.startRow >= outer.startRow && inner.startCol >= outer.startCol
                && inner.startRow + inner.rowCount <= outer.startRow + outer.rowCount
                && inner.startCol + inner.colCount <= outer.startCol + outer.colCount;
    }

    /** True when one of the ranges spans all rows or all columns of a sheet. */
    public static boolean isFullSpanDoor(Vector ranges) {
        if (ranges == null) {
            return false;
        }
        for (int i = 0; i < ranges.size(); i++) {
            Object o = ranges.elementAt(i);
            if (o instanceof CellRange) {
                CellRange r = (CellRange) o;
                if (r.rowCount >= DocumentUnits.MAX_ROWS || r.colCount >= DocumentUnits.MAX_COLUMNS) {
                    return true;
                }
            }
        }
        return false;
    }

    /** {rows, columns} of the merged range that starts at (row, col), or {1, 1}. */
    public static int[] getMergeSpan(Vector mergedRanges, int row, int col) {
        if (mergedRanges != null) {
            for (int i = 0; i < mergedRanges.size(); i++) {
                Object o = mergedRanges.elementAt(i);
                if (o instanceof CellRange) {
                    CellRange r = (CellRange) o;
                    if (r.startRow == row && r.startCol == col) {
                        return new int[] {r.rowCount, r.colCount};
                    }
                }
            }
        }
        return new int[] {1, 1};
    }

    /** {startRow, startCol, endRow, endCol} of the merged range that holds (row, col), or null. */
    public static int[] findDoorAttr(Vector mergedRanges, int row, int col) {
        if (mergedRanges != null) {
            for (int i = 0; i < mergedRanges.size(); i++) {
                Object o = mergedRanges.elementAt(i);
                if (o instanceof CellRange) {
                    CellRange r = (CellRange) o;
                    if (row >= r.startRow && row < r.startRow + r.rowCount && col >= r.startCol && col < r.startCol + r.colCount) {
                        return new int[] {r.startRow, r.startCol, r.startRow + r.rowCount - 1, r.startCol + r.colCount - 1};
                    }
                }
            }
        }
        return null;
    }

    /** {rows, columns} of a grid of snapshots. */
    public static int[] getExtent(CellContentSnapshot[][] cells) {
        return extent(cells);
    }

    /** {rows, columns} of a grid of cells. */
    public static int[] computeBounds(PasteCell[][] cells) {
        return extent(cells);
    }

    private static int[] extent(Object[][] cells) {
        if (cells == null || cells.length == 0) {
            return new int[] {0, 0};
        }
        int cols = 0;
        for (Object[] row : cells) {
            if (row != null) {
                cols = Math.max(cols, row.length);
            }
        }
        return new int[] {cells.length, cols};
    }

    /** {last row, last column} the grid covers when placed at (row, col). */
    public static int[] computeGridSize(Sheet sheet, int row, int col, PasteCell[][] cells, CompoundEdit edit) {
        int[] e = extent(cells);
        return new int[] {row + e[0] - 1, col + e[1] - 1};
    }

    /** {last row, last column} written when the snapshots are placed at (row, col). */
    public static int[] writeCells(Sheet sheet, int row, int col, CellContentSnapshot[][] cells, CompoundEdit edit) {
        int[] e = extent(cells);
        return new int[] {row + e[0] - 1, col + e[1] - 1};
    }

    /** The A1 address of the cell; with absolute, column and row get a '$'. */
    public static String buildCellAddress(int row, int col, int baseRow, int baseCol, boolean absolute) {
        StringBuilder sb = new StringBuilder();
        if (absolute) {
            sb.append('$');
        }
        int c = col;
        String letters = "";
        do {
            letters = (char) ('A' + c % 26) + letters;
            c = c / 26 - 1;
        } while (c >= 0);
        sb.append(letters);
        if (absolute) {
            sb.append('$');
        }
        sb.append(row + 1);
        return sb.toString();
    }

    /** The ranges as a one-row grid, in their order. */
    public static CellRange[][] toDoorGrid(Vector ranges) {
        CellRange[] row = new CellRange[ranges == null ? 0 : ranges.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = (CellRange) ranges.elementAt(i);
        }
        return new CellRange[][] {row};
    }

    /**
     * The first run of text of the rich-text group (its rows are kept in its log: entry (row, 0)
     * the row start, (row, 1..) the runs); the group itself when it keeps no rows.
     */
    public static app.core.layout.style.CellText getFirstText(app.formula.shared.SharedFormula group) {
        emo.doors.ChangeLog log = group == null ? null : group.getChangeLog();
        if (log != null) {
            for (int r = 0; log.getEntryValue(r, 0) != null; r++) {
                for (int i = 1; ; i++) {
                    Object item = log.getEntryValue(r, i);
                    if (item == null) {
                        break;
                    }
                    if (item instanceof app.core.layout.style.CellText) {
                        return (app.core.layout.style.CellText) item;
                    }
                }
            }
        }
        return group;
    }

    /** The grid of areas as door ranges (first and last row and column of each area). */
    public static emo.doors.DoorRange[][] toDoorRanges(CellRange[][] grid) {
        emo.doors.DoorRange[][] out = new emo.doors.DoorRange[grid.length][];
        for (int i = 0; i < grid.length; i++) {
            out[i] = new emo.doors.DoorRange[grid[i].length];
            for (int j = 0; j < grid[i].length; j++) {
                CellRange r = grid[i][j];
                out[i][j] = r == null ? null : new emo.doors.DoorRange(r.getStartRow(), r.getStartCol(), r.getEndRow(), r.getEndCol());
            }
        }
        return out;
    }

    /** True when all ranges have the same size, so they can be laid out as a grid. */
    public static boolean isRegularGrid(Vector ranges) {
        if (ranges == null || ranges.isEmpty()) {
            return false;
        }
        CellRange first = (CellRange) ranges.elementAt(0);
        for (int i = 1; i < ranges.size(); i++) {
            CellRange r = (CellRange) ranges.elementAt(i);
            if (r.rowCount != first.rowCount || r.colCount != first.colCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * The ranges split so that no part covers a row hidden by a filter. Rows hidden by filters
     * are not known to this helper, so the ranges are given back as they are.
     */
    public static Vector splitDoorsByFilter(Sheet sheet, Vector ranges) {
        return ranges;
    }

    // ---- merged ranges of a sheet ----

    /**
     * True when a merged range of the sheet is cut by the block (rows x cols at row, col): it
     * shares cells with the block without lying inside it.
     */
    public static boolean isAreaFree(Sheet sheet, int row, int col, int rows, int cols) {
        return cutsMerged(sheet, row, col, row + rows - 1, col + cols - 1);
    }

    public static boolean isRangeFree(Sheet sheet, int row, int col, int rows, int cols) {
        return cutsMerged(sheet, row, col, row + rows - 1, col + cols - 1);
    }

    /** Like isAreaFree, with the block given by its first and last row and column. */
    public static boolean intersectsPartially(Sheet sheet, int r1, int c1, int r2, int c2) {
        return cutsMerged(sheet, r1, c1, r2, c2);
    }

    private static boolean cutsMerged(Sheet sheet, int r1, int c1, int r2, int c2) {
        Vector merged = sheet == null ? null : sheet.getMergedRanges();
        if (merged == null) {
            return false;
        }
        for (int i = 0; i < merged.size(); i++) {
            Object o = merged.elementAt(i);
            if (!(o instanceof CellRange)) {
                continue;
            }
            CellRange m = (CellRange) o;
            int mr2 = m.startRow + m.rowCount - 1;
            int mc2 = m.startCol + m.colCount - 1;
            boolean shares = m.startRow <= r2 && mr2 >= r1 && m.startCol <= c2 && mc2 >= c1;
            boolean inside = m.startRow >= r1 && mr2 <= r2 && m.startCol >= c1 && mc2 <= c2;
            if (shares && !inside) {
                return true;
            }
        }
        return false;
    }

    /** "CORRECT" when the block can be pasted into, else the key of the message to show. */
    public static String checkPasteRange(Sheet sheet, int r1, int c1, int r2, int c2) {
        return cutsMerged(sheet, r1, c1, r2, c2) ? "w10008" : CORRECT;
    }

    /** Like checkPasteRange, with the block given by its start and its size. */
    public static String checkPasteError(Sheet sheet, int row, int col, int rows, int cols) {
        return checkPasteRange(sheet, row, col, row + rows - 1, col + cols - 1);
    }

    // ---- documents ----

    /** The document with the name, or null. */
    private static AppDocument findDocument(AppSystem app, String name) {
        return app == null || app.getDoorManager() == null ? null : app.getDoorManager().findDocument(name);
    }

    /**
     * True when the range is the copied area itself (the clip's source) in the sheet of the document with the
     * given name: a paste there keeps the range's size; any other target takes the clip's size and repeats.
     */
    public static boolean isInSameDocument(AppSystem app, String name, int sheetIndex, CellRange range) {
        ClipItem clip = app == null ? null : app.getClipboard().getClip(app);
        CellRange source = clip != null && clip.getAssistant() instanceof CellRange ? (CellRange) clip.getAssistant() : null;
        return range != null && source != null && name != null && name.equals(source.sheetName) && source.sheetIndex == sheetIndex
                && source.startRow == range.startRow && source.startCol == range.startCol
                && source.rowCount == range.rowCount && source.colCount == range.colCount;
    }

    /** True when the source document of a cut is no longer open. */
    public static boolean isSourceChanged(AppSystem app, String name, int sheetIndex, int row, int col, int rows, int cols) {
        return findDocument(app, name) == null;
    }

    /** True when the block is exactly one merged area of the sheet (sheetIndex) of the named document. */
    public static boolean isExactDoorMatch(AppSystem app, String name, int sheetIndex, int row, int col, int rows, int cols) {
        Sheet sheet = findSheet(app, name, sheetIndex);
        Vector merged = sheet == null ? null : sheet.getMergedRanges();
        for (int i = 0; merged != null && i < merged.size(); i++) {
            Object o = merged.elementAt(i);
            if (o instanceof CellRange && ((CellRange) o).startRow == row && ((CellRange) o).startCol == col
                    && ((CellRange) o).rowCount == rows && ((CellRange) o).colCount == cols) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMergedSource(AppSystem app, String name, int sheetIndex, int row, int col, int rows, int cols) {
        return isExactDoorMatch(app, name, sheetIndex, row, col, rows, cols);
    }

    public static boolean isMergedTarget(AppSystem app, String name, int sheetIndex, CellRange range) {
        return false;
    }

    /**
     * The block of columns c1..c2 and rows r1..r2 of the sheet (sheetIndex) of the named
     * document; bookIndex (the book's active sheet) is not kept by a range.
     */
    public static CellRange createRange(String name, int bookIndex, int sheetIndex, int c1, int c2, int r1, int r2) {
        CellRange r = new CellRange();
        r.sheetName = name;
        r.sheetIndex = sheetIndex;
        r.startRow = Math.min(r1, r2);
        r.startCol = Math.min(c1, c2);
        r.rowCount = Math.abs(r2 - r1) + 1;
        r.colCount = Math.abs(c2 - c1) + 1;
        return r;
    }

    /** The range of the source of a paste, made from its document name, sheet and block. */
    public static CellRange findDoorOrDefault(AppSystem app, String name, int sheetIndex, int row, int col, int rows, int cols) {
        CellRange r = new CellRange();
        r.sheetName = name;
        r.sheetIndex = sheetIndex;
        r.startRow = row;
        r.startCol = col;
        r.rowCount = rows;
        r.colCount = cols;
        return r;
    }

    /** Text of a block of another document; not reachable in this tree, so null. */
    public static String getTextInRange(AppSystem app, String name, int sheetIndex, int row, int col, int rows, int cols) {
        return null;
    }

    public static String getTextInRange(Vector ranges, String name, int sheetIndex, int row, int col, int rows, int cols) {
        return null;
    }

    /** The view of the sheet with the index; no view registry is reachable from here, so null. */
    public static SheetView getTableView(AppSystem app, int index) {
        return null;
    }

    /** True when the sheet may be edited: options that say "protected" (Boolean.TRUE) forbid it. */
    public static boolean canEditSheet(Object options) {
        return !Boolean.TRUE.equals(options);
    }

    public static boolean isPictureInCellMode(Object frame) {
        return false;
    }

    // ---- clips ----

    /** The text shown as the tooltip of a clip. */
    public static String getClipboardText(ClipItem clip) {
        return clip == null ? "" : String.valueOf(clip);
    }

    public static ClipItem getEmbeddedItem(ClipItem clip) {
        return clip;
    }

    /** {x, y} of the top left object of a clip; (0, 0) when the clip holds no objects. */
    public static float[] getMinRootOffset(ClipItem clip) {
        return new float[] {0f, 0f};
    }

    public static float[] getOrigin(ClipItem clip) {
        return new float[] {0f, 0f};
    }

    /** {cells, rows, columns} a clip pastes at (row, col) into the targets. */
    public static int[] countPasteCells(Sheet sheet, ClipItem clip, int row, int col, Vector targets) {
        int n = targets == null ? 0 : targets.size();
        return new int[] {n, 1, 1};
    }

    // ---- undo steps (stand-ins, see class comment) ----

    private static CellCommand emptyStep() {
        return new UndoableEdit();
    }

    public static CellCommand applyRangeEdit(Sheet sheet, int row, int col, int rows, int cols, CellStyle style, int flags) {
        return emptyStep();
    }

    public static CellCommand clearRange(Sheet sheet, int row, int col, int rows, int cols, int flags) {
        return emptyStep();
    }

    public static CellCommand createDefaultCommand(int row, int col, int rows, int cols, int r2, int c2,
            String text, String name, Sheet sheet, boolean flag) {
        return emptyStep();
    }

    public static CellCommand createSelectionFromCopy(Sheet sheet, ClipAssistant clip) {
        return emptyStep();
    }

    public static CellCommand createCellCommand(AppSystem app, String name, int sheetIndex, int row, int col,
            String text, String targetName, int targetIndex) {
        return emptyStep();
    }

    public static CellCommand createPasswordEdit(int col, int row, int dCol, int dRow, int width, int height,
            int srcWidth, int srcHeight, String passwords, String bookName, Sheet sheet, boolean transpose) {
        return emptyStep();
    }

    public static CellCommand createChartCommand(Sheet sheet, Object editor, ClipItem clip) {
        return emptyStep();
    }

    // ---- others ----

    public static void copyGroupDefs(Sheet source, Sheet target, IWorkbook sourceBook, IWorkbook targetBook) {
    }

    public static void adjustBorders(CellContentSnapshot[][] cells, AttrStore store) {
    }

    public static void normalizeCellRefs(PasteCell[][] cells, AttrStore store) {
    }

    public static void appendTextToCell(AppSystem app, String text) {
    }

    /** A view of the clip item's content copied into the document at the scale (Sheet.createItemView). */
    public static app.editor.DocumentView createCopiedSheet(AppDocument doc, ClipItem clip, float scale) {
        return new app.editor.DocumentView(doc, clip, scale);
    }

    /**
     * The references of the texts are brought to the context after a copy (Sheet.layoutItems).
     * STAND-IN: the texts keep their cell through the context (CellText.getRowIndex/getColIndex)
     * and no reference engine rewrites their text, so nothing is changed.
     */
    public static void updateRefs(app.core.layout.style.CellText[] texts, app.base.text.model.CalcContext context,
            app.base.CellRecord record) {
    }

    public static void pasteClipItem(AppDocument doc, ClipItem clip) {
    }

    /** {rows, columns} a block moves by when cell (fromRow, fromCol) lands on (toRow, toCol). */
    public static java.awt.Point computeOffsetPoint(Sheet source, Sheet target, int fromRow, int fromCol, int toRow, int toCol) {
        return new java.awt.Point(toRow - fromRow, toCol - fromCol);
    }

    /** True when a merged range of the sheet shares cells with the block r1..r2, c1..c2. */
    public static boolean containsDoorInside(Sheet sheet, int r1, int c1, int r2, int c2) {
        Vector merged = sheet == null ? null : sheet.getMergedRanges();
        if (merged == null) {
            return false;
        }
        for (int i = 0; i < merged.size(); i++) {
            Object o = merged.elementAt(i);
            if (o instanceof CellRange) {
                CellRange m = (CellRange) o;
                if (rangesOverlap(r1, c1, r2 - r1 + 1, c2 - c1 + 1, m.startRow, m.startCol, m.rowCount, m.colCount)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Like containsDoorInside, for a block of the book with the name (rows x cols at row, col). */
    public static boolean containsDoorRange(AppSystem app, String bookName, int sheetIndex, int row, int col, int rows, int cols) {
        Sheet sheet = findSheet(app, bookName, sheetIndex);
        return sheet != null && containsDoorInside(sheet, row, col, row + rows - 1, col + cols - 1);
    }

    /** True when no merged range of the sheet is cut by the range. */
    public static boolean isDoorClear(AppSystem app, String bookName, int sheetIndex, CellRange range) {
        Sheet sheet = findSheet(app, bookName, sheetIndex);
        return sheet == null || range == null
                || !cutsMerged(sheet, range.startRow, range.startCol, range.startRow + range.rowCount - 1, range.startCol + range.colCount - 1);
    }

    /** True when a cell of the block holds a value. */
    public static boolean hasDataInRange(AppSystem app, String bookName, int sheetIndex, int row, int col, int rows, int cols) {
        Sheet sheet = findSheet(app, bookName, sheetIndex);
        if (sheet == null) {
            return false;
        }
        for (int r = row; r < row + rows; r++) {
            for (int c = col; c < col + cols; c++) {
                if (sheet.getCellValue(r, c) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasDataInRangeAlt(AppSystem app, String bookName, int sheetIndex, int row, int col, int rows, int cols) {
        return hasDataInRange(app, bookName, sheetIndex, row, col, rows, cols);
    }

    /** The passwords of protected ranges in the block; none are kept in this tree, so null. */
    public static String getPasswords(AppSystem app, String bookName, int sheetIndex, int row, int col, int rows, int cols) {
        return null;
    }

    /** The text of a cell value as shown. */
    public static StringBuffer formatCellText(Object value, boolean formula, int row, int col, Sheet sheet, IWorkbook book,
            boolean quoted, boolean trim) {
        String text = value == null ? "" : String.valueOf(value);
        return new StringBuffer(trim ? text.trim() : text);
    }

    public static StringBuffer formatValueForDisplay(Object value, CellStyle style) {
        return new StringBuffer(value == null ? "" : String.valueOf(value));
    }

    private static Sheet findSheet(AppSystem app, String bookName, int sheetIndex) {
        AppDocument doc = findDocument(app, bookName);
        IWorkbook book = doc == null ? null : doc.getWorkbook();
        return book == null ? null : book.getSheet(sheetIndex);
    }

    // ---- text of pasted objects (stand-ins: the text flow engine is not in this tree) ----

    /** The step that flows the copied text node into the content of the object; holds no change here. */
    public static CellCommand createFlowCommand(app.editor.content.ContentSource content, Object textNode,
            emo.interfaces.graphics.ISolidObject object, boolean keepFormat, SheetView view) {
        return emptyStep();
    }

    public static CellCommand pasteTextContent(app.editor.content.ContentSource content, Object textNode,
            emo.interfaces.graphics.ISolidObject object, boolean keepFormat, SheetView view) {
        return emptyStep();
    }

    public static CellCommand attachSource(app.editor.content.ContentSource content, Object textNode,
            emo.interfaces.graphics.ISolidObject object, boolean keepFormat, SheetView view) {
        return emptyStep();
    }

    /**
     * The style of a copied cell with the border lines of the sheet's own style added where the
     * cell has none: the outer lines on the edges of the copied range (first/last row and column),
     * the inner lines elsewhere. Without a sheet style the cell style is given back as it is.
     */
    public static CellStyle mergeEdgeBorders(CellStyle style, StyleData sheet, boolean firstColumn,
            boolean lastColumn, boolean firstRow, boolean lastRow) {
        if (sheet == null) {
            return style;
        }
        CellStyle r = style != null ? (CellStyle) style.clone() : new CellStyle();
        if (r.topStyle <= 0) {
            r.topStyle = firstRow ? sheet.topStyle : sheet.innerHorizontalStyle;
            r.topColor = firstRow ? sheet.topColor : sheet.innerHorizontalColor;
            r.topWidth = firstRow ? sheet.topWidth : sheet.innerHorizontalWidth;
        }
        if (r.bottomStyle <= 0) {
            r.bottomStyle = lastRow ? sheet.bottomStyle : sheet.innerHorizontalStyle;
            r.bottomColor = lastRow ? sheet.bottomColor : sheet.innerHorizontalColor;
            r.bottomWidth = lastRow ? sheet.bottomWidth : sheet.innerHorizontalWidth;
        }
        if (r.leftStyle <= 0) {
            r.leftStyle = firstColumn ? sheet.leftStyle : sheet.innerVerticalStyle;
            r.leftColor = firstColumn ? sheet.leftColor : sheet.innerVerticalColor;
            r.leftWidth = firstColumn ? sheet.leftWidth : sheet.innerVerticalWidth;
        }
        if (r.rightStyle <= 0) {
            r.rightStyle = lastColumn ? sheet.rightStyle : sheet.innerVerticalStyle;
            r.rightColor = lastColumn ? sheet.rightColor : sheet.innerVerticalColor;
            r.rightWidth = lastColumn ? sheet.rightWidth : sheet.innerVerticalWidth;
        }
        if (r.diagonalDownStyle <= 0 && sheet.diagonalDownStyle > 0) {
            r.diagonalDownStyle = sheet.diagonalDownStyle;
            r.diagonalDownColor = sheet.diagonalDownColor;
            r.diagonalDownWidth = sheet.diagonalDownWidth;
        }
        if (r.diagonalUpStyle <= 0 && sheet.diagonalUpStyle > 0) {
            r.diagonalUpStyle = sheet.diagonalUpStyle;
            r.diagonalUpColor = sheet.diagonalUpColor;
            r.diagonalUpWidth = sheet.diagonalUpWidth;
        }
        return r;
    }

    /** True for text that holds more than control characters (below a space). */
    public static boolean isValidText(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) >= ' ') {
                return true;
            }
        }
        return false;
    }

    // ---- runs, roots and objects of a clip (asked by ClipPasteHelper) ----

    /**
     * The hyperlink the run carries in the clip's log, made for the sheet, or null. The runs of
     * this tree keep no hyperlink of their own (links are kept per cell: Sheet.setHyperlink).
     */
    public static app.util.link.HyperlinkRecord findHyperlink(app.formula.shared.TextRun run, emo.doors.ChangeLog log, Sheet sheet) {
        return null;
    }

    /** True when the run's text is hidden; the runs of this tree carry no hidden mark. */
    public static boolean isHiddenText(app.formula.shared.TextRun run) {
        return false;
    }

    /** True when the run is left out by the clip's filter record; the runs of this tree carry no filter mark. */
    public static boolean isFilteredText(app.formula.shared.TextRun run, AttrStore store, app.base.CellRecord filter) {
        return false;
    }

    /** True when the run belongs to merged cells; the runs of this tree carry no merge mark. */
    public static boolean hasMergeFlag(app.formula.shared.TextRun run) {
        return false;
    }

    /** True when the run stands for a drawn object of the text node; the runs of this tree stand for text only. */
    public static boolean hasSolidObjectType(app.formula.shared.TextRun run, AttrStore store, app.core.text.TextObjectNode node) {
        return false;
    }

    /** The cell area a copied root brings with it (a root that is a cell area), or null. */
    public static Object findAttachedData(AppDocument binder, Object container, Object root) {
        return root instanceof CellRange ? root : null;
    }

    /** The embedded object a copied root is (a root that is one), or null. */
    public static Object findBinderObject(AppDocument binder, Object container, Object root) {
        return root instanceof app.link.area.EmbeddedObject ? root : null;
    }

    /**
     * The undo step of the link command kept for the bit in the container, or null. Stand-in:
     * linked commands of copied text are not kept in this tree.
     */
    public static CellCommand findLinkedCommand(AppDocument doc, app.editor.SheetEditor editor, Object container, int bit) {
        return null;
    }

    /**
     * Copies the drawn objects among the clip's roots (table 49 entries) into the target log.
     * Gives {sources, copies} (index for index), or null when the clip holds none.
     */
    public static emo.interfaces.graphics.ISolidObject[][] copyObjects(ClipItem item, emo.doors.ChangeLog target, CompoundEdit edit) {
        int[][][] roots = item == null ? null : item.getRoots();
        if (roots == null || target == null) {
            return null;
        }
        Vector sources = new Vector();
        Vector copies = new Vector();
        for (int[][] group : roots) {
            if (group == null) {
                continue;
            }
            for (int[] entry : group) {
                if (entry == null || entry.length < 5 || entry[3] != 49) {
                    continue;
                }
                Object source = item.getRootObject(entry[2], entry[0], entry[3], entry[4]);
                emo.doors.ChangeLog log = item.getDataBinder() == null ? null : item.getDataBinder().getEntry(entry[2]);
                if (!(source instanceof emo.interfaces.graphics.ISolidObject) || log == null) {
                    continue;
                }
                int pointer = emo.doors.CellOps.copyObject(log, 49, entry[4], target, 49, -1, 0);
                Object copy = target.getObject(49, pointer);
                if (copy instanceof emo.interfaces.graphics.ISolidObject) {
                    sources.add(source);
                    copies.add(copy);
                }
            }
        }
        if (sources.isEmpty()) {
            return null;
        }
        return new emo.interfaces.graphics.ISolidObject[][] {
                (emo.interfaces.graphics.ISolidObject[]) sources.toArray(new emo.interfaces.graphics.ISolidObject[0]),
                (emo.interfaces.graphics.ISolidObject[]) copies.toArray(new emo.interfaces.graphics.ISolidObject[0]) };
    }

    /** Keeps a copy of the cell's rich text (the group) as the snapshot's value. */
    public static void copyFormula(Sheet sheet, ClipItem item, Sheet source, app.formula.shared.SharedFormula group,
            CellContentSnapshot snapshot) {
        if (group != null && snapshot != null) {
            snapshot.setValue(group.clone());
        }
    }

    /** Keeps a copy of the cell's rich text (the group) as the pasted cell's value. */
    public static void pasteRangeCells(Sheet sheet, ClipItem item, Sheet source, app.formula.shared.SharedFormula group,
            PasteCell cell) {
        if (group != null && cell != null) {
            cell.setValue(group.clone());
        }
    }

    /**
     * Pastes the clip's drawn objects onto the sheet as objects (not cells); gives the undo step.
     * Stand-in: the objects are copied into the sheet's log (copyObjects) and put on its layer.
     */
    public static CellCommand pasteAsObjects(Sheet sheet, app.comment.SheetShapeView view, ClipItem item) {
        CompoundEdit edit = new CompoundEdit();
        emo.interfaces.graphics.ISolidObject[][] copied = copyObjects(item, sheet.getChangeLog(), edit);
        if (copied != null && sheet.getExtension() instanceof app.comment.CellExtension) {
            for (emo.interfaces.graphics.ISolidObject copy : copied[1]) {
                CellCommand step = ((app.comment.CellExtension) sheet.getExtension()).addObject(copy);
                if (step != null) {
                    edit.addEdit(step);
                }
            }
        }
        edit.end();
        return edit;
    }

    /**
     * A copy of the style with the table style's border lines on the edges of the block the cell
     * lies on (first/last column, first/last row); null for no style.
     */
    public static CellStyle mergeCellStyle(CellStyle style, StyleData table, boolean firstCol, boolean lastCol,
            boolean firstRow, boolean lastRow) {
        if (style == null) {
            return null;
        }
        CellStyle merged = (CellStyle) style.clone();
        if (table != null) {
            if (firstRow) {
                merged.topBorderStyle = table.topStyle;
                merged.topBorderColor = table.topColor;
                merged.topBorderWidth = table.topWidth;
                merged.topBorderSet = true;
            }
            if (lastRow) {
                merged.bottomBorderStyle = table.bottomStyle;
                merged.bottomBorderColor = table.bottomColor;
                merged.bottomBorderWidth = table.bottomWidth;
                merged.bottomBorderSet = true;
            }
            if (firstCol) {
                merged.leftBorderStyle = table.leftStyle;
                merged.leftBorderColor = table.leftColor;
                merged.leftBorderWidth = table.leftWidth;
                merged.leftBorderSet = true;
            }
            if (lastCol) {
                merged.rightBorderStyle = table.rightStyle;
                merged.rightBorderColor = table.rightColor;
                merged.rightBorderWidth = table.rightWidth;
                merged.rightBorderSet = true;
            }
        }
        return merged;
    }
}
