/*
 * Static helpers for sheet layout geometry: they find the merged range around a cell, measure cell
 * rectangles and summed row and column sizes under zoom multipliers, size the row header from the
 * default font's 'X' width, and work out border half-widths from styles resolved through
 * ConditionalFormats. chooseCellHandler picks a renderer from a cell's unwrapped value and lazily
 * fills the shared handlerCache, which disposeCache empties; handlers created after that are fresh
 * instances. lastRow and lastColumn are static values shared by every caller through their setters
 * and getters. Most size sums add a per-index extra read from the sheet's ChangeLog under
 * attribute 203, or 0 when the log or value is absent.
 */
package app.sheet.layout;

import app.sheet.cellvalue.ChartContent;
import app.core.editor.CellHandler;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.actions.ConditionalFormats;
import app.comment.CellExtension;
import app.render.cell.CellPainter;
import app.sheet.view.cell.LinkCellRenderer;
import app.table.layout.RangeUtil;
import app.editor2.SheetLayout;
import app.solid.image.CellStyle;
import app.sheet.util.DialogFactory;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import app.draw.border.LineFactory;
import app.util.value.ValueWrapper;

import emo.chart.control.ChartHandler;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.DocumentUnits;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import app.system.AppSystem;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SheetLayoutUtils {
    
    // One shared handler instance per handler class
    private static Hashtable handlerCache = new Hashtable();

     /**
      * Returns the highest row index below the bound whose cell has a value or is merged, or -1 if
      * none. A bound beyond the used count is cut to usedCount + 1, so with a used count of 5 and
      * maxRow 100 the scan starts at index 5 and walks down to 0. A bound at or below the used
      * count is kept, so the scan starts at maxRow - 1.
      */
     public static int findLastFilledRow(Sheet sheet, int columnIndex, int maxRow) {
        int totalRows = sheet.getUsedRowCount(columnIndex, columnIndex);
        if(maxRow > totalRows) maxRow = totalRows + 1;
        for(int i = maxRow - 1; i >= 0; --i) {
            ExtendedAttribute cq = sheet.getCell(columnIndex, i);
            if(cq != null && (cq.getCellValue() != null || sheet.isMergedCell(columnIndex, i))) return i;
        }
        return -1;
    }

    /**
     * A null cellData yields the cached CellPainter; any non-null argument must be an
     * ExtendedAttribute or the cast throws ClassCastException.
     */
    public static CellHandler chooseCellHandler(AppSystem context, Object cellData) {
        Object content = cellData == null ? null : ((ExtendedAttribute) cellData).getCellValue();
        if(content instanceof ValueWrapper) {
            content = ((ValueWrapper) content).getValue();
        }
        // The value is unwrapped in this order, so a ValueWrapper holding a FormulaValue is
        // reduced to the formula's result before the type tests below.
        if(content instanceof FormulaValue) {
            content = ((FormulaValue)content).getValue();
        }
        // Link cells get a new renderer on every call and bypass handlerCache, so disposeCache
        // never disposes them; chart and default painters are shared instances.
        if(content instanceof LinkValue) return new LinkCellRenderer(context);
        if(content instanceof ChartContent) return getCachedHandler(ChartHandler.class, context);
        // A MacroComponent value is itself the handler and is returned as is, uncached.
        if(content instanceof MacroComponent) return (CellHandler) content;
        return getCachedHandler(CellPainter.class, context);
    }

    /**
     * Looks up the handler under its class key and creates it through DialogFactory on the first
     * request. The created instance is stored and reused on later calls until disposeCache clears
     * the table.
     */
    private static CellHandler getCachedHandler(Class componentClass, AppSystem context) {
        CellHandler cell = (CellHandler) handlerCache.get(componentClass);
        if(cell == null) {
            try {
                cell = (CellHandler)DialogFactory.createInstance(componentClass, context);
            }
            catch (Exception exc) {
                // On any creation failure a plain CellPainter is cached under the requested class
                // key, so later requests for that class return the painter without retrying
                // creation.
                cell = new CellPainter(context);
            }
            handlerCache.put(componentClass, cell);
        }
        return cell;
    }

    /**
     * Returns {pr, pc} unchanged when no merged region contains the cell. For each containing
     * region the pair is reset to the region's start corner, then each index is stepped forward
     * while the sheet reports it hidden. Each step loop stops once the index passes the region's
     * end bound.
     */
    public static int[] skipHiddenRegionForward(Sheet sheet, int pr, int pc) {
        int[] idxs = new int[]{pr, pc};
        Vector mergedRanges = sheet.getMergedRegions();
        int n;
        if(mergedRanges != null && (n = mergedRanges.size()) > 0) {
            for(int i = 0; i < n; ++i) {
                CellRange cr = (CellRange) mergedRanges.get(i);
                if(cr.contains(pr, pc)) {
                    idxs[0] = cr.getStartRow();
                    idxs[1] = cr.getStartColumn();
                    for(; sheet.isColumnHidden(idxs[0]); ++idxs[0]) {
                        if(idxs[0] > cr.getEndRow()) break;

                    }
                    for(; sheet.isRowHidden(idxs[1]); ++idxs[1]) {
                        if(idxs[1] > cr.getEndColumn()) break;
                    }
                }
            }
        }
        return idxs;
    }

    /**
     * Returns the start row and column of the merged region containing (r, c), or {r, c} when none
     * does. The loop has no break, so if several regions contain the cell, the last one in
     * getMergedRegions order decides the result.
     */
    public static int[] getMergedRangeOrigin(Sheet sheet, int r, int c) {
        int[] co = new int[]{r, c};
        Vector tv = sheet.getMergedRegions();
        int n;
        if(tv != null && (n = tv.size()) > 0) {
            for(int i = 0; i < n; ++i) {
                CellRange tr = (CellRange) tv.get(i);
                if(tr.contains(r, c)) {
                    co[0] = tr.getStartRow();
                    co[1] = tr.getStartColumn();
                }
            }
        }

        return co;
    }
    

    /**
     * Starts from the end corner of each containing merged region and walks each index downward
     * while the sheet reports it hidden. The walk stops on the check against the region's start
     * bound. Without a containing region the input pair is returned.
     */
    public static int[] getMergedRangeBackward(Sheet sheet, int row, int col) {
        int[] extent = new int[]{row, col};
        Vector ranges = sheet.getMergedRegions();
        int rangeCount;
        if (ranges != null && (rangeCount = ranges.size()) > 0) {
            for (int i = 0; i < rangeCount; ++i) {
                CellRange cr = (CellRange) ranges.get(i);
                if (cr.contains(row, col)) {
                    extent[0] = cr.getEndRow();
                    extent[1] = cr.getEndColumn();
                    while (sheet.isColumnHidden(extent[0])) {
                        if (cr.getStartRow() > extent[0]) break;
                        --extent[0];
                    }
                    while (sheet.isRowHidden(extent[1])) {
                        if (cr.getStartColumn() > extent[1]) break;
                        --extent[1];
                    }
                }
            }
        }
        return extent;
    }

    /**
     * Mirror of getMergedRangeOrigin that returns the end corner. The last containing region wins,
     * and {anchorRow, anchorCol} comes back when none matches.
     */
    public static int[] getMergedRangeEnd(Sheet sheet, int anchorRow, int anchorCol) {
        int[] endIndices = new int[]{anchorRow, anchorCol};
        Vector ranges = sheet.getMergedRegions();
        int totalRanges;
        if(ranges != null && (totalRanges = ranges.size()) > 0) {
            for(int i = 0; i < totalRanges; ++i) {
                CellRange range = (CellRange) ranges.get(i);
                if(range.contains(anchorRow, anchorCol)) {
                    endIndices[0] = range.getEndRow();
                    endIndices[1] = range.getEndColumn();
                }
            }
            return endIndices;
        }
        return endIndices;
    }

    /**
     * Width is four 'X' widths of the default font in style 1, plus one more per extra digit,
     * scaled by zoom and rounded. For example, with an 'X' width of 7 and rowCount 999, pow runs
     * 10, then 1, so 6 characters make 42 pixels, and zoom 1.5 gives (int)(63.0 + 0.5) = 63. A
     * rowCount of 98 gives pow 0 and stays at 4 characters.
     */
    public static int getRowHeaderWidth(IWorkbook book, int rowCount, float zoom) {
        int charWidth = SheetUtil.getFontMetrics(SheetUtil.getFont(DocumentUnits.defaultFontName, 1, DocumentUnits.defaultFontSize)).charWidth('X');
        int baseWidth = charWidth * 4;
        // one extra character per digit beyond the second
        for (int pow = (rowCount + 1) / 100; pow > 0; pow /= 10) {
            baseWidth += charWidth;
        }
        return (int) ((float) baseWidth * zoom + 0.5);
    }
     
    /**
     * Same character count as getRowHeaderWidth, but multiplied by baseWidth and returned
     * unrounded as a float.
     */
    public static float getRowHeaderWidthF(Sheet sheet, int rowCount, float baseWidth) {
        int charWidth = SheetUtil.getFontMetrics(SheetUtil.getFont(DocumentUnits.defaultFontName, 1, DocumentUnits.defaultFontSize)).charWidth('X');
        int headerWidth = charWidth * 4;
        for (int pow = (rowCount + 1) / 100; pow > 0; pow /= 10) {
            headerWidth += charWidth;
        }
        return (float) headerWidth * baseWidth;
    }
     
    
    /**
     * Returns 0 when the sheet hides the header for rowIndex. Otherwise it uses the same width
     * rule as getRowHeaderWidth, scaled by base and rounded by adding 0.5 and truncating.
     */
    public static int getRowHeaderWidthIfVisible(Sheet sheet, int rowIndex, int rowCount, float base) {
        int w = SheetUtil.getFontMetrics(SheetUtil.getFont(DocumentUnits.defaultFontName, 1, DocumentUnits.defaultFontSize)).charWidth('X');
        int wit = 0;
        if (sheet.isHeaderVisible(rowIndex)) {
            wit = w * 4;
            for (int loop = (rowCount + 1) / 100; loop > 0; loop /= 10) {
                wit += w;
            }
        }
        return (int) (((float) wit * base) + 0.5);
    }

    /**
     * Yields 0 for a null sheet, a sheet with no rows or a hidden row, so callers can sum sizes
     * over index ranges without checking visibility themselves.
     */
    private static int getVisibleRowHeight(Sheet sheet, int index) {
        if(sheet == null || sheet.getRowCount() == 0 || sheet.isRowHidden(index)) return 0;
        return sheet.getRowHeight(index);
    }

    /**
     * Column counterpart of getVisibleRowHeight, returning 0 under the same three conditions.
     */
    private static int getVisibleColumnWidth(Sheet sheet, int index) {
        if(sheet == null || sheet.getColumnCount() == 0 || sheet.isColumnHidden(index)) return 0;
        return sheet.getColumnWidth(index);
    }

    /**
     * Builds a float rectangle for the target cell, or for the first merged range holding it,
     * measured from the reference cell (row, col). Negative offsets mean the target lies before
     * the reference. An out-of-range target or null sheet gives an all-zero rectangle.
     */
    public static Rectangle2D.Float getCellRectF(Sheet sheet, int row, int col, int targetRow, int targetCol, float rowMultiplier, float columnMultiplier) {
        Rectangle2D.Float rect = new Rectangle2D.Float(0.0f, 0.0f, 0.0f, 0.0f);
        // 1048575 and 16383 are the last valid row and column indices
        if(sheet == null || targetRow < 0 || targetCol < 0 || targetRow > 1048575 || targetCol > 16383) {
            return rect;
        }
        ChangeLog log = sheet.getChangeLog();
        float extra = 0.0f;
        if(log != null) {
            Object ext = log.getAttribute(203, 0);
            extra = ext == null ? 0.0f : ((Float)ext).floatValue();
        }
        float x = extra;
        float y = extra;
        float width = 0.0f;
        float height = 0.0f;
        int mr, mc;
        mr = mc = targetCol;
        int mtr = targetRow;
        int mtc = targetRow;
        // Without a merged range the span is the single target cell. Otherwise only cr[0] sets the
        // span, even if several ranges are returned.
        CellRange[] cr = SheetUtil.getMergedRanges(sheet, targetRow, targetCol, targetRow, targetCol);
        if(cr != null && cr.length > 0) {
            mr = cr[0].getStartColumn();
            mc = cr[0].getEndColumn();
            mtr = cr[0].getStartRow();
            mtc = cr[0].getEndRow();
        }
        // The offset walks the indices between the reference and the span start. For example, with
        // row 0, a start of 2, extra 0 and multiplier 1.0, y grows by the sizes at indices 0 and 1
        // and stops before 2. A reference past the start walks backward from row - 1 and subtracts
        // instead.
        if(mtr > row) {
            for(int i = row; i < mtr; ++i) {
                y += (float)getVisibleColumnWidth(sheet, i) * columnMultiplier;
            }
        } else if(mtr < row) {
            for(int i = row - 1; i >= mtr; --i) {
                y -= ((float)getVisibleColumnWidth(sheet, i) + extra) * columnMultiplier;
            }
        }
        if(mr > col) {
            for(int i = col; i < mr; ++i) {
                x += ((float)getVisibleRowHeight(sheet, i) + extra) * rowMultiplier;
            }
        } else if(mr < col) {
            for(int i = col - 1; i >= mr; --i) {
                x -= ((float)getVisibleRowHeight(sheet, i) + extra) * rowMultiplier;
            }
        }
        // The extent covers the whole span inclusive, so a merged range of three indices adds
        // three scaled sizes, each with extra included.
        for(int i = mr; i <= mc; ++i) {
            width += ((float)getVisibleRowHeight(sheet, i) + extra) * rowMultiplier;
        }
        for(int i = mtr; i <= mtc; ++i) {
            height += ((float)getVisibleColumnWidth(sheet, i) + extra) * columnMultiplier;
        }
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        return rect;
    }
    
   /**
    * Integer version of getCellRectF that rounds each scaled term separately before adding. Three
    * terms of 10.4 therefore give 30, not the 31 that rounding the float sum 31.2 would give.
    */
   public static Rectangle getCellRect(Sheet sheet, int row, int col, int targetRow, int targetCol, float rowMultiplier, float columnMultiplier) {
        Rectangle rect = new Rectangle(0, 0, 0, 0);
        if(sheet == null || targetRow < 0 || targetCol < 0 || targetRow > 1048575 || targetCol > 16383) {
            return rect;
        }
        ChangeLog log = sheet.getChangeLog();
        float extra = 0.0f;
        if(log != null) {
            Object ext = log.getAttribute(203, 0);
            extra = ext == null ? 0.0f : ((Float)ext).floatValue();
        }
        rect.x = rect.y = (int)extra;
        int mr, mc;
        mr = mc = targetCol;
        int mtr = targetRow;
        int mtc = targetRow;
        CellRange[] cr = SheetUtil.getMergedRanges(sheet, targetRow, targetCol, targetRow, targetCol);
        if(cr != null && cr.length > 0) {
            mr = cr[0].getStartColumn();
            mc = cr[0].getEndColumn();
            mtr = cr[0].getStartRow();
            mtc = cr[0].getEndRow();
        }
        if(mtr > row) {
            for(int i = row; i < mtr; ++i) {
                rect.y += (int)((float)getVisibleColumnWidth(sheet, i) * columnMultiplier + 0.5);
            }
        } else if(mtr < row) {
            for(int i = row - 1; i >= mtr; --i) {
                rect.y -= (int)(((float)getVisibleColumnWidth(sheet, i) + extra) * columnMultiplier + 0.5);
            }
        }
        if(mr > col) {
            for(int i = col; i < mr; ++i) {
                rect.x += (int)(((float)getVisibleRowHeight(sheet, i) + extra) * rowMultiplier + 0.5);
            }
        } else if(mc < col) {
            for(int i = col - 1; i >= mc; --i) {
                rect.x -= (int)(((float)getVisibleRowHeight(sheet, i) + extra) * rowMultiplier + 0.5);
            }
        }
        for(int i = mr; i <= mc; ++i) {
            rect.width += (int)(((float)getVisibleRowHeight(sheet, i) + extra) * rowMultiplier + 0.5);
        }
        for(int i = mtr; i <= mtc; ++i) {
            rect.height += (int)(((float)getVisibleColumnWidth(sheet, i) + extra) * columnMultiplier + 0.5);
        }
        return rect;
    }
    

    /**
     * Workbook default height times zoom, unrounded.
     */
    public static float getScaledDefaultHeight(Sheet sheet, float zoom) {
        return (float) sheet.getWorkbook().getDefaultHeight() * zoom;
    }
    
    /**
     * Returns 0 when the header at rowIndex is hidden; otherwise it returns the workbook default
     * height scaled and rounded half up.
     */
    public static int getDefaultHeightIfVisible(Sheet sheet, int rowIndex, float scale) {
        int height = 0;
        if (sheet.isHeaderVisible(rowIndex)) {
            height = sheet.getWorkbook().getDefaultHeight();
        }
        return (int)((float)height * scale + 0.5);
    }

    /**
     * Rounded scaled default height taken straight from the workbook, with no visibility check.
     */
    public static int getScaledDefaultSize(IWorkbook book, float scale) {
        return (int)((float)book.getDefaultHeight() * scale + 0.5);
    }

    /**
     * Sums scaled heights over the column-parameter span colStart..colEnd, with a colEnd of -1
     * meaning the single index colStart. Each hidden index adds only extra times the multiplier.
     */
    public static float getRowsHeight(Sheet sheet, int rowStart, int colStart, int rowEnd, int colEnd, float rowMultiplier) {
        int mr = colStart;
        int ms = (colStart >= 0 && colEnd == -1) ? colStart : colEnd;
        if(rowStart >= 0 && rowEnd == -1) {
            rowEnd = rowStart;
        }
        if(colStart >= 0 && colEnd == -1) {
            colEnd = colStart;
        }
        ChangeLog log = sheet.getChangeLog();
        float extra = 0.0f;
        if(log != null) {
            Object ext = log.getAttribute(203, 0);
            extra = ext == null ? 0.0f : ((Float)ext).floatValue();
        }
        // a single cell is widened to the merged range containing it
        if(rowStart == rowEnd && colStart == colEnd) {
            CellRange[] cr = SheetUtil.getMergedRanges(sheet, rowStart, colStart, rowEnd, colEnd);
            if(cr != null && cr.length > 0) {
                // This block only runs for a single cell, so the j and k loops make one pass.
                // Every returned range that contains the cell can widen mr downward to its start
                // column and ms upward to its end column.
                for(int i = cr.length - 1; i >= 0; --i) {
                    for(int j = rowStart; j <=rowEnd; ++j) {
                        for(int k = colStart; k <=colEnd; ++k) {
                            if(cr[i].contains(rowStart, colStart)) {
                                int temp = cr[i].getStartColumn();
                                if(temp < mr) {
                                    mr = temp;
                                }
                                temp = cr[i].getEndColumn();
                                if(temp > ms) {
                                    ms = temp;
                                }
                            }
                        }
                    }
                }
            }
        }
        float height = 0.0f;
        // For example, indices 2..3 with heights 20 and 15, extra 0 and multiplier 2.0 give (20 +
        // 15) * 2 = 70. If index 3 were hidden, the total would be 40.
        for(int i = mr; i <= ms; ++i) {
            height += ((float)(sheet.isRowHidden(i) ? 0 : sheet.getRowHeight(i)) + extra) * rowMultiplier;
        }
        return height;
    }
   
     /**
      * Row-parameter counterpart of getRowsHeight. It sums scaled column widths over
      * rowStart..rowEnd, widened for a single merged cell to the lowest start row and highest end
      * row of every containing range.
      */
     public static float getColumnsWidth(Sheet sheet, int rowStart, int colStart, int rowEnd, int colEnd, float columnMultiplier) {
        int mr = rowStart;
        int ms = rowEnd;
        if(rowStart >= 0 && rowEnd == -1) {
            rowEnd = rowStart;
        }
        if(colStart >= 0 && colEnd == -1) {
            colEnd = colStart;
        }
        ChangeLog log = sheet.getChangeLog();
        float extra = 0.0f;
        if(log != null) {
            Object ext = log.getAttribute(203, 0);
            extra =  ext == null ? 0.0f : ((Float)ext).floatValue();
        }
        if(rowStart == rowEnd && colStart == colEnd) {
            CellRange[] cr = SheetUtil.getMergedRanges(sheet, rowStart, colStart, rowEnd, colEnd);
            if(cr != null && cr.length > 0) {
                for(int i = cr.length - 1; i >= 0; --i) {
                    for(int j = rowStart; j <=rowEnd; ++j) {
                        for(int k = colStart; k <=colEnd; ++k) {
                            if(cr[i].contains(j, k)) {
                                int temp = cr[i].getStartRow();
                                if(temp < mr) {
                                    mr = temp;
                                }
                                temp = cr[i].getEndRow();
                                if(temp > ms) {
                                    ms = temp;
                                }
                            }
                        }
                    }
                }
            }
        }
        float width = 0.0f;
        for(int i = mr; i <= ms; ++i) {
            width += ((float)(sheet.isColumnHidden(i) ? 0 : sheet.getColumnWidth(i)) + extra) * columnMultiplier;
        }
        return width;
    }
     
    /**
     * Same sum as getRowsHeight over colStart..colEnd, but without merged-range widening. Every
     * index in the span is counted as given.
     */
    public static float sumRowHeights(Sheet sheet, int rowStart, int colStart, int rowEnd, int colEnd, float fontScale) {
        int mr = colStart;
        int ms = colEnd;
        if(rowStart >= 0 && rowEnd == -1) {
            rowEnd = rowStart;
        }
        if(colStart >= 0 && colEnd == -1) {
            colEnd = colStart;
        }
        ChangeLog log = sheet.getChangeLog();
        float extra = 0.0f;
        if(log != null) {
            Object ext = log.getAttribute(203, 0);
            extra = ext == null ? 0.0f : ((Float)ext).floatValue();
        }
        float height = 0.0f;
        for(int i = mr; i <= ms; ++i) {
            height += ((float)(sheet.isRowHidden(i) ? 0 : sheet.getRowHeight(i)) + extra) * fontScale;
        }
        return height;
    }
    
    /**
     * Same sum as getColumnsWidth over rowStart..rowEnd, without merged-range widening.
     */
    public static float sumColumnWidths(Sheet sheet, int rowStart, int colStart, int rowEnd, int colEnd, float fontScale) {
        int mr = rowStart;
        int ms = rowEnd;
        if(rowStart >= 0 && rowEnd == -1) {
            rowEnd = rowStart;
        }
        if(colStart >= 0 && colEnd == -1) {
            colEnd = colStart;
        }
        ChangeLog log = sheet.getChangeLog();
        float extra = 0.0f;
        if(log != null) {
            Object ext = log.getAttribute(203, 0);
            extra =  ext == null ? 0.0f : ((Float)ext).floatValue();
        }
        float width = 0.0f;
        for(int i = mr; i <= ms; ++i) {
            width += ((float)(sheet.isColumnHidden(i) ? 0 : sheet.getColumnWidth(i)) + extra) * fontScale;
        }
        return width;
    }
    
    /**
     * Returns true as soon as one shown object's cell span overlaps the inclusive range. It
     * returns false when the sheet has no extension or no objects.
     */
    public static boolean hasObjectInRange(Sheet sheet, int rowStart, int rowEnd, int colStart, int colEnd) {
        CellExtension cext = (CellExtension) sheet.getCellExtension();
        if(cext == null || !cext.hasObjects()) return false;
        int spx = -1, spy = -1, epx = -1, epy = -1;
        ISolidObject[] objs = cext.getCurrentObjects();
        int wc = objs.length;
        for(int i = 0; i < wc; ++i) {
            // objects of type 10 only count when visible and the view mode is 2
            if((objs[i].getObjectType() == 10 && (objs[i].getCommentVisible() != 1 || sheet.getViewMode() != 2)) || objs[i].getHide() > 0 || objs[i].getY() <= 0.0f && objs[i].getY2() <= 0.0f || objs[i].getX() <= 0.0f && objs[i].getX2() <= 0.0f) continue;
            // The bounds are normalized with min and max, so objects stored with reversed corners
            // still compare correctly. For example, rows 5..3 and columns 2..2 give rows 3..5 and
            // column 2; a query of rows 4..10 and columns 0..1 fails on 2 <= 1, so that object
            // does not count.
            spy = Math.min(objs[i].getStartRow(), objs[i].getEndRow());
            spx = Math.min(objs[i].getStartColumn(), objs[i].getEndColumn());
            epy = Math.max(objs[i].getEndRow(), objs[i].getStartRow());
            epx = Math.max(objs[i].getEndColumn(), objs[i].getStartColumn());
            if(rowStart <= epy && colStart <= epx && spy <= rowEnd && spx <= colEnd) {
                return true;
            }
        }
        return false;
    }

    /**
     * Process-wide values with no link to any sheet; they only change through setLastColumn and
     * setLastRow.
     */
    private static int lastColumn = 0;
    private static int lastRow = 0;
    
    /**
     * Half-width of the thickest qualifying horizontal border, with shouldUpdate passed as false.
     */
    public static int getHorizontalBorderWidth(Sheet sheet, int row, int col, int targetRow) {
        return calcHorizontalBorderWidth(sheet, row, col, targetRow, false);
    }
    
        /**
         * Scans indices row..col against targetRow, with col clamped to RangeUtil.getColumnLimit.
         * It keeps the widest line among styles resolved by ConditionalFormats.applyRules. Cells
         * without the 256 flag, without a style, or with style -1 are skipped.
         */
        public static int calcHorizontalBorderWidth(Sheet sheet, int row, int col, int targetRow, boolean shouldUpdate) {
        int maxRows = RangeUtil.getColumnLimit(sheet);
        if(col > maxRows) col = maxRows;
        float width = 0.0f;
        float original = width;
        float scale = LengthUnits.scale;
        for(int i = row; i <= col; ++i) {
            if((SheetLayout.getMergeEdgeFlags(sheet, i, targetRow) & 256) == 0) continue;
            CellStyle style = ConditionalFormats.applyRules(sheet, i, targetRow);
            if(style != null) {
                int color = style.horizontalBorderStyle;
                if(color == -1) continue;
                // Style widths below 1.0 are raised to 1.0 before scaling. For a merged cell whose
                // origin's second index is before targetRow, a fixed 1.0 is used instead of the
                // style width.
                float currentWidth = sheet.isMergedCell(i, targetRow) ? (getMergedRangeOrigin(sheet, i, targetRow)[1] < targetRow ? 1.0f : (float) LineFactory.getLineWidth(color, (style.horizontalBorderWidth < 1.0f ? 1.0f : style.horizontalBorderWidth) * scale)) : LineFactory.getLineWidth(color, (style.horizontalBorderWidth < 1.0f ? 1.0f : style.horizontalBorderWidth) * scale);
                if(currentWidth <= width) continue;
                width = currentWidth;
              }
        }
        // The widest line is halved, raised to at least 1 if positive, then rounded. For example,
        // 3.0 becomes 1.5 and then 2; 1.0 becomes 0.5, is raised to 1 and gives 1; no border gives
        // 0.
        if((width /= 2.0f) > 0.0f) {
            width = width < 1.0f ? 1.0f : width;
        }
        return (int)(width + 0.5);
    }
    
    public static int getVerticalBorderWidth(Sheet sheet, int col, int row, int targetCol) {
        return calcVerticalBorderWidth(sheet, col, row, targetCol, false);
    }
        /**
         * Vertical counterpart using flag 4096 and verticalBorderStyle. Here a merged cell whose
         * range end lies beyond targetCol adds 0, so inner edges of a merge never widen the
         * result.
         */
        public static int calcVerticalBorderWidth(Sheet sheet, int col, int row, int targetCol, boolean shouldUpdate) {
        int maxCols = RangeUtil.getColumnLimit(sheet);
        if(row > maxCols) row = maxCols;
        float width = 0.0f;
        float original = width;
        float scale = LengthUnits.scale;
        for(int i = col; i <= row; ++i) {
            if((SheetLayout.getMergeEdgeFlags(sheet, i, targetCol) & 4096) == 0) continue;
            CellStyle style = ConditionalFormats.applyRules(sheet, i, targetCol);
            if(style != null) {
                int color = style.verticalBorderStyle;
                if(color == -1) continue;
                float currentWidth = sheet.isMergedCell(i, targetCol) ? (getMergedRangeEnd(sheet, i, targetCol)[1] > targetCol ? 0.0f : (float) LineFactory.getLineWidth(color, (style.verticalBorderWidth < 1.0f ? 1.0f : style.verticalBorderWidth) * scale)) : LineFactory.getLineWidth(color, (style.verticalBorderWidth < 1.0f ? 1.0f : style.verticalBorderWidth) * scale);
                if(currentWidth <= width) continue;
                width = currentWidth;
              }
        }
        // Subtracting half is the same as halving, so the rounding and the minimum of 1 match
        // calcHorizontalBorderWidth.
        width -= width / 2.0f;
        if(width > 0.0f) {
            width = width < 1.0f ? 1.0f : width;
        }
        return (int)(width + 0.5);
    }
    
    public static int getLeftBorderWidth(Sheet sheet, int row, int col, int targetRow) {
        return calcLeftBorderWidth(sheet, row, col, targetRow, false);
    }
    
        /**
         * Left-border variant that clamps to RangeUtil.getRowLimit and checks flag 1 at
         * (targetRow, i). It has no special case for merged cells.
         */
        public static int calcLeftBorderWidth(Sheet sheet, int row, int col, int targetRow, boolean shouldUpdate) {
            int maxRows = RangeUtil.getRowLimit(sheet);
            if(col > maxRows) col = maxRows;
            float width = 0.0f;
            float original = width;
            float scale = LengthUnits.scale;
            for(int i = row; i <= col; ++i) {
                if((SheetLayout.getMergeEdgeFlags(sheet, targetRow, i) & 1) == 0) continue;
                CellStyle style = ConditionalFormats.applyRules(sheet, targetRow, i);
                if(style != null) {
                    int color = style.leftBorderStyle;
                    if(color == -1) continue;
                    float currentWidth = LineFactory.getLineWidth(color, (style.leftBorderWidth < 1.0f ? 1.0f : style.leftBorderWidth) * scale);
                    if(currentWidth <= width) continue;
                    width = currentWidth;
                }
            }
            if((width /= 2.0f) > 0.0f) {
                width = width < 1.0f ? 1.0f : width;
            }
            return (int)(width + 0.5);
    }
    
    public static int getRightBorderWidth(Sheet sheet, int row, int col, int targetRow) {
        return calcRightBorderWidth(sheet, row, col, targetRow, false);
    }
    
    /**
     * Right-border variant using flag 16 and rightBorderStyle, with the same halving and rounding
     * as calcLeftBorderWidth.
     */
    public static int calcRightBorderWidth(Sheet sheet, int row, int col, int targetRow, boolean shouldUpdate) {
        int maxRows = RangeUtil.getRowLimit(sheet);
        if(col > maxRows) col = maxRows;
        float width = 0.0f;
        float original = width;
        float scale = LengthUnits.scale;
        for(int i = row; i <= col; ++i) {
            if((SheetLayout.getMergeEdgeFlags(sheet, targetRow, i) & 16) == 0) continue;
            CellStyle style = ConditionalFormats.applyRules(sheet, targetRow, i);
            if(style != null) {
                int color = style.rightBorderStyle;
                if(color == -1) continue;
                float currentWidth = LineFactory.getLineWidth(color, (style.rightBorderWidth < 1.0f ? 1.0f : style.rightBorderWidth) * scale);
                if(currentWidth <= width) continue;
                width = currentWidth;
            }
        }
        width -= width / 2.0f;
        if(width > 0.0f) {
            width = width < 1.0f ? 1.0f : width;
        }
        return (int)(width + 0.5);
    }
    
    public static void setLastColumn(int col) {
        lastColumn = col;
    }

    public static void setLastRow(int row) {
        lastRow = row;
    }

    public static int getLastRow() {
        return lastRow;
    }

    public static int getLastColumn() {
        return lastColumn;
    }

    /**
     * Calls dispose on every cached handler and empties the table. The next chooseCellHandler call
     * then creates new chart and default handlers through getCachedHandler.
     */
    public static void disposeCache() {
        Enumeration elem = handlerCache.elements();
        for (; elem.hasMoreElements();) {
            CellHandler handler = (CellHandler) elem.nextElement();
            handler.dispose();
            handler = null;
        }
        handlerCache.clear();
    }
    
}
