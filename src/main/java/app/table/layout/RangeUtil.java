/*
 * Static helpers that work out how far a sheet is used and return arrays of the form {extent 0,
 * extent 1, sheet id}. Extent 0 is checked against 1048575 and filled from end rows, and extent 1
 * against 16383 and end columns. computeBounds is the main entry. It takes the first selected
 * range in locked mode, otherwise the print area. Any axis that is unbounded or missing is passed
 * to applyLimits, which widens it with computeRange, shape bounds and embedded objects. The
 * get*Limit/Extent/End helpers route sheet maxima through the workbook's "LIST" module when that
 * module exists. The remaining helpers grow Vectors of CellRange and build a TextTableRange.
 */
package app.table.layout;

import app.autofill.DefinedNameManager;
import app.comment.CellExtension;
import app.drawing.objects.DrawObjectList;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.table.render.CellRenderer;
import app.editor2.SheetLayout;
import app.sheet.util.EmbedHelper;
import app.solid.image.CellStyle;

import app.paste.CellRange;
import emo.doors.event.DoorEvent;
import emo.sheet.Cell2;

import java.util.Vector;

public class RangeUtil {
   /**
    * Entries are {extent 0, extent 1, sheet id} and are matched by element 2 in findCachedRange.
    */
   private static int[][] cache;
   private static final int NONE = -1;
   private static final int MAX_COLUMN = 1048575;
   private static final int MAX_ROW = 16383;

   /**
    * Scans the used cells to find the extents. Extent 1 also covers text that overflows to the
    * right as measured by auto-fit, and both extents cover the sheet's selected areas. Returns
    * null for a null sheet, or when there are no cells and no selection.
    */
   public static int[] computeRange(Sheet sheet) {
      if (sheet == null) {
         return null;
      } else {
         // Both limits have 1 subtracted, so 1048575 and 16383 here mean the sheets are at their
         // full size. That case returns at once without scanning.
         int columnLimit = getColumnLimit(sheet) - 1;
         int rowLimit = getRowLimit(sheet) - 1;
         if (columnLimit == 1048575 && rowLimit == 16383) {
            return new int[]{1048575, 16383, sheet.getSheetId()};
         } else {
            int rowBegin = -1;
            int columnBegin = -1;
            int topRow = -1;
            Vector selection = sheet.getAreaList();
            if (selection != null && selection.size() > 0) {
               // rowBegin serves only as the loop index. It ends at -1, so the later scan always
               // starts at 0. Along the way topRow gathers the largest end row and columnBegin the
               // largest end column of the selection.
               while (true) {
                  ++rowBegin;
                  if (rowBegin >= selection.size()) {
                     rowBegin = -1;
                     break;
                  }

                  CellRange range = (CellRange)selection.get(rowBegin);
                  if (range.getEndRow() > topRow) {
                     topRow = range.getEndRow();
                  }

                  if (range.getEndColumn() > columnBegin) {
                     columnBegin = range.getEndColumn();
                  }
               }
            }

            // Example: a columnLimit of 9 with a selection that ends at row 20 gives 20.
            int maxLimit = Math.max(columnLimit, topRow);
            StyleTable styleTable = sheet.getWorkbook().getStyleTable();
            CellRenderer renderer = new CellRenderer();

            int i = rowBegin + 1;
            // sheet.nextRow(i + 1) jumps to the next index that the sheet reports. The scan stops
            // once that value is negative or past columnLimit.
            while (i >= 0 && i <= columnLimit) {
               int extent = getColumnExtent(sheet, i) - 1;
               // A negative extent marks an empty line, which is skipped.
               if (extent < 0) {
                  i = sheet.nextRow(i + 1);
                  continue;
               }

               int lastRow = extent;
               Object text = lastRow > 0 ? sheet.getCellContent(i, lastRow) : null;

               // Steps back to the last cell with non-null content. Index 0 is taken as it is even
               // if it is empty.
               while(lastRow > 0 && text == null) {
                  --lastRow;
                  text = sheet.getCellContent(i, lastRow);
               }

               // The auto-fit result goes to int, and then to short before 1 is subtracted, so it
               // is truncated to 16 bits.
               int autoFitRange = (int) SheetLayout.computeAutoFitRange(sheet, styleTable, sheet.getCellData(i, lastRow), (Object)null, lastRow, i, false, renderer);
               // Example: an extent of 5 with auto-fit reaching 9 gives 8, unless the selection
               // already reached further.
               columnBegin = Math.max(Math.max((short) autoFitRange - 1, extent), columnBegin);
               i = sheet.nextRow(i + 1);
            }

            if (maxLimit == -1) {
               return null;
            } else {
               boolean hidden = false;

               // The loop flags hidden only when rowLimit is below columnBegin and column rowLimit
               // is hidden. In that case the overflow beyond rowLimit is dropped. Example:
               // rowLimit 4, columnBegin 8 and column 4 hidden give 4.
               for (int column = rowLimit; column < columnBegin && sheet.isColumnHidden(column); ++column) {
                  hidden = true;
               }

               if (hidden) {
                  columnBegin = rowLimit;
               }

               return new int[]{maxLimit, columnBegin, sheet.getSheetId()};
            }
         }
      }
   }

   /**
    * Only ever grows maxRow and maxColumn to the shape bounds of the extension. It expects the
    * sheet's extension to be a CellExtension.
    */
   public static int[] clampToCached(Sheet sheet, int maxRow, int maxColumn) {
      CellExtension ext = (CellExtension)sheet.getExtension();
      if (ext.hasShapes()) {
         int[] cacheRange = ext.getShapeBounds();
         if (cacheRange[0] > maxRow) {
            maxRow = cacheRange[0];
         }

         if (cacheRange[1] > maxColumn) {
            maxColumn = cacheRange[1];
         }
      }

      return new int[]{maxRow, maxColumn, sheet.getSheetId()};
   }

   /**
    * Returns the top-left corner: the first selected range in locked mode, otherwise the print
    * area start. A missing or unresolved print area gives {0, 0, id}.
    */
   public static int[] getDefaultSize(Sheet sheet) {
      String print = sheet.getPrintSetup().getPrintArea();
      int[] maxRange;
      if (EmbedHelper.isLocked()) {
         CellRange range = (CellRange)sheet.getSelectedRanges().elementAt(0);
         maxRange = new int[]{range.getStartRow(), range.getStartColumn(), sheet.getSheetId()};
      } else {
         if (print == null || print.length() <= 0) {
            maxRange = new int[3];
            maxRange[2] = sheet.getSheetId();
            return maxRange;
         }

         DoorEvent area = DefinedNameManager.getPrintAreaRange(sheet.getWorkbook(), sheet);
         if (area == null) {
            maxRange = new int[3];
            maxRange[2] = sheet.getSheetId();
            return maxRange;
         }

         maxRange = new int[]{area.getStartRow(), area.getStartColumn(), sheet.getSheetId()};
      }

      return maxRange;
   }

   /**
    * quadrant is the search mask from computeBounds: 1 widens extent 0, 2 widens extent 1 and 3
    * widens both. Each case only raises the values already in maxBounds.
    */
   private static void applyLimits(int quadrant, Sheet sheet, int[] maxBounds) {
      CellExtension ext = (CellExtension)sheet.getExtension();
      // Only cases 1 and 2 read range. computeBounds passes those cases only after a print-area
      // range has resolved.
      DoorEvent range = DefinedNameManager.getPrintAreaRange(sheet.getWorkbook(), sheet);
      switch(quadrant) {
      case 1: {
         int startColumn = range.getStartColumn();
         int endColumn = range.getEndColumn();
         // The last used extent 0 within the print area's columns startColumn..endColumn. Shapes
         // in the same column span can raise it further.
         int maxColumn = getColumnEnd(sheet, startColumn, endColumn) - 1;
         maxBounds[0] = Math.max(maxBounds[0], maxColumn);
         if (ext.hasShapes()) {
            int[] insize = ext.getShapeBoundsIn(0, startColumn, 1048575, endColumn);
            if (insize != null) {
               maxBounds[0] = Math.max(maxBounds[0], insize[0]);
            }
         }
         break;
      }
      case 2: {
         int startRow = range.getStartRow();
         int endRow = range.getEndRow();
         // Same as case 1 with the axes swapped: rows startRow..endRow limit the search for extent
         // 1.
         int maxRow = getRowEnd(sheet, startRow, endRow) - 1;
         maxBounds[1] = Math.max(maxBounds[1], maxRow);
         if (ext.hasShapes()) {
            int[] endRange = ext.getShapeBoundsIn(startRow, 0, endRow, 16383);
            if (endRange != null) {
               maxBounds[1] = Math.max(maxBounds[1], endRange[1]);
            }
         }
         break;
      }
      case 3: {
         int[] endRange = computeRange(sheet);
         if (endRange != null) {
            maxBounds[0] = Math.max(maxBounds[0], endRange[0]);
            maxBounds[1] = Math.max(maxBounds[1], endRange[1]);
         }

         if (ext.hasShapes()) {
            endRange = ext.getShapeBounds();
            if (endRange != null) {
               maxBounds[0] = Math.max(maxBounds[0], endRange[0]);
               maxBounds[1] = Math.max(maxBounds[1], endRange[1]);
            }
         }

         // This case requires the sheet to be a Cell2.
         if (((Cell2)sheet).getEmbeddedObjects() != null && ((Cell2)sheet).getEmbeddedObjects().length > 0) {
            endRange = sheet.getEmbeddedObjectBounds();
            if (endRange != null) {
               maxBounds[0] = Math.max(maxBounds[0], endRange[0]);
               maxBounds[1] = Math.max(maxBounds[1], endRange[1]);
            }
         }
         break;
      }
      default:
      }
   }

   /**
    * Returns null when every candidate row or every candidate column is hidden.
    */
   public static int[] computeBounds(Sheet sheet) {
      int[] maxBounds = new int[3];
      // In locked mode the print area is not used for the bounds. It still decides below whether
      // hidden lines are trimmed.
      boolean unlimited = EmbedHelper.isLocked();
      String print = sheet.getPrintSetup().getPrintArea();
      if (unlimited) {
         maxBounds = getDocumentBounds(sheet);
      } else {
         int search = 0;
         maxBounds[2] = sheet.getSheetId();
         DoorEvent range = print != null && print.length() > 0 ? DefinedNameManager.getPrintAreaRange(sheet.getWorkbook(), sheet) : null;
         if (range != null) {
            // A negative end falls back to the start. A full-height print area sets search bit 1
            // and resets the value to -1, so the Math.max calls in applyLimits take the value
            // found.
            maxBounds[0] = range.getEndRow() < 0 ? range.getStartRow() : range.getEndRow();
            if (maxBounds[0] == 1048575) {
               search |= 1;
               maxBounds[0] = -1;
            }

            maxBounds[1] = range.getEndColumn() < 0 ? range.getStartColumn() : range.getEndColumn();
            if (maxBounds[1] == 16383) {
               search |= 2;
               maxBounds[1] = -1;
            }
         } else {
            // With no print area, or one that does not resolve, both axes are searched.
            search = 3;
            maxBounds[1] = -1;
            maxBounds[0] = -1;
         }

         if (search != 0) {
            applyLimits(search, sheet, maxBounds);
         }
      }

      if (maxBounds == null) {
         return null;
      } else if (print != null && print.length() > 0) {
         return maxBounds;
      } else {
         int row = maxBounds[0];

         // Example: extent 0 of 10 with rows 10 and 9 hidden becomes 8. If every row down to 0 is
         // hidden the value reaches -1 and null is returned.
         while(row >= 0 && sheet.isRowHidden(row)) {
            --row;
         }

         if (row == -1) {
            return null;
         } else {
            maxBounds[0] = row;
            row = maxBounds[1];

            while(row >= 0 && sheet.isColumnHidden(row)) {
               --row;
            }

            if (row == -1) {
               return null;
            } else {
               maxBounds[1] = row;
               return maxBounds;
            }
         }
      }
   }

   /**
    * Extent 0 comes from the range's end row and extent 1 from its end column, matching the slots
    * that computeBounds uses.
    */
   private static int[] getDocumentBounds(Sheet sheet) {
      CellRange range = (CellRange)sheet.getSelectedRanges().elementAt(0);
      int maxColumn = range.getEndRow();
      int maxRow = range.getEndColumn();
      return new int[]{maxColumn, maxRow, sheet.getSheetId()};
   }

   /**
    * True when there is a fill, any of the four borders, or either diagonal. Null gives false.
    */
   public static boolean hasFormatting(CellStyle style) {
      return style == null ? false : style.hasFill || style.hasLeftBorder || style.hasTopBorder || style.hasRightBorder || style.hasBottomBorder || style.hasDiagonalDown || style.hasDiagonalUp;
   }

   /**
    * A linear search that returns the first match. Null rows are skipped. The stored array itself
    * is returned, so changing it changes the cache.
    */
   public static int[] findCachedRange(int sheetId) {
      if (cache == null) {
         return null;
      } else {
         for(int i = 0; i < cache.length; ++i) {
            if (cache[i] != null && cache[i][2] == sheetId) {
               return cache[i];
            }
         }

         return null;
      }
   }

   /**
    * Without a "LIST" module the result is sheet.getMaxRow. Otherwise the module's
    * computeMaxBottom is given that value and the span 0..16383. computeRange subtracts 1 from the
    * result.
    */
   public static int getColumnLimit(Sheet sheet) {
      DrawObjectList list = (DrawObjectList)sheet.getWorkbook().getModule("LIST");
      return list != null ? list.computeMaxBottom(sheet, sheet.getMaxRow(), 0, 16383) : sheet.getMaxRow();
   }

   /**
    * Mirrors getColumnLimit, using getMaxColumn and computeMaxRight over the span 0..1048575.
    */
   public static int getRowLimit(Sheet sheet) {
      DrawObjectList list = (DrawObjectList)sheet.getWorkbook().getModule("LIST");
      return list != null ? list.computeMaxRight(sheet, sheet.getMaxColumn(), 0, 1048575) : sheet.getMaxColumn();
   }

   /**
    * The same pattern for a single line: the sheet's per-line maximum, passed to the module when
    * it is present.
    */
   public static int getRowExtent(Sheet sheet, int row) {
      DrawObjectList list = (DrawObjectList)sheet.getWorkbook().getModule("LIST");
      return list != null ? list.computeMaxBottom(sheet, sheet.getMaxRowInColumn(row), 0, 16383) : sheet.getMaxRowInColumn(row);
   }

   public static int getColumnExtent(Sheet sheet, int column) {
      DrawObjectList list = (DrawObjectList)sheet.getWorkbook().getModule("LIST");
      return list != null ? list.computeMaxRight(sheet, sheet.getMaxColumnInRow(column), 0, 1048575) : sheet.getMaxColumnInRow(column);
   }

   /**
    * The same pattern for a span: the row and column parameters are passed both to the sheet query
    * and, as the span, to the module.
    */
   public static int getColumnEnd(Sheet sheet, int row, int column) {
      DrawObjectList list = (DrawObjectList)sheet.getWorkbook().getModule("LIST");
      return list != null ? list.computeMaxBottom(sheet, sheet.getMaxRowInColumns(row, column), row, column) : sheet.getMaxRowInColumns(row, column);
   }

   public static int getRowEnd(Sheet sheet, int row, int column) {
      DrawObjectList list = (DrawObjectList)sheet.getWorkbook().getModule("LIST");
      return list != null ? list.computeMaxRight(sheet, sheet.getMaxColumnInRows(row, column), row, column) : sheet.getMaxColumnInRows(row, column);
   }

   /** Adds the range to the list, making the list when there is none; gives the list. */
   public static java.util.Vector addRange(java.util.Vector ranges, CellRange range) {
      // No duplicate check is made, so the same range can be added more than once.
      if (ranges == null) {
         ranges = new java.util.Vector();
      }
      ranges.add(range);
      return ranges;
   }

   /**
    * Adds the range to the list of ranges: a range already covered is not added, one that
    * continues an entry (same columns, next rows; or same rows, next columns) widens it.
    * Gives the list.
    */
   public static java.util.Vector mergeRange(java.util.Vector ranges, CellRange range) {
      if (ranges == null) {
         ranges = new java.util.Vector();
      }
      // Entries are tested in list order, and only the first entry that matches changes. The
      // widened entry is not merged again with the others. Example: an entry at rows 1-3, cols 2-4
      // plus rows 4-6, cols 2-4 becomes rows 1-6, cols 2-4. A range that overlaps an entry without
      // being inside it is appended as it is.
      for (int i = 0; i < ranges.size(); i++) {
         CellRange r = (CellRange) ranges.get(i);
         if (r.getFirstRow() <= range.getFirstRow() && r.getLastRow() >= range.getLastRow()
               && r.getFirstCol() <= range.getFirstCol() && r.getLastCol() >= range.getLastCol()) {
            return ranges;
         }
         if (r.getFirstCol() == range.getFirstCol() && r.getLastCol() == range.getLastCol()
               && (range.getFirstRow() == r.getLastRow() + 1 || range.getLastRow() == r.getFirstRow() - 1)) {
            ranges.set(i, new CellRange(Math.min(r.getFirstRow(), range.getFirstRow()), r.getFirstCol(),
                  Math.max(r.getLastRow(), range.getLastRow()), r.getLastCol()));
            return ranges;
         }
         if (r.getFirstRow() == range.getFirstRow() && r.getLastRow() == range.getLastRow()
               && (range.getFirstCol() == r.getLastCol() + 1 || range.getLastCol() == r.getFirstCol() - 1)) {
            ranges.set(i, new CellRange(r.getFirstRow(), Math.min(r.getFirstCol(), range.getFirstCol()),
                  r.getLastRow(), Math.max(r.getLastCol(), range.getLastCol())));
            return ranges;
         }
      }
      ranges.add(range);
      return ranges;
   }

    // The cell range of a text table holding the positions {start, end ...}
    public static app.data.cell.range.TextTableRange findRange(app.base.text.model.CalcContext context, long[] positions) {
        // A null or empty array gives 0..0. Only the first and last elements are read, and their
        // order is not checked.
        long start = positions == null || positions.length == 0 ? 0 : positions[0];
        long end = positions == null || positions.length == 0 ? 0 : positions[positions.length - 1];
        return new app.data.cell.range.TextTableRange(start, end);
    }
}
