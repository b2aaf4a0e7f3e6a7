/*
 * Keeps the printed page layout of a sheet. It holds per-page start/end arrays, print-title fields
 * in padding, three EdgeBounds sections and extra LinkValue items. Page slots are counted from
 * offset. The first columnCount*rowCount slots are grid pages, decoded across then down or down
 * then across as PrintSetup says. Later slots index into items. getPoint fills pooled LinkValue
 * objects from the CellPrintLayout owner, and addPoint hands them back. getGrid and render turn
 * column widths into scaled sizes and back again.
 */
package app.table.layout;

import app.cell.border.Border;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.comment.CellExtension;
import app.doors.shift.LinkOps;
import app.ui.Attachment;
import app.editor.LinkValue;
import app.editor.PointGrid;
import emo.ss1.Sheet;
import app.sheet.layout.SheetLayoutUtils;

import emo.file.print.PrintSetup;

public class TableLayout implements PointGrid {
   /**
    * Also the value set and read by setScale and getScale. It is separate from the scale field
    * used in the size math.
    */
   private float width;
   /**
    * Also the value set and read by setRotation and getRotation.
    */
   private float height;
   private Sheet sheet;
   private CellText header;
   /**
    * Values for the slots that follow the grid pages.
    */
   private LinkValue[] items;
   private int columnCount;
   private int rowCount;
   /**
    * colFrom and colTo are indexed by the first decoded page coordinate, and rowFrom and rowTo by
    * the second.
    */
   private int[] colFrom;
   private int[] colTo;
   private int[] rowFrom;
   private int[] rowTo;
   /**
    * Absent padding is passed to LinkValue.setup as -1.
    */
   private TitleRange padding;
   private EdgeBounds frontEdges;
   private EdgeBounds middleEdges;
   private EdgeBounds backEdges;
   /**
    * Factor that turns sheet column widths into sizes. render divides by it, so it must not be
    * zero there.
    */
   private float scale;
   /**
    * The first slot number. It is read by getMode and the slot decoders.
    */
   private int offset;
   private int spacing;
   /**
    * Must be a CellPrintLayout, since getPoint and addPoint cast to that type.
    */
   private Attachment owner;

   /**
    * Drops references but keeps width, height, counts, scale, offset and spacing.
    */
   public void reset() {
      this.sheet = null;
      this.header = null;
      this.items = null;
      this.colFrom = null;
      this.colTo = null;
      this.rowFrom = null;
      this.rowTo = null;
      if (this.frontEdges != null) {
         this.frontEdges.clearEdges();
         this.frontEdges = null;
      }

      if (this.middleEdges != null) {
         this.middleEdges.clearEdges();
         this.middleEdges = null;
      }

      if (this.backEdges != null) {
         this.backEdges.clearEdges();
         this.backEdges = null;
      }

      if (this.padding != null) {
         this.padding.clear();
         this.padding = null;
      }

      this.owner = null;
   }

   /**
    * Like reset, but also zeros the sizes, counts and scale. offset and spacing are kept.
    */
   public void commit() {
      this.width = 0.0F;
      this.height = 0.0F;
      this.columnCount = 0;
      this.rowCount = 0;
      this.sheet = null;
      this.header = null;
      this.items = null;
      this.colFrom = null;
      this.colTo = null;
      this.rowFrom = null;
      this.rowTo = null;
      this.scale = 0.0F;
      if (this.frontEdges != null) {
         this.frontEdges.clearEdges();
         this.frontEdges = null;
      }

      if (this.middleEdges != null) {
         this.middleEdges.clearEdges();
         this.middleEdges = null;
      }

      if (this.backEdges != null) {
         this.backEdges.clearEdges();
         this.backEdges = null;
      }

      if (this.padding != null) {
         this.padding.clear();
         this.padding = null;
      }

      this.owner = null;
   }

   public void apply(Sheet sheet, CellText header, LinkValue[] points) {
      this.sheet = sheet;
      this.header = header;
      this.items = points;
   }

   public void setScale(float value) {
      this.width = value;
   }

   public float getScale() {
      return this.width;
   }

   public void setRotation(float value) {
      this.height = value;
   }

   public float getRotation() {
      return this.height;
   }

   public void setTarget(Sheet sheet) {
      this.sheet = sheet;
   }

   public Sheet getTarget() {
      return this.sheet;
   }

   public int getFlags() {
      // Example: a 3 by 2 grid with two items gives 8.
      return this.columnCount * this.rowCount + (this.items != null ? this.items.length : 0);
   }

   public void setOffset(int rows, int columns) {
      // Note the parameter order: rows first, then columns.
      this.rowCount = rows;
      this.columnCount = columns;
   }

   /**
    * Each requested section is replaced by a fresh, empty instance, and backEdges is always
    * replaced. Earlier bounds and borders in those sections are lost.
    */
   public void setFlip(boolean hasFront, boolean hasMiddle) {
      if (hasFront) {
         this.frontEdges = new EdgeBounds();
      }

      if (hasMiddle) {
         this.middleEdges = new EdgeBounds();
         this.backEdges = new EdgeBounds();
      } else {
         this.backEdges = new EdgeBounds();
      }
   }

   public void setSize(float width, float height) {
      this.width = width;
      this.height = height;
   }

   public void setBounds(boolean start, boolean end, float minX, float minY, float maxX, float maxY) {
      EdgeBounds edge;
      // start takes priority over end, and neither selects the back section. A missing section is
      // created on demand.
      if (start) {
         if (this.frontEdges == null) {
            this.frontEdges = new EdgeBounds();
         }

         edge = this.frontEdges;
      } else if (end) {
         if (this.middleEdges == null) {
            this.middleEdges = new EdgeBounds();
         }

         edge = this.middleEdges;
      } else {
         if (this.backEdges == null) {
            this.backEdges = new EdgeBounds();
         }

         edge = this.backEdges;
      }

      edge.minX = minX;
      edge.minY = minY;
      edge.maxX = maxX;
      edge.maxY = maxY;
   }

   public void setRange(boolean start, boolean end, Border leftTop, Border rightBottom) {
      EdgeBounds edge;
      if (start) {
         if (this.frontEdges == null) {
            this.frontEdges = new EdgeBounds();
         }

         edge = this.frontEdges;
      } else if (end) {
         if (this.middleEdges == null) {
            this.middleEdges = new EdgeBounds();
         }

         edge = this.middleEdges;
      } else {
         if (this.backEdges == null) {
            this.backEdges = new EdgeBounds();
         }

         edge = this.backEdges;
      }

      edge.startBorder = leftTop;
      edge.endBorder = rightBottom;
   }

   public void setSource(CellText extCell) {
      this.header = extCell;
   }

   public CellText getSource() {
      return this.header;
   }

   public LinkValue[] getPoints() {
      return this.items;
   }

   public void setPoints(LinkValue[] points) {
      this.items = points;
   }

   public void build(Sheet sheet, int[] topRange, int[] bottomRange, int[] leftRange, int[] rightRange, LinkValue[] points, float scale) {
      this.sheet = sheet;
      this.colFrom = topRange;
      this.colTo = bottomRange;
      this.rowFrom = leftRange;
      this.rowTo = rightRange;
      this.items = points;
      this.scale = scale;
   }

   public void setRect(int left, int top, int right, int bottom) {
      if (this.padding == null) {
         this.padding = new TitleRange();
      }

      // The arguments are stored as left to startRow, top to endRow, right to startColumn and
      // bottom to endColumn.
      this.padding.startRow = left;
      this.padding.endRow = top;
      this.padding.startColumn = right;
      this.padding.endColumn = bottom;
   }

   public void setMode(int limit) {
      this.offset = limit;
   }

   public int getMode() {
      return this.offset;
   }

   public void setIndex(int index) {
      this.spacing = index;
   }

   /**
    * Sets the value that getCount returns together with offset.
    */
   public void setPair(int index, int mode) {
      this.spacing = index;
      this.offset = mode;
   }

   public int getCount() {
      return this.spacing;
   }

   public float interpolate(byte section, byte axis) {
      EdgeBounds edge;
      // A requested section that does not exist falls back to backEdges. A null back section gives
      // 0.
      if (this.frontEdges != null && section == 0) {
         edge = this.frontEdges;
      } else if (this.middleEdges != null && section == 1) {
         edge = this.middleEdges;
      } else {
         edge = this.backEdges;
      }

      if (edge == null) {
         return 0.0F;
      } else {
         // Axis codes: 1 gives maxX, 2 maxY, 4 minX and 8 minY. Any other code gives 0.
         switch(axis) {
         case 1:
            return edge.maxX;
         case 2:
            return edge.maxY;
         case 4:
            return edge.minX;
         case 8:
            return edge.minY;
         default:
            return 0.0F;
         }
      }
   }

   public Border lookupPoint(byte slot, boolean direction) {
      EdgeBounds range;
      if (this.frontEdges != null && slot == 0) {
         range = this.frontEdges;
      } else if (this.middleEdges != null && slot == 1) {
         range = this.middleEdges;
      } else {
         range = this.backEdges;
      }

      if (range == null) {
         return null;
      } else {
         // true selects the start border, false the end border.
         return direction ? range.startBorder : range.endBorder;
      }
   }

   public void attach(Attachment locator) {
      this.owner = locator;
   }

   public boolean hasFlag(int code) {
      // True for slots at or beyond the end of the grid pages, which are the ones served from
      // items.
      int index = code - this.offset - this.columnCount * this.rowCount;
      return index >= 0;
   }

   public LinkValue getPoint(int slot) {
      if (this.owner == null) {
         return null;
      } else {
         // The slot must be at least offset. Example: with columnCount 3, rowCount 2 and offset
         // 10, slot 16 gives items[0]. Slot 14 gives index 4, which decodes to row 1, column 1
         // across then down, or row 0, column 2 down then across.
         int index = slot - this.offset;
         int referenceId = index - this.columnCount * this.rowCount;
         if (referenceId >= 0) {
            return referenceId < this.items.length ? this.items[referenceId] : null;
         } else {
            // The point comes from the owner's pool for the sheet's parent system. Callers return
            // it through addPoint.
            LinkValue point = ((CellPrintLayout) this.owner).obtainPooled(this.sheet.getParent().getSystem());
            PrintSetup printSetting = this.sheet.getPrintSetup();
            int row;
            int column;
            if (printSetting.isOverThenDown()) {
               row = index / this.columnCount;
               column = index % this.columnCount;
            } else {
               row = index % this.rowCount;
               column = index / this.rowCount;
            }

            if (this.padding != null) {
               point.setup(this.sheet.getBook(), this.sheet.getSheetId(), this.colFrom[row], this.rowFrom[column], this.colTo[row], this.rowTo[column], this.padding.startRow, this.padding.startColumn, this.padding.endRow, this.padding.endColumn, this.scale, printSetting);
            } else {
               point.setup(this.sheet.getBook(), this.sheet.getSheetId(), this.colFrom[row], this.rowFrom[column], this.colTo[row], this.rowTo[column], -1, -1, -1, -1, this.scale, printSetting);
            }

            return point;
         }
      }
   }

   /**
    * Returns {column indexes, scaled sizes} for a grid page of an editable sheet. The print-title
    * columns come first, followed by the page's rowFrom..rowTo columns. Slots past the grid, and
    * sheets that are read-only or null, give null.
    */
   public int[][] getGrid(int target) {
      if (this.sheet != null && !this.sheet.isReadOnly()) {
         int index = target - this.offset;
         if (index - this.columnCount * this.rowCount >= 0) {
            return null;
         } else {
            PrintSetup printSetting = this.sheet.getPrintSetup();
            int column;
            int range;
            if (printSetting.isOverThenDown()) {
               column = index / this.columnCount;
               range = index % this.columnCount;
            } else {
               column = index % this.rowCount;
               range = index / this.rowCount;
            }

            int minRow = this.rowFrom[range];
            int maxRow = this.rowTo[range];
            int start;
            int end;
            if (this.padding != null) {
               start = this.padding.startColumn;
               end = this.padding.endColumn;
            } else {
               start = end = -1;
            }

            int marker = 0;
            int size = maxRow - minRow + 1;
            int[] sizes;
            int[] rows;
            int row;
            // Title columns are used only when they start before the page, and they are cut off
            // before the page's first column. Example: titles 0..5 with page columns 3..10 give
            // 0..2 followed by 3..10, which is 11 entries.
            if (start >= 0 && start < minRow) {
               if (minRow <= end) {
                  end = minRow - 1;
               }

               size += end - start + 1;
               sizes = new int[size];
               rows = new int[sizes.length];

               for(row = start; row <= end; ++row) {
                  // Hidden columns get 0. Others get width times scale, rounded half up by adding
                  // 0.5 and truncating.
                  sizes[marker] = this.sheet.isColumnHidden(row) ? 0 : (int)(this.sheet.getColumnWidth(row) * this.scale + 0.5);
                  rows[marker++] = row;
               }
            } else {
               sizes = new int[size];
               rows = new int[sizes.length];
            }

            for(row = minRow; row <= maxRow; ++row) {
               sizes[marker] = this.sheet.isColumnHidden(row) ? 0 : (int)(this.sheet.getColumnWidth(row) * this.scale + 0.5);
               rows[marker++] = row;
            }

            if (printSetting.isPrintHeadings()) {
               // The heading width is added to the first entry only, looked up through colTo of
               // the first decoded coordinate.
               sizes[0] += SheetLayoutUtils.getRowHeaderWidth(this.sheet.getBook(), this.colTo[column], this.scale);
            }

            if (marker == 0) {
               return null;
            } else {
               return new int[][]{rows, sizes};
            }
         }
      } else {
         return null;
      }
   }

   /**
    * Works the other way from getGrid. It sets column row of an editable sheet to the size log,
    * and a negative row is ignored.
    */
   public void render(int slot, int row, int log, CalcContext position) {
      Sheet docSheet = this.getTarget();
      if (docSheet != null && !docSheet.isReadOnly()) {
         if (row < 0) {
            return;
         }

         PrintSetup printSetting = docSheet.getPrintSetup();
         if (printSetting.isPrintHeadings()) {
            int index = slot - this.offset;
            int rowIndex;
            int columnIndex;
            if (printSetting.isOverThenDown()) {
               rowIndex = index / this.columnCount;
               columnIndex = index % this.columnCount;
            } else {
               rowIndex = index % this.rowCount;
               columnIndex = index / this.rowCount;
            }

            // When headings are printed, the page's first column carries the heading width. That
            // width is removed before converting.
            if (row == this.rowFrom[columnIndex]) {
               log -= SheetLayoutUtils.getRowHeaderWidth(docSheet.getBook(), this.colTo[rowIndex], this.scale);
            }
         }

         // A size of 0 or less hides the column. Otherwise the width becomes log divided by scale,
         // rounded, and a hidden column is shown again.
         if (log <= 0) {
            docSheet.setColumnHidden(row, true);
         } else {
            docSheet.setColumnWidth(row, (int)(log / this.scale + 0.5), true, 0);
            if (docSheet.isColumnHidden(row)) {
               docSheet.setColumnHidden(row, false);
            } else {
               LinkOps.removeLinksInRow(row, docSheet);
            }
         }

         ((CellExtension)docSheet.getExtension()).refresh();
      }
   }

   public int getColumns() {
      // Requires sheet to be set. The fractional part of the pages-wide value is dropped.
      PrintSetup printSetting = this.sheet.getPrintSetup();
      return printSetting == null ? 0 : (int)printSetting.getPagesWide();
   }

   public int getRows() {
      PrintSetup printSetting = this.sheet.getPrintSetup();
      return printSetting == null ? 0 : (int)printSetting.getPagesTall();
   }

   public void addPoint(LinkValue p) {
      // Without an owner the point is not pooled again.
      if (this.owner != null) {
         ((CellPrintLayout) this.owner).recycle(p);
      }

   }
}
