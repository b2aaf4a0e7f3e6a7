/*
 * Static helpers for sheet cell data. They edit arrays of ExtendedAttribute in place or by growing
 * them, and build rows and cells whose attribute indexes come from AttributeTable.merge. They copy
 * attribute indexes between neighbouring rows and columns of a Sheet, sort and trim selected
 * ranges, and grow a range to the data or merged ranges around it. expandRegion and growRegion
 * each repeat their growth steps until a full pass adds nothing; expandRegion does this through
 * the extent helpers and mergedExtent.
 */
package emo.ss1.cellops;

import app.editor.CellStyle;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.formula.FormulaDispatcher;
import app.sheet.util.CellPool;
import app.sheet.util.SheetUtil;
import app.ui.ThemeManager;
import app.view.format.CellTypeLabels;

import app.paste.CellRange;
import emo.doors.DoorsObject;
import emo.sheet.AttrCell;
import emo.sheet.AttributeTable;
import emo.sheet.SheetModel;

import java.util.Arrays;
import java.util.Vector;

public class CellArrayUtil {
    /**
     * Direction codes; their values match the direction argument that mergedExtent switches on (0
     * up, 1 down, 2 right, 3 left).
     */
    private static final int DIR_UP = 0;
    private static final int DIR_DOWN = 1;
    private static final int DIR_RIGHT = 2;
    private static final int DIR_LEFT = 3;

    /**
     * Returns one past the last non-null slot, so trailing nulls do not count; -1 for a null array
     * and 0 when every slot is null. Example: {a, null, b, null} gives 3.
     */
    public static int usedLength(ExtendedAttribute[] ext) {
        if (ext == null) {
            return -1;
        }
        for (int i = ext.length - 1; i >= 0; i--) {
            if (ext[i] != null) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Removes count slots at pos in place by shifting the tail left and nulling the freed end
     * slots, so the array length never changes. A pos outside the array does nothing, and when pos
     * + count reaches the end everything from pos on is nulled instead.
     */
    public static void deleteElements(ExtendedAttribute[] src, int pos, int count) {
        if (src == null) {
            return;
        }
        int end = src.length;
        if (pos < 0 || pos >= end) {
            return;
        }
        if (pos + count >= end) {
            for (int i = pos; i < end; i++) {
                src[i] = null;
            }
            return;
        }
        // Example: length 6, pos 1, count 2 copies slots 3..5 onto 1..3, then nulls slots 5 and 4.
        System.arraycopy(src, pos + count, src, pos, end - pos - count);
        for (int j = 0; j < count; j++) {
            src[end - j - 1] = null;
        }
    }

    /**
     * Makes room for count slots at pos by growing the array to usedLength + count through
     * SheetUtil.growArray and shifting the used tail right. Returns null for a null array, a
     * negative pos or a non-positive count, and src itself when pos lies past the used part.
     */
    public static ExtendedAttribute[] insertElements(ExtendedAttribute[] src, int pos, int count) {
        if (src == null || pos < 0 || count <= 0) {
            return null;
        }
        int end = usedLength(src);
        if (pos > end) {
            return src;
        }
        ExtendedAttribute[] buf = SheetUtil.growArray(src, end + count);
        // Only the used part pos..end-1 moves; slots pos..pos+count-1 keep the references they
        // held until a caller such as writeElements overwrites them.
        System.arraycopy(buf, pos, buf, pos + count, end - pos);
        // A result longer than 16385 slots is cut to that length, dropping whatever was shifted
        // past it.
        if (buf.length > 16385) {
            ExtendedAttribute[] cutoff = new ExtendedAttribute[16385];
            System.arraycopy(buf, 0, cutoff, 0, 16385);
            buf = cutoff;
        }
        return buf;
    }

    /**
     * Copies all of src into dest from pos, allocating dest when it is null or growing it when it
     * is too short. The caller must use the returned array, which may not be the one passed in; a
     * null src or negative pos returns dest as is.
     */
    public static ExtendedAttribute[] writeElements(ExtendedAttribute[] dest, int pos, ExtendedAttribute[] src) {
        if (src == null || pos < 0) {
            return dest;
        }
        if (dest == null) {
            dest = new ExtendedAttribute[pos + src.length];
        } else if (pos + src.length > dest.length) {
            dest = SheetUtil.growArray(dest, pos + src.length);
        }
        System.arraycopy(src, 0, dest, pos, src.length);
        return dest;
    }

    /**
     * Returns a new array of exactly count slots filled from src[pos..]; slots past the end of src
     * stay null. Null comes back for a null src or a pos at or past its length. Example: length 5,
     * pos 3, count 4 copies 2 elements and leaves 2 nulls.
     */
    public static ExtendedAttribute[] copyElements(ExtendedAttribute[] src, int pos, int count) {
        if (src == null) {
            return null;
        }
        if (pos >= src.length) {
            return null;
        }
        ExtendedAttribute[] dest = new ExtendedAttribute[count];
        System.arraycopy(src, pos, dest, 0, Math.min(src.length - pos, count));
        return dest;
    }

    /**
     * Same rule as usedLength, applied to the outer array of rows.
     */
    public static int usedRows(ExtendedAttribute[][] rows) {
        if (rows == null) {
            return -1;
        }
        for (int i = rows.length - 1; i >= 0; i--) {
            if (rows[i] != null) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Same in-place shift and tail nulling as deleteElements, on whole rows.
     */
    public static void deleteRows(ExtendedAttribute[][] rows, int pos, int count) {
        if (rows == null) {
            return;
        }
        int end = rows.length;
        if (pos < 0 || pos >= end) {
            return;
        }
        if (pos + count >= end) {
            for (int i = pos; i < end; i++) {
                rows[i] = null;
            }
            return;
        }
        System.arraycopy(rows, pos + count, rows, pos, end - pos - count);
        for (int j = 0; j < count; j++) {
            rows[end - j - 1] = null;
        }
    }

    /**
     * Nothing happens when the model has no rows (max row -1), r1 is negative or r2 is not
     * positive; otherwise rows r1..r1+r2-1 are written.
     */
    public static void applyCellStyle(SheetModel model, ExtendedAttribute[] styles, ExtendedAttribute[] cells, int r1, int r2) {
        if (model.getMaxRow() == -1 || r1 < 0 || r2 <= 0) {
            return;
        }
        // After the check above only r1 == 0 gets here. Each of the r2 rows gets either a one-slot
        // row with a cached style cell, when the host has a default style, or null. The same array
        // instance is set for every row.
        if (r1 < 1) {
            CellStyle bs = model.getHost().hasDefaultStyle() ? CellPool.getCachedStyle(-1, 0, 0, ThemeManager.menuTextColor.getRGB()) : null;
            ExtendedAttribute[] ext = null;
            if (bs != null) {
                ext = new ExtendedAttribute[1];
                ext[0] = CellPool.getCachedCell(bs);
            }
            for (int i = 0; i < r2; i++) {
                model.setRow(r1 + i, ext);
            }
            return;
        }
        applyCellAttributes(model, styles, cells, r1, r2);
    }

    /**
     * Sorts the sheet's selected ranges with sortRanges.
     */
    public static Vector getSortedSelection(Sheet sheet, boolean keepAll, boolean byRow) {
        return sortRanges(sheet.getSelectedRanges(), keepAll, byRow);
    }

    // Sorts copies of the ranges; unless keepAll is set, overlapping ranges are trimmed or dropped
    public static Vector sortRanges(Vector ranges, boolean keepAll, boolean byRow) {
        if (ranges == null) {
            return null;
        }
        // With fewer than two ranges the vector passed in is returned itself, not a copy.
        int size = ranges.size();
        if (size < 2) {
            return ranges;
        }
        Vector copies = new Vector<>(size);
        for (int i = 0; i < size; i++) {
            copies.add((CellRange) ((CellRange) ranges.get(i)).clone());
        }
        CellRange[] sorted = new CellRange[size];
        Vector all = new Vector<>(size * 4 / 3 + 1);
        copies.copyInto(sorted);
        // The trimming below walks the cloned ranges in the order RangeComparator gives for byRow.
        Arrays.sort(sorted, new RangeComparator(byRow));
        copies.clear();
        if (!keepAll) {
            CellRange first = sorted[0];
            copies.add(first);
            // top holds the start row of the last kept range. A later range that reaches into it
            // is cut to end just above it and kept. One that ends above it is kept whole. Any
            // other range is dropped. Example: first rows 5..9; next 2..6 becomes 2..4 and top
            // becomes 2; then 3..8 is dropped.
            if (byRow) {
                int top = first.getStartRow();
                for (int i = 1; i < size; i++) {
                    CellRange range = sorted[i];
                    if (range.getStartRow() < top && range.getEndRow() >= top) {
                        range.setEndRow(top - 1);
                        copies.add(range);
                        top = range.getStartRow();
                    } else if (range.getEndRow() < top) {
                        copies.add(range);
                        top = range.getStartRow();
                    }
                }
                return copies;
            }
            // Same trimming by columns, with left as the start column of the last kept range.
            int left = first.getStartColumn();
            for (int i = 1; i < size; i++) {
                CellRange range = sorted[i];
                if (range.getStartColumn() < left && range.getEndColumn() >= left) {
                    range.setEndColumn(left - 1);
                    copies.add(range);
                    left = range.getStartColumn();
                } else if (range.getEndColumn() < left) {
                    copies.add(range);
                    left = range.getStartColumn();
                }
            }
            return copies;
        }
        // With keepAll every sorted clone is returned as it is.
        for (int i = 0; i < size; i++) {
            all.add(sorted[i]);
        }
        return all;
    }

    // Classifies a range by its row and column count (whole sheet, whole columns, whole rows, single cell)
    public static int getRangeKind(int rows, int cols) {
        if (rows == 1 && cols == 1) {
            return 40;
        }
        // Both full counts are tested before either alone, so that case returns 50 rather than 10
        // or 30; any other shape gives 20.
        if (rows == 1048576 && cols == 16384) {
            return 50;
        }
        if (rows == 1048576) {
            return 10;
        }
        if (cols == 16384) {
            return 30;
        }
        return 20;
    }

    /**
     * Builds one template row and writes a deep copy of it into each of the r2 rows from r1. Slot
     * 0 merges the attribute indexes of styles[0] and cells[0], using normal for a missing one,
     * and keeps styles[0]'s value. Each later slot merges the style and cell index for its column,
     * falling back first to slot 0's entries and then to model row 0's index. A null styles leaves
     * the model untouched.
     */
    private static void applyCellAttributes(SheetModel model, ExtendedAttribute[] styles, ExtendedAttribute[] cells, int r1, int r2) {
        if (r1 < 1) {
            return;
        }
        ExtendedAttribute[] result = null;
        if (styles != null) {
            int element = styles.length;
            if (element == 0) {
                return;
            }
            // The template is as long as the longer of the two arrays.
            int nel = Math.max(cells != null ? cells.length : 0, element);
            result = new ExtendedAttribute[nel];
            StyleTable styleTable = model.getHost().getWorkbook().getStyleTable();
            int normal = model.getHost().getNormalAttr();
            int sasi = styles[0] != null ? styles[0].getAttrIndex() : -1;
            if (sasi == -1) {
                sasi = normal;
            }
            int casi = -1;
            casi = cells != null && cells.length > 0 && cells[0] != null ? cells[0].getAttrIndex() : -1;
            if (casi == -1) {
                casi = normal;
            }
            int rasi = ((AttributeTable) styleTable).merge(sasi, casi);
            // A merge that gives the normal index is stored as -1, so slot 0 then holds a plain
            // cached cell, or null when there is no value.
            if (rasi == normal) {
                rasi = -1;
            }
            Object value = styles[0] != null ? styles[0].getCellValue() : null;
            if (value instanceof CellStyle) {
                // A CellStyle value is copied so the template does not share the caller's style
                // object.
                value = ((CellStyle) value).copy(false);
            }
            if (rasi != -1) {
                result[0] = CellPool.getCachedAttrCell(value, rasi);
            } else {
                result[0] = value != null ? CellPool.getCachedCell(value) : null;
            }
            int old = -1;
            // Walks columns from the end down to 1; column 0 is slot 0, built above, and old
            // starts as model.getCell(0, i)'s index.
            for (int i = nel; i-- > 1;) {
                ExtendedAttribute v = (ExtendedAttribute) model.getCell(0, i);
                old = v != null ? v.getAttrIndex() : normal;
                sasi = -1;
                sasi = styles != null && styles.length > i && styles[i] != null ? styles[i].getAttrIndex() : -1;
                if (sasi == -1 && styles[0] != null) {
                    sasi = styles[0].getAttrIndex();
                }
                if (sasi == -1) {
                    sasi = old;
                }
                casi = -1;
                casi = cells != null && cells.length > i && cells[i] != null ? cells[i].getAttrIndex() : -1;
                if (casi == -1 && cells != null && cells[0] != null) {
                    casi = cells[0].getAttrIndex();
                }
                if (casi == -1) {
                    casi = old;
                }
                rasi = ((AttributeTable) styleTable).merge(sasi, casi);
                // old is reused here as slot 0's index: slots whose merge equals it stay null, and
                // a -1 merge is stored as -2.
                old = result[0] != null ? result[0].getAttrIndex() : -1;
                if (rasi != old) {
                    if (rasi == -1) {
                        rasi = -2;
                    }
                    result[i] = CellPool.getCachedAttrCell(null, rasi);
                }
            }
            if (result != null) {
                for (int i = 0; i < r2; i++) {
                    model.setRow(r1 + i, (ExtendedAttribute[]) SheetUtil.deepCopy(result));
                }
            }
        }
    }

    /**
     * For model rows 1..r2, sets cells col..col+r1-1 to an attribute-only cell. Only cells up to
     * each row's last column are set. Its index merges the cell left of col with the cell at col +
     * r1, each falling back to the row's column-0 index, then row 0's, then normal. Row 0's span
     * is then written with clones of a cell carrying row 0's value at col and the merge of its col
     * and col + r1 indexes.
     */
    public static void insertCellsShifted(SheetModel model, int col, int r1, int r2) {
        StyleTable styleTable = model.getHost().getWorkbook().getStyleTable();
        int rc = model.getLastColumn(0);
        ExtendedAttribute head = (ExtendedAttribute) model.getCell(0, col);
        int sasi = head != null ? head.getAttrIndex() : -1;
        ExtendedAttribute v = (ExtendedAttribute) model.getCell(0, col + r1);
        int uasi = v != null ? v.getAttrIndex() : -1;
        int normal = model.getHost().getNormalAttr();
        for (int i = 1; i <= r2; i++) {
            int last = model.getLastColumn(i);
            // Rows whose last column is before col are left alone.
            if (col > last) {
                continue;
            }
            v = (ExtendedAttribute) model.getCell(i, 0);
            int asasi = v != null ? v.getAttrIndex() : -1;
            v = (ExtendedAttribute) model.getCell(i, col - 1);
            int anasi = v != null ? v.getAttrIndex() : -1;
            if (anasi == -1) {
                anasi = asasi;
            }
            if (anasi == -1) {
                anasi = sasi;
            }
            if (anasi == -1) {
                anasi = normal;
            }
            v = (ExtendedAttribute) model.getCell(i, col + r1);
            int ausasi = v != null ? v.getAttrIndex() : asasi;
            if (ausasi == -1) {
                ausasi = uasi;
            }
            if (ausasi == -1) {
                ausasi = normal;
            }
            int atti = ((AttributeTable) styleTable).merge(anasi, ausasi);
            ExtendedAttribute ext = null;
            // When the merge equals the row's column-0 index the span is set to null; a -1 merge
            // is stored as -2.
            if (atti != asasi) {
                if (atti == -1) {
                    atti = -2;
                }
                ext = CellPool.getCachedAttrCell(null, atti);
            }
            for (int j = 0; j < r1; j++) {
                if (col + j <= last) {
                    model.setCell(i, col + j, ext);
                }
            }
        }
        // Row 0 is left alone when col is at or past its last column.
        if (col >= rc) {
            return;
        }
        sasi = sasi == -1 ? normal : sasi;
        uasi = uasi == -1 ? normal : uasi;
        int atti = ((AttributeTable) styleTable).merge(sasi, uasi);
        // A merge that gives normal yields a plain cached cell without an attribute index.
        if (atti == normal) {
            atti = -1;
        }
        Object value = head != null ? head.getCellValue() : null;
        if (value instanceof CellStyle) {
            value = ((CellStyle) value).copy(false);
        }
        ExtendedAttribute ext = atti != -1 ? CellPool.getCachedAttrCell(value, atti) : CellPool.getCachedCell(value);
        // With no cell to place, row 0's span below its last column is cleared; otherwise each
        // slot gets its own clone of ext rather than one shared instance.
        if (ext == null) {
            for (int j = 0; j < r1; j++) {
                if (col + j < rc) {
                    model.setCell(0, col + j, null);
                }
            }
            return;
        }
        for (int j = 0; j < r1; j++) {
            if (col + j < rc) {
                model.setCell(0, col + j, (ExtendedAttribute) ((DoorsObject) ext).clone());
            }
        }
    }

    /**
     * Pastes in two passes. First, attribute indexes from styles go into rows startRow.. and
     * columns col.. of the block, indexed from 0 inside the block. A cell is skipped when its
     * index already matches, or when it is -1 and the new index is below 1. Then the value pass
     * puts rawCells[column] into each of rows row..row+rows-1. Where both the sheet cell and the
     * raw cell have no attribute index, null goes in instead.
     */
    public static void pasteCells(int[][] styles, int startRow, ExtendedAttribute[] rawCells, Sheet sheet, int row, int col, int rows, int cols) {
        int endrow = startRow + rows - 1;
        int endcol = col + cols - 1;
        for (int i = startRow, i2 = 0; i <= endrow; i++, i2++) {
            for (int j = col, j2 = 0; j <= endcol; j++, j2++) {
                int sasi = sheet.getCellAttr(i, j);
                if (sasi != styles[i2][j2]) {
                    if (styles[i2][j2] >= 1 || sasi != -1) {
                        sheet.setCellAttr(i, j, styles[i2][j2], 0);
                    }
                }
            }
        }
        endrow = row + rows - 1;
        // A missing rawCells, or one whose length is not cols, ends the paste after the attribute
        // pass.
        if (rawCells == null || rawCells.length != cols) {
            return;
        }
        for (int i = col, i2 = 0; i <= endcol; i++, i2++) {
            for (int j = row; j <= endrow; j++) {
                if (sheet.getCellAttr(j, i) == -1 && rawCells[i2].getAttrIndex() == -1) {
                    sheet.putCell(j, i, null);
                } else {
                    sheet.putCell(j, i, rawCells[i2]);
                }
            }
        }
    }

    /**
     * Walks i from endRow down to row and j over the cols columns from startCol, copying
     * getCellAttr(j, i) to (j, i + rows), with -1 written as -2. This happens only where
     * getCellAttrId(j, i + rows) is -1 and getColumnAttr of i or i + rows is set. Going bottom up
     * means, for a positive rows, each source is read before any write can reach it.
     */
    public static void copyCellsDown(Sheet sheet, int startCol, int row, int cols, int rows, int endRow) {
        int endCol = startCol + cols - 1;
        for (int i = endRow; i >= row; i--) {
            boolean copy = sheet.getColumnAttr(i) != -1 || sheet.getColumnAttr(i + rows) != -1;
            for (int j = startCol; j <= endCol; j++) {
                if (!copy || sheet.getCellAttrId(j, i + rows) != -1) {
                    continue;
                }
                int sasi = sheet.getCellAttr(j, i);
                sheet.setCellAttr(j, i + rows, sasi != -1 ? sasi : -2, 0);
            }
        }
    }

    /**
     * For rows row..row+rows-1, bottom up, sets the attribute of the cell cols columns left of
     * col. When col has a column attribute, the row attribute wins over it. When only the target
     * column has one, the row attribute or normal is used. Otherwise nothing changes. Rows where
     * either cell is an AttrCell are skipped.
     */
    public static void copyColumnLeft(Sheet sheet, int row, int col, int rows, int cols) {
        int endRow = row + rows - 1;
        // A normal index of -1 is written as -2; copyRowUp and fillAbove do the same.
        int normal = sheet.getNormalAttr() == -1 ? -2 : sheet.getNormalAttr();
        for (int i = endRow; i >= row; i--) {
            Object v = sheet.getCell(i, col);
            if (v != null && (v instanceof AttrCell)) {
                continue;
            }
            v = sheet.getCell(i, col - cols);
            if (v != null && (v instanceof AttrCell)) {
                continue;
            }
            int sasi = sheet.getColumnAttr(col);
            int rasi = sheet.getRowAttr(i);
            if (sasi != -1) {
                if (rasi != -1) {
                    sheet.setCellAttr(i, col - cols, rasi, 0);
                } else {
                    sheet.setCellAttr(i, col - cols, sasi, 0);
                }
            } else if (sheet.getColumnAttr(col - cols) != -1) {
                if (rasi != -1) {
                    sheet.setCellAttr(i, col - cols, rasi, 0);
                } else {
                    sheet.setCellAttr(i, col - cols, normal, 0);
                }
            }
        }
    }

    /**
     * For columns col..col+cols-1, sets the attribute of the cell rows rows above row. When row
     * has a row attribute, the column attribute wins over it. When only the target row has one,
     * the column attribute or normal is used. Columns where either cell is an AttrCell are
     * skipped.
     */
    public static void copyRowUp(Sheet sheet, int row, int col, int rows, int cols) {
        int normal = sheet.getNormalAttr() == -1 ? -2 : sheet.getNormalAttr();
        int endCol = col + cols - 1;
        for (int i = col; i <= endCol; i++) {
            Object v = sheet.getCell(row, i);
            if (v != null && (v instanceof AttrCell)) {
                continue;
            }
            v = sheet.getCell(row - rows, i);
            if (v != null && (v instanceof AttrCell)) {
                continue;
            }
            int rasi = sheet.getRowAttr(row);
            if (rasi != -1) {
                int sasi = sheet.getColumnAttr(i);
                if (sasi != -1) {
                    sheet.setCellAttr(row - rows, i, sasi, 0);
                } else {
                    sheet.setCellAttr(row - rows, i, rasi, 0);
                }
            } else if (sheet.getRowAttr(row - rows) != -1) {
                int sasi = sheet.getColumnAttr(i);
                if (sasi != -1) {
                    sheet.setCellAttr(row - rows, i, sasi, 0);
                } else {
                    sheet.setCellAttr(row - rows, i, normal, 0);
                }
            }
        }
    }

    public static void fillAbove(Sheet sheet, int startCol, int row, int cols, int rows, int endRow) {
        int endCol = startCol + cols - 1;
        int normal = sheet.getNormalAttr() == -1 ? -2 : sheet.getNormalAttr();
        // Limits the walk to at most rows steps above endRow. Example: endRow 10, rows 3, row 2
        // gives a start of 7, so i runs 9 down to 7.
        row = Math.max(endRow - rows, row);
        for (int i = endRow - 1; i >= row; i--) {
            for (int j = endCol; j >= startCol; j--) {
                if (sheet.getColumnAttr(i) == -1) {
                    continue;
                }
                int rasi = sheet.getRowAttr(j);
                if (rasi != -1) {
                    sheet.setCellAttr(j, i, rasi, 0);
                } else {
                    sheet.setCellAttr(j, i, normal, 0);
                }
            }
        }
    }

    /**
     * Returns a clone of x that carries the merge of x's and y's attribute indexes, with a null y
     * counting as -1. A null x gives null, and so does an x with index -1 whose merge stays -1.
     * When the merge leaves x's index unchanged the clone keeps it.
     */
    public static ExtendedAttribute mergeAttribute(StyleTable styles, ExtendedAttribute x, ExtendedAttribute y) {
        if (x == null) {
            return null;
        }
        int xea = x.getAttrIndex();
        int yea = y == null ? -1 : y.getAttrIndex();
        int zea = ((AttributeTable) styles).merge(xea, yea);
        if (xea == zea && xea == -1) {
            return null;
        }
        return xea == zea ? x.cloneAttribute() : x.cloneAttribute().setAttrIndex(zea);
    }

    /**
     * Index counterpart of mergeAttribute: -1 when xi is -1, otherwise the merged index of xi and
     * yi.
     */
    public static int mergeAttrIndex(StyleTable styles, int xi, int yi) {
        if (xi == -1) {
            return -1;
        }
        int zi = ((AttributeTable) styles).merge(xi, yi);
        if (xi == zi && xi == -1) {
            return -1;
        }
        return xi == zi ? xi : zi;
    }

    /**
     * Resolves the cell's value through FormulaDispatcher and picks a label from
     * CellTypeLabels.names. Text gives names[0] without a cell style, or names[category] for a
     * category 0..7. A number gives names[category] only when its style kind is 9. Anything else
     * gives names[8], including a null sheet and an out-of-range category.
     */
    public static String getCellTypeName(Sheet sheet, StyleTable styles, int r, int c) {
        Object value = null;
        if (sheet != null) {
            value = sheet.getValue(r, c);
            value = FormulaDispatcher.resolveValue(value);
            if (value instanceof String) {
                app.solid.image.CellStyle cs = sheet.getCellStyle(r, c);
                if (cs == null) {
                    return CellTypeLabels.names[0];
                }
                int ust = cs.category;
                if (ust >= 0 && ust < 8) {
                    return CellTypeLabels.names[ust];
                }
            } else if (value instanceof Number) {
                app.solid.image.CellStyle cs = sheet.getCellStyle(r, c);
                if (cs != null && cs.kind == 9) {
                    int ust = cs.category;
                    if (ust >= 0 && ust < 8) {
                        return CellTypeLabels.names[ust];
                    }
                }
            }
        }
        return CellTypeLabels.names[8];
    }

    /**
     * Scans column col over rows startRow..endRow, stopping at the model's last row, and returns
     * the first non-zero rightward step mergedExtent gives for a filled cell, or 0. A row that
     * ends before col counts as empty there.
     */
    private static int extentRight(SheetModel model, int startRow, int endRow, int col, Vector merged) {
        for (int r = startRow; r <= endRow && r <= model.getMaxRow(); r++) {
            if (model.getLastColumn(r) >= col && model.getCell(r, col) != null) {
                int step = mergedExtent(model, r, col, 2, merged);
                if (step != 0) {
                    return step;
                }
            }
        }
        return 0;
    }

    /**
     * Scans row over startCol..endCol, clipped to the row's last column, for the first non-zero
     * downward step; a row with no columns (last below 0) gives 0.
     */
    private static int extentDown(SheetModel model, int startCol, int endCol, int row, Vector merged) {
        int last = model.getLastColumn(row);
        if (last < 0) {
            return 0;
        }
        if (endCol > last) {
            endCol = last;
        }
        for (int c = startCol; c <= endCol; c++) {
            if (model.getCell(row, c) != null) {
                int step = mergedExtent(model, row, c, 1, merged);
                if (step != 0) {
                    return step;
                }
            }
        }
        return 0;
    }

    /**
     * Same scan as extentRight, asking mergedExtent for the leftward step.
     */
    private static int extentLeft(SheetModel model, int startRow, int endRow, int col, Vector merged) {
        for (int r = startRow; r <= endRow && r <= model.getMaxRow(); r++) {
            if (model.getLastColumn(r) >= col && model.getCell(r, col) != null) {
                int step = mergedExtent(model, r, col, 3, merged);
                if (step != 0) {
                    return step;
                }
            }
        }
        return 0;
    }

    /**
     * Same scan as extentDown, asking mergedExtent for the upward step.
     */
    private static int extentUp(SheetModel model, int startCol, int endCol, int row, Vector merged) {
        int last = model.getLastColumn(row);
        if (last < 0) {
            return 0;
        }
        if (endCol > last) {
            endCol = last;
        }
        for (int c = startCol; c <= endCol; c++) {
            if (model.getCell(row, c) != null) {
                int step = mergedExtent(model, row, c, 0, merged);
                if (step != 0) {
                    return step;
                }
            }
        }
        return 0;
    }

    /**
     * Starts from the one-cell range at row, col.
     */
    public static CellRange expandRegion(Sheet sheet, int row, int col) {
        return expandRegion(sheet, row, col, row, col);
    }

    // Grows the range on all four sides while neighbouring cells hold values; works on 1-based model indices
    public static CellRange expandRegion(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        endRow++;
        startRow++;
        startCol++;
        endCol++;
        if (sheet != null) {
            SheetModel model = sheet.getModel();
            if (model != null) {
                Vector merged = sheet.getMergedRanges();
                // colCount works out to getMaxColumnIndex(), but never below 0.
                int rowCount = model.getMaxRow() + 1;
                int colCount = Math.max(model.getMaxColumnIndex() - 1, -1) + 1;
                // A start past the used rows or columns returns the range as given, back in
                // 0-based indices.
                if (rowCount < startRow || colCount < startCol) {
                    return new CellRange(startRow - 1, startCol - 1, endRow - 1, endCol - 1);
                }
                boolean done = false;
                // Each pass grows right, down, left and up in that order; any growth sets done
                // false and forces another pass, so the loop ends only after a pass that adds
                // nothing.
                while (!done) {
                    done = true;
                    // The right scan starts one row above the region when there is one, so a cell
                    // diagonal to the corner also counts; toCol, toRow and fromCol below do the
                    // same for the other corners.
                    int fromRow = startRow > 1 ? startRow - 1 : startRow;
                    while (endCol < colCount - 1) {
                        int step = extentRight(model, fromRow, endRow, endCol + 1, merged);
                        if (step == 0) {
                            break;
                        }
                        endCol += step;
                        done = false;
                    }
                    int toCol = endCol >= colCount - 1 ? endCol : endCol + 1;
                    while (endRow < rowCount - 1) {
                        int step = extentDown(model, startCol, toCol, endRow + 1, merged);
                        if (step == 0) {
                            break;
                        }
                        endRow += step;
                        done = false;
                    }
                    int toRow = endRow >= rowCount - 1 ? endRow : endRow + 1;
                    while (startCol > 1) {
                        int step = extentLeft(model, startRow, toRow, startCol - 1, merged);
                        if (step == 0) {
                            break;
                        }
                        startCol -= step;
                        done = false;
                    }
                    int fromCol = startCol > 1 ? startCol - 1 : startCol;
                    while (startRow > 1) {
                        int step = extentUp(model, fromCol, endCol, startRow - 1, merged);
                        if (step == 0) {
                            break;
                        }
                        startRow -= step;
                        done = false;
                    }
                }
            }
        }
        // Back to 0-based indices, clamped at 0.
        if (startRow > 0) {
            startRow--;
        } else {
            startRow = 0;
        }
        if (startCol > 0) {
            startCol--;
        } else {
            startCol = 0;
        }
        if (endRow > 0) {
            endRow--;
        } else {
            endRow = 0;
        }
        if (endCol > 0) {
            endCol--;
        } else {
            endCol = 0;
        }
        return new CellRange(startRow, startCol, endRow, endCol);
    }

    // Returns how far the region must grow in the given direction to cover the merged range at the cell, 1 for a plain filled cell, else 0
    private static int mergedExtent(SheetModel model, int row, int col, int direction, Vector merged) {
        // With merged ranges, row and col are shifted by one to the ranges' indices and the vector
        // is searched from its end; a cell in none of the ranges counts 1 when it holds a value.
        if (merged != null && merged.size() != 0) {
            row--;
            col--;
            int size = merged.size();
            CellRange range;
            do {
                if (size-- <= 0) {
                    return ((ExtendedAttribute) model.getCell(row + 1, col + 1)).getCellValue() != null ? 1 : 0;
                }
                range = (CellRange) merged.get(size);
            } while (!range.contains(row, col));
            // The step depends on the value of the merged range's top-left cell; when that is
            // empty the cell adds 0. Example: a range over rows 2..5 and a cell in row 3 give 5 -
            // 3 + 1 = 3 for direction 1.
            ExtendedAttribute cell = (ExtendedAttribute) model.getCell(range.getStartRow() + 1, range.getStartColumn() + 1);
            if (cell != null && cell.getCellValue() != null) {
                switch (direction) {
                    case 0:
                        return row - range.getStartRow() + 1;
                    case 1:
                        return range.getEndRow() - row + 1;
                    case 2:
                        return range.getEndColumn() - col + 1;
                    case 3:
                        return col - range.getStartColumn() + 1;
                    default:
                        return ((ExtendedAttribute) model.getCell(row + 1, col + 1)).getCellValue() != null ? 1 : 0;
                }
            }
            return 0;
        }
        // Without merged ranges the cell counts 1 when its value is non-null.
        return ((ExtendedAttribute) model.getCell(row, col)).getCellValue() != null ? 1 : 0;
    }

    /** The merged range that holds the cell, else the cell itself. */
    public static CellRange getMergeRegion(Sheet sheet, int row, int col) {
        CellRange merged = sheet.getMergedRange(row, col);
        return merged != null ? merged : new CellRange(row, col, row, col);
    }

    /**
     * The data block round the cells r1..r2 x c1..c2 (the callers' "surrounding region"): grown by each
     * row and column next to it that holds a value beside it (corners too), and until no merged range
     * sticks out of it.
     */
    public static CellRange computeMergeRegion(Sheet sheet, int r1, int c1, int r2, int c2) {
        return growRegion(sheet, r1, c1, r2, c2, true);
    }

    /** The cells r1..r2 x c1..c2 grown until no merged range sticks out of them (no data beside them taken in). */
    public static CellRange coverMergedCells(Sheet sheet, int r1, int c1, int r2, int c2) {
        return growRegion(sheet, r1, c1, r2, c2, false);
    }

    /** The cells grown by the merged ranges that stick out of them and, with data, by the data beside them. */
    private static CellRange growRegion(Sheet sheet, int r1, int c1, int r2, int c2, boolean data) {
        boolean grown = true;
        while (grown) {
            grown = false;
            // The side scans reach one cell past each corner, clamped to rows 0..1048575 and
            // columns 0..16383.
            int top = Math.max(0, r1 - 1), bottom = Math.min(1048575, r2 + 1);
            int left = Math.max(0, c1 - 1), right = Math.min(16383, c2 + 1);
            // Each side grows at most one row or column per pass; the outer loop repeats while any
            // side or merged range grew.
            if (data && r1 > 0 && holdsValue(sheet, r1 - 1, left, r1 - 1, right)) {
                r1--;
                grown = true;
            }
            if (data && r2 < 1048575 && holdsValue(sheet, r2 + 1, left, r2 + 1, right)) {
                r2++;
                grown = true;
            }
            if (data && c1 > 0 && holdsValue(sheet, top, c1 - 1, bottom, c1 - 1)) {
                c1--;
                grown = true;
            }
            if (data && c2 < 16383 && holdsValue(sheet, top, c2 + 1, bottom, c2 + 1)) {
                c2++;
                grown = true;
            }
            // A merged range that overlaps the region but sticks out of it widens the region to
            // cover it. Such growth can bring further ranges into overlap, so the loop runs again.
            // Elements that are not CellRange are skipped.
            java.util.Vector merged = sheet.getMergedRanges();
            for (int i = 0; i < merged.size(); i++) {
                if (!(merged.get(i) instanceof CellRange)) {
                    continue;
                }
                CellRange m = (CellRange) merged.get(i);
                if (m.intersects(r1, c1, r2, c2)
                        && (m.getStartRow() < r1 || m.getEndRow() > r2 || m.getStartCol() < c1 || m.getEndCol() > c2)) {
                    r1 = Math.min(r1, m.getStartRow());
                    r2 = Math.max(r2, m.getEndRow());
                    c1 = Math.min(c1, m.getStartCol());
                    c2 = Math.max(c2, m.getEndCol());
                    grown = true;
                }
            }
        }
        return new CellRange(r1, c1, r2, c2);
    }

    /** Whether a cell of r1..r2 x c1..c2 holds a value (an empty text counts as none). */
    private static boolean holdsValue(Sheet sheet, int r1, int c1, int r2, int c2) {
        for (int r = r1; r <= r2; r++) {
            for (int c = c1; c <= c2; c++) {
                Object value = sheet.getCellValue(r, c);
                if (value != null && !"".equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
