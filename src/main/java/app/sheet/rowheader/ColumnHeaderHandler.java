/*
 * Drives the spreadsheet's column header strip inside a SheetView: hit-testing, cursor feedback,
 * column selection, reference picking, width dragging and painting. onMouseEvent sends each AWT
 * mouse event to a handler by event ID. Moves classify the pointer into a hover mode that sets the
 * cursor. Presses start a selection, a reference pick or a width drag. Drags extend the selection
 * or move XOR guide lines, and release commits the width change as one CompoundEdit. The handlers
 * share mode, columnIndex, region and the drag fields, and getColumnWidth reads those fields so
 * painting previews an in-progress resize. updateFontMetrics runs in the constructor and again
 * whenever the zoom changes, before labels are measured.
 */
package app.sheet.rowheader;

import app.dialog3.RangeCodec;
import app.dnd.CursorFactory;
import app.ui.layout3.ScrollLayout;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.paste.ClipPasteHelper;
import app.sheet.layout.SelectionHelper;
import app.editor2.SheetLayout;
import app.sheet.selection.CalcSettings;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import app.solid.image.CellStyle;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.TooltipManager;
import shape.ops.BaseShapeMediator;

import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.DocumentUnits;
import emo.doors.undo.CompoundEdit;
import emo.sheet.Cell2;
import app.system.ActionDispatcher;
import app.system.AppSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.util.Vector;

public class ColumnHeaderHandler implements Disposable {
   private final int resizeMargin = 6;
   private SheetView host;
   private IWorkbook table;
   /**
    * True when labelCache holds 1-based column numbers (R1C1 style) instead of column names;
    * getLabel compares it with EmbedHelper on every call and flushes the cache when they differ.
    */
   private boolean useNumberLabels;
   /**
    * One lazily filled label per column index 0..16383; the size matches the 16384 columns
    * measured and painted elsewhere in this class.
    */
   private String[] labelCache = new String[16384];
   /**
    * Dashed one-pixel stroke for the XOR guide lines drawn while a column width is being dragged.
    */
   private final BasicStroke dashStroke = new BasicStroke(1.0F, 0, 1, 10.0F, new float[]{0.2F, 0.2F}, 0.1F);
   private Cursor showHideCursor;
   private Cursor resizeCursor;
   private Cursor defaultCursor;
   // Hover mode: 0 none, 1 select, 2 resize, 3 show hidden column, 4 painter.
   private int mode;
   /**
    * Zoom used for fonts, tooltips and guide lengths, never below 0.25 because updateFontMetrics
    * clamps it; toPixels compares it with the requested scale to detect stale metrics.
    */
   private float zoom;
   private Font font;
   private FontMetrics fontMetrics;
   /**
    * getCellStyle paints selection highlighting only while this is set.
    */
   private boolean highlightEnabled;
   /**
    * Header strip rectangle in host coordinates, used for hit-testing, clamping drags and limiting
    * paints and repaints.
    */
   private Rectangle bounds;
   /**
    * Column under the pointer, or the column whose right edge is being resized once updateHover
    * has found an edge; -1 until the first hover.
    */
   private int columnIndex;
   /**
    * Set by updateFontMetrics and used in handleMouseDragged as an upper cap on a growing
    * dragDelta.
    */
   private int minWidth;
   /**
    * Pointer x at the press that began a resize; the drag width is the start width plus the
    * pointer's movement from here.
    */
   private int dragStartX;
   /**
    * While a shrink is dragged past the column's own left edge, the visible column that the guide
    * line lands in, whose width is cut to leftWidth; -2 means no such case and -1 means no column
    * was found to the left.
    */
   private int leftColumn;
   private int leftWidth;
   /**
    * Proposed new width in pixels of the resized column during a drag; zero or less means the
    * columns are hidden on release.
    */
   private int dragDelta;
   /**
    * x one pixel left of the resized column's left edge; guide lines are drawn at this x plus a
    * width.
    */
   private int dragOrigin;
   /**
    * Width offset of the guide line drawn last, so the next XOR draw at the same x erases it; it
    * starts as the column's width at the press.
    */
   private int originalWidth;
   /**
    * Pane under the pointer, 0 or 1, as chosen by getSectionAt.
    */
   private int region;
   /**
    * Set once a drag keeps the guide line inside the host; it switches getColumnWidth to preview
    * widths and makes release commit an edit.
    */
   private boolean resizing;
   /**
    * Column whose right border paintCell draws in black; -1 when split mode bit 8 is clear or
    * there is no second pane.
    */
   private int frozenColumn;

   /**
    * Sets the sentinels that the drag and paint code test for (-1 column, -2 left column, -1
    * frozen column) and then loads font metrics, so the handler can paint right away.
    */
   public ColumnHeaderHandler(SheetView host) {
      this.bounds = new Rectangle(0, 0, 0, 0);
      this.columnIndex = -1;
      this.leftColumn = -2;
      this.frozenColumn = -1;
      this.host = host;
      this.table = this.host.getWorkbook();
      // While AppSystem.exiting is set no custom cursors are built, and all three cursors fall
      // back to the AWT default cursor.
      if (!AppSystem.exiting) {
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         this.showHideCursor = toolkit.createCustomCursor(SheetLayout.showHideImage, SheetLayout.hotSpot, "show hide column ");
         this.resizeCursor = toolkit.createCustomCursor(SheetLayout.resizeImage, SheetLayout.hotSpot, "chage column height");
         this.defaultCursor = toolkit.createCustomCursor(SheetLayout.arrowImage, SheetLayout.hotSpot, "default");
      } else {
         this.showHideCursor = Cursor.getDefaultCursor();
         this.resizeCursor = Cursor.getDefaultCursor();
         this.defaultCursor = Cursor.getDefaultCursor();
      }

      this.updateFontMetrics();
   }

   /**
    * Event IDs follow java.awt.event.MouseEvent: 500 clicked, 501 pressed, 502 released, 503
    * moved, 506 dragged. Entered, exited and any other IDs return false so the host can handle
    * them; every handled ID returns true.
    */
   public boolean onMouseEvent(MouseEvent event, int x, int y) {
      switch(event.getID()) {
      case 500:
         return this.handleDoubleClick(event, x, y);
      case 501:
         return this.handleMousePressed(event, x, y);
      case 502:
         return this.handleMouseReleased(event);
      case 503:
         return this.handleMouseMoved(x, y);
      case 506:
         return this.handleMouseDragged(x);
      default:
         return false;
      }
   }

   public void setBounds(int x, int y, int width, int height) {
      this.bounds.x = x;
      this.bounds.y = y;
      this.bounds.width = width;
      this.bounds.height = height;
   }

   public Rectangle getBounds() {
      return this.bounds;
   }

   /**
    * Bit 512 of the host's header flags makes every point count as inside, whatever the bounds.
    */
   public boolean contains(int x, int y) {
      if ((this.host.getHeaderFlags() & 512) == 0 && (x < this.bounds.x || y < this.bounds.y || x >= this.bounds.x + this.bounds.width || y >= this.bounds.y + this.bounds.height)) {
         return false;
      }

      return true;
   }

   /**
    * Acts only on click events with a click count of 2. It reads the mode set by the preceding
    * hover, so a double-click on a hidden-column edge and one on a resize edge do different
    * things.
    */
   private boolean handleDoubleClick(MouseEvent event, int x, int y) {
      // 1024 is BUTTON1_DOWN_MASK; a click reported while button 1 is still held is consumed
      // without action.
      if ((event.getModifiersEx() & 1024) != 0) {
         return true;
      } else {
         if (event.getClickCount() == 2) {
            Sheet sheet = this.host.getSheet();
            Vector ranges = new Vector();
            if (this.mode == 3) {
               CompoundEdit edit = new CompoundEdit();

               int column;
               // Walks left past hidden columns so the range covers the whole hidden run ending at
               // columnIndex. For example, with columns 3 to 5 hidden and columnIndex 5 the loop
               // stops at 2 and the range is columns 3 to 5. If every column to the left is
               // hidden, column ends at -1 and the range starts at 0.
               for(column = this.columnIndex; column >= 0 && sheet.isColumnHidden(column); --column) {
               }

               ranges.add(new CellRange(0, column + 1, 1048575, this.columnIndex));
               // Calls applyColumnOp with false, the same call handleMouseReleased makes on a
               // hidden column before giving it a width.
               edit.addEdit(this.table.applyColumnOp(ranges, false));
               edit.end();
               EmbedHelper.postEdit(edit, this.table, "设置列宽");
            }

            if (this.mode == 2) {
               // When the edge's column lies inside a selection made only of full-height columns,
               // the width command applies to the whole selection; otherwise only to this column.
               if (this.findRangeStart(sheet, this.columnIndex) >= 0) {
                  ranges = sheet.getSelectedRanges();
               } else {
                  ranges.add(new CellRange(0, this.columnIndex, 1048575, this.columnIndex));
               }

               this.table.setColumnWidthsFor(ranges);
            }

            this.host.repaint();
            // Widths may have changed under the pointer, so the hover mode and cursor are
            // recomputed at the same position.
            this.updateHover(x, y);
         }

         return true;
      }
   }

   /**
    * Returns the x where the last column of the pane under x ends: the pane's left start plus the
    * width of all 16384 columns, minus the pane's horizontal scroll. For example, content x 40,
    * total width 1000 and scroll 200 give 840. A second pane is measured from the split position,
    * plus the 5-pixel gap when split mode bit 2 is set.
    */
   private int computeBoundary(int x) {
      ScrollLayout layout = this.host.getScrollLayout();
      int totalWidth = this.host.getSheet().getColumnsWidth(0, 16384, this.zoom);
      if (layout.getRange(1) != null) {
         int split = this.host.getSplitPosition();
         if ((layout.getSplitMode() & 2) != 0) {
            split += 5;
         }

         if (x > split) {
            return split + totalWidth - (int) this.host.getViewLeft(1);
         }
      }

      return this.host.getContentX() + totalWidth - (int) this.host.getViewLeft(0);
   }

   /**
    * Sets region, columnIndex and mode, and with them the cursor, for a pointer at (x, y). Points
    * outside contains leave everything unchanged.
    */
   private void updateHover(int x, int y) {
      if (this.contains(x, y)) {
         this.region = this.getSectionAt(x);
         this.columnIndex = this.host.getColumnAt(this.region, x, true);
         int boundary = this.computeBoundary(x);
         boolean pastEnd = false;
         // Up to 6 pixels past the last column's right edge counts as that edge (pastEnd); further
         // right is mode 0.
         if (x >= boundary) {
            if (x > boundary + 6) {
               this.setMode(0);
               return;
            }

            pastEnd = true;
         }

         BaseShapeMediator editorView = this.host.getEditorView();
         // Edges are only detected while no reference is being picked, no cell is being edited and
         // the shape view's edit mode is 0; otherwise the pointer can only select.
         if (!this.host.getInputState().isPickingReference() && !this.host.isCellEditing() && editorView.getView().getEditMode() == 0) {
            int columnX = this.host.getColumnX(this.region, this.columnIndex, true);
            int boundaryColumn;
            if (pastEnd) {
               boundaryColumn = 16383;
            } else {
               Sheet sheet = this.host.getSheet();
               // On a protected sheet whose protection options lack bit 8, no column edge is
               // found, so resizing is impossible.
               if (sheet.isProtected() && (sheet.getProtectionOptions() & 8) == 0) {
                  boundaryColumn = -1;
               } else {
                  boundaryColumn = this.findBoundaryColumn(this.region, x, this.columnIndex, columnX);
               }
            }

            if (boundaryColumn >= 0) {
               this.columnIndex = boundaryColumn;
               if (this.host.getSheet().isColumnHidden(this.columnIndex)) {
                  // At a hidden column's edge, a pointer within 2 pixels right of columnX keeps
                  // the resize cursor; elsewhere the show-hidden-column cursor is used. dragOrigin
                  // here still holds the value from the last resize press.
                  if (this.dragOrigin >= columnX && this.dragOrigin <= columnX + 2) {
                     this.setMode(2);
                  } else {
                     this.setMode(3);
                  }
               } else {
                  this.setMode(2);
               }

               return;
            }

            // While command 360 is checked, the header body offers no selection.
            if (this.host.getMainControl().getCommandState().isChecked(360)) {
               this.setMode(0);
               return;
            }

            // EmbedHelper's mode or a format painter state of 1 selects mode 4, so a press or
            // release then pastes the internal clip.
            if (EmbedHelper.getMode() != 0) {
               this.setMode(4);
            } else if (this.host.getEditorView().getFormatPainterInfo() == 1) {
               this.host.setCursor(CursorFactory.getBrushCursor(this.host.getMainControl()));
               this.setMode(4);
            } else {
               this.setMode(1);
            }

            return;
         }

         if (pastEnd) {
            this.setMode(0);
         } else {
            this.setMode(1);
         }

      }
   }

   /**
    * Only select (1) and painter (4) modes support drag selection.
    */
   public boolean isDraggable() {
      if (this.mode != 1 && this.mode != 4) {
         return false;
      }

      return true;
   }

   private boolean handleMouseMoved(int x, int y) {
      this.updateHover(x, y);
      return true;
   }

   /**
    * Handles a press in one of three ways: a reference pick while a formula is being typed, a
    * column selection with a popup menu when ComponentUtil2.isPrimaryPress is true, or, for other
    * presses, the start of a resize or a selection according to the hover mode. It always returns
    * true.
    */
   private boolean handleMousePressed(MouseEvent event, int x, int y) {
      // Ignores presses of another button while button 1 (mask 1024) is held down.
      if ((event.getModifiersEx() & 1024) != 0 && event.getButton() != 1) {
         return true;
      } else {
         Sheet sheet = this.host.getSheet();
         // With protection option bit 1 clear, a press is ignored when SelectionHelper finds a
         // flagged cell in the column. This check uses columnIndex from the previous hover, before
         // updateHover runs below.
         if (sheet.isProtected() && (sheet.getProtectionOptions() & 1) == 0) {
            if (SelectionHelper.hasFlaggedCellInRect(sheet, 0, this.columnIndex, 1048575, this.columnIndex)) {
               return true;
            }
         }

         this.updateHover(x, y);
         // Stays true until handleMouseReleased clears it.
         SheetLayout.rangeSelectionLocked = true;
         // If every column has zero total width, the target becomes the last column, 16383.
         if (this.host.getSheet().getColumnsWidth(0, 16384, 1f) <= 0) {
            this.columnIndex = 16383;
         }

         // Ctrl without Shift, or select mode 2, adds a column. Shift without Ctrl, or select mode
         // 1, extends. Shift and Ctrl together do neither unless the select mode says so.
         boolean addSelection = !event.isShiftDown() && event.isControlDown() || this.host.getInputState().getSelectMode() == 2;
         boolean extendSelection = event.isShiftDown() && !event.isControlDown() || this.host.getInputState().getSelectMode() == 1;
         if (this.host.getInputState().isPickingReference()) {
            // In reference picking the press edits the reference being typed, not the sheet
            // selection. When the input bar holds a TextDocumentView, the change sits between
            // beginEdit and endEdit so it is recorded as one typing edit.
            if (!ComponentUtil2.isPrimaryPress(event) && (this.host.getHeaderFlags() & 256) == 0) {
               Component editor = this.host.getInputBar() == null ? null : this.host.getInputBar().getCellEditorField();
               if (editor != null && editor instanceof TextDocumentView) {
                  TextDocumentView documentView = (TextDocumentView)editor;
                  documentView.beginEdit();
                  if (extendSelection) {
                     this.host.getReferencePicker().extendTo(this.columnIndex, false);
                  } else if (addSelection) {
                     this.host.getReferencePicker().add(this.columnIndex, false);
                  } else {
                     this.host.getReferencePicker().clear();
                     this.host.getReferencePicker().add(this.columnIndex, false);
                  }

                  documentView.endEdit("键入");
               } else if (extendSelection) {
                  this.host.getReferencePicker().extendTo(this.columnIndex, false);
               } else if (addSelection) {
                  this.host.getReferencePicker().add(this.columnIndex, false);
               } else {
                  this.host.getReferencePicker().clear();
                  this.host.getReferencePicker().add(this.columnIndex, false);
               }
            }

            return true;
         }

         this.host.commitObjectEdit();
         this.host.getEditor().stopEdit();
         // If the host refuses to stop editing, for example because the cell input cannot be
         // committed, the press ends here.
         if (!this.host.stopEditing()) {
            return true;
         }

         if (this.mode == 0) {
            return true;
         }

         CalcSettings selection = this.host.getCalcSettings();
         // This branch keeps an existing column selection when the column is already in it
         // (hasRuleAt); otherwise it selects the column alone. It then shows the header popup
         // through ActionDispatcher, if sheet permission 32 allows.
         if (ComponentUtil2.isPrimaryPress(event) && !this.host.getInputState().isPickingReference()) {
            if ((event.getModifiersEx() & 1024) != 0) {
               return true;
            }

            boolean selected = this.host.getEditorView().getView().isSelected();
            if (selected) {
               this.host.getEditorView().deSelectAll();
               if (this.host.getMainControl().getAutoShapeManager().selectedState == 2) {
                  this.host.getMainControl().getAutoShapeManager().selectedState = 0;
               }

               this.host.getMainControl().refreshSelection();
            }

            this.host.requestGridFocus();
            this.host.setCellFocus(!selected);
            boolean locked = this.host.getInputState().isSelectionLocked();
            // The selection lock is raised to whether shapes were selected, only for the selection
            // call, and is then restored.
            this.host.getInputState().setSelectionLocked(selected);
            if (!this.hasRuleAt(this.columnIndex)) {
               selection.clearSelection();
               this.adjustScrollPosition(x);
               selection.selectLine(this.columnIndex, 1, true);
            }

            this.host.getInputState().setSelectionLocked(locked);
            if (!this.host.getSheet().isAllowed(32)) {
               return true;
            }

            this.host.refreshToolbar();
            new ActionDispatcher(this.host.getMainControl(), false, this.host.isLocked() ? 128 : 0, false, false, false).showPopup(2, (Component)event.getSource(), event.getX(), y);
            // In painter mode, pastes the internal clipboard onto the column just selected, then
            // resets the mode.
            if (this.mode == 4) {
               ClipPasteHelper.pasteInternalClip(this.table);
            }

            this.setMode(0);
            return true;
         }

         if (this.mode != 4) {
            ComponentUtil2.applyCursor(this.host, this.host.getCursor(), 3);
         }

         if (this.mode == 2 || this.mode == 3) {
            this.host.getReferencePicker().setAutoUpdate(false);
            this.dragStartX = x;
            // dragOrigin is the column's left edge minus one; dragDelta and originalWidth both
            // start at the current width, so the first guide line falls on the column's right
            // edge.
            this.dragOrigin = this.host.getColumnX(this.region, this.columnIndex, true) - 1;
            this.dragDelta = this.originalWidth = this.host.getColumnWidth(this.columnIndex);
            this.leftColumn = -2;
            this.drawDragLine();
            int tipX = this.dragOrigin;
            // In right-to-left layout the tooltip x is mirrored: host width 800, column width 64
            // and dragOrigin 99 give 800 + 1 - 64 - 99 = 638.
            if (this.host.isRightToLeft()) {
               tipX = this.host.getWidth() + 1 - this.host.getColumnWidth(this.columnIndex) - this.dragOrigin;
            }

            // The first tooltip shows the sheet's stored width, while drag updates convert the
            // zoomed dragDelta back to unzoomed pixels.
            TooltipManager.updateTip(this.host, this.formatWidthLabel(this.host.getSheet().getColumnWidth(this.columnIndex)), 0, tipX, -TooltipManager.instance.getHeight());
         }

         if (this.mode == 1 || this.mode == 4) {
            boolean selected = this.host.getEditorView().getView().isSelected();
            if (selected) {
               // In painter mode a press while shapes are selected does nothing, so shapes are not
               // deselected by a paint.
               if (this.mode != 1) {
                  return true;
               }

               this.host.getEditorView().deSelectAll();
               if (this.host.getMainControl().getAutoShapeManager().selectedState == 2) {
                  this.host.getMainControl().getAutoShapeManager().selectedState = 0;
               }

               this.host.getMainControl().refreshSelection();
            }

            this.host.requestGridFocus();
            this.host.setCellFocus(!selected);
            boolean locked = this.host.getInputState().isSelectionLocked();
            this.host.getInputState().setSelectionLocked(selected);
            if (addSelection) {
               selection.selectLine(this.columnIndex, 1, true);
            } else if (extendSelection) {
               selection.extendLine(this.columnIndex, 1, true);
            } else {
               selection.clearSelection();
               this.adjustScrollPosition(x);
               selection.selectLine(this.columnIndex, 1, true);
            }

            this.host.getInputState().setSelectionLocked(locked);
         }

         return true;
      }
   }

   /**
    * Makes pane 1 active when a fixed width exists and x lies past it; otherwise pane 0.
    */
   private void adjustScrollPosition(int x) {
      int pane = 0;
      int fixedWidth = this.getFixedWidth();
      if (fixedWidth > 0 && x > fixedWidth) {
         pane = 1;
      }

      this.host.setActiveArea(pane);
   }

   /**
    * Builds the tooltip text: the pixel width converted to points and then to the user's display
    * unit with two decimals, followed by the unit name and the raw pixel count in parentheses.
    */
   private String formatWidthLabel(int pixels) {
      DecimalFormat format = new DecimalFormat("0.00");
      StringBuilder text = new StringBuilder();
      text.append("宽度: ").append(format.format(LengthUnits.toDisplayUnit(this.host.getMainControl(), LengthUnits.toPoints(pixels)))).append(LengthUnits.getWidthUnit(this.host.getMainControl())).append(' ').append('(').append(Integer.toString(pixels)).append(" 像素)");
      return text.toString();
   }

   /**
    * In resize modes it moves the guide line and updates the previewed widths. In select or
    * painter modes it extends the selection to the column under the pointer, scrolling across
    * panes as needed. It then repaints the header strip.
    */
   private boolean handleMouseDragged(int x) {
      if (this.mode == 0) {
         return true;
      } else {
         if (this.mode == 2 || this.mode == 3) {
            this.resizing = true;
            // minX is one pixel left of the pane's left edge: bounds.x for pane 0, the split
            // position plus gap for pane 1.
            int minX = this.region == 0 ? this.bounds.x : this.getFixedWidth();
            --minX;
            int width = this.host.getColumnWidth(this.columnIndex);
            // Proposed width = current width + pointer movement; for example width 64, press at x
            // 200 and pointer at 230 give 94.
            this.dragDelta = width + (x - this.dragStartX);
            int lineX = this.dragOrigin + this.dragDelta;
            // A guide line inside the host is clamped to the pane's left edge, which makes
            // dragDelta zero or negative, or to the header's right edge while the pointer is still
            // inside the host. A guide line outside the host restores the original width and stops
            // the preview.
            if (lineX > 0 && lineX < this.host.getWidth()) {
               if (lineX > 0 && lineX <= minX) {
                  lineX = minX;
                  this.dragDelta = lineX - this.dragOrigin;
               } else if (lineX >= this.bounds.x + this.bounds.width && x < this.host.getWidth()) {
                  lineX = this.bounds.x + this.bounds.width;
                  this.dragDelta = lineX - this.dragOrigin;
               }
            } else {
               this.dragDelta = width;
               this.resizing = false;
            }

            if (this.dragDelta <= 0 && this.resizing) {
               // Pinned at the left edge: starts from the column just right of minX and steps left
               // until a column with non-zero width is found, keeping its current width as
               // leftWidth; leftColumn ends at -1 if none exists.
               if (lineX == minX) {
                  this.leftColumn = this.host.getColumnAt(this.region, minX + 1, true);

                  do {
                     --this.leftColumn;
                     if (this.leftColumn < 0) {
                        break;
                     }

                     this.leftWidth = this.host.getColumnWidth(this.leftColumn);
                  } while(this.leftWidth == 0);
               } else {
                  // Otherwise the guide line lands inside leftColumn, which is cut to end at the
                  // line. A column whose left edge is at x 121 and a line at 150 give leftWidth
                  // 150 - 120 = 30. On release, the columns after leftColumn through columnIndex
                  // are hidden.
                  this.leftColumn = this.host.getColumnAt(this.region, lineX, true);
                  this.leftWidth = lineX - (this.host.getColumnX(this.region, this.leftColumn, true) - 1);
               }
            } else {
               this.leftColumn = -2;
               if (this.minWidth > 0 && this.minWidth < this.dragDelta) {
                  this.dragDelta = this.minWidth;
               }
            }

            // The tooltip shows the width at zoom 1, rounded: dragDelta 94 at zoom 2.0 shows 47.
            int shownWidth = this.dragDelta > 0 ? this.dragDelta : 0;
            TooltipManager.updateTip(this.host, this.formatWidthLabel((int)(shownWidth / this.zoom + 0.5)), -2, this.dragOrigin, -TooltipManager.instance.getHeight());
            this.drawMoveLines();
            // drawMoveLines has erased the line at the old offset and drawn the new one, so the
            // new offset is stored for the next erase.
            this.originalWidth = this.dragDelta;
         }

         if (this.mode == 1 || this.mode == 4) {
            ScrollLayout layout = this.host.getScrollLayout();
            int flags = layout.getSplitMode();
            int startPane;
            int pane = startPane = this.region;
            int column = -1;
            boolean scroll = false;
            // With split mode bit 8, crossing the split from pane 0 moves to pane 1. The first
            // crossing sets pane flag 64 and scrolls pane 1 back to the frozen column. In pane 1,
            // and in pane 0 while flag 64 is set, the target column is never left of the frozen
            // column. With bit 2, crossing the split only requests a scroll.
            if ((flags & 8) != 0) {
               int frozen = layout.getFrozenColumn();
               int split = this.host.getSplitPosition();
               if (startPane == 0) {
                  if (x >= split) {
                     pane = 1;
                     if ((this.host.getStateMask() & 64) == 0) {
                        this.host.setPaneFlag(64);
                        if (this.host.getLeftColumn(pane) != frozen) {
                           column = frozen;
                        }
                     }
                  } else if ((this.host.getStateMask() & 64) != 0 && this.host.getLeftColumn(1) != frozen) {
                     pane = 1;
                     column = this.host.getColumnAt(pane, x, true);
                     if (column < frozen) {
                        column = frozen;
                     }
                  }
               } else if (x < split && this.host.getLeftColumn(startPane) != frozen) {
                  column = this.host.getColumnAt(startPane, x, true);
                  if (column < frozen) {
                     column = frozen;
                  }
               }
            } else if ((flags & 2) != 0 && (this.region == 0 && x > this.getFixedWidth() || this.region == 1 && x < this.host.getSplitPosition())) {
               scroll = true;
            }

            if (column >= 0) {
               scroll = true;
            } else {
               int firstPane = 0;
               // Left of the header while pane 0 shows its first column, the selection reaches
               // column 0.
               if (x <= this.bounds.x && this.host.getColumnX(firstPane, this.host.getLeftColumn(firstPane), false) == 0) {
                  column = 0;
               } else {
                  column = this.host.getColumnAt(pane, x, true);
               }
            }

            boolean locked = this.host.getInputState().isSelectionLocked();
            this.host.getInputState().setSelectionLocked(false);
            // Scrolls the chosen pane to bring the column into view, keeping pane 0's top row,
            // when a pane change needs it or the pointer is outside the header horizontally.
            if (scroll || x < this.bounds.x || x > this.bounds.x + this.bounds.width) {
               this.host.scrollTo(pane, this.host.getTopRow(0), column);
            }

            // No further work while the pointer stays on the same column.
            if (column == this.columnIndex) {
               this.host.getInputState().setSelectionLocked(locked);
               return true;
            }

            this.columnIndex = column;
            if (!this.host.getInputState().isPickingReference()) {
               this.host.getCalcSettings().extendLine(this.columnIndex, 1, true);
            } else if ((this.host.getHeaderFlags() & 256) == 0) {
               this.host.getReferencePicker().extendTo(this.columnIndex, false);
            }

            this.host.getInputState().setSelectionLocked(locked);
         }

         int repaintX = this.bounds.x;
         if (this.host.isRightToLeft()) {
            repaintX = this.host.getWidth() - repaintX - this.bounds.width;
         }

         this.host.repaint(repaintX, this.bounds.y, this.bounds.width, this.bounds.height);
         return true;
      }
   }

   /**
    * Finishes the gesture that the press began. Selection and painter modes end the selection, and
    * painter mode also pastes the internal clip. Resize modes restore the reference picker, hide
    * the tooltip and erase the guide lines. Only when resizing was set do they record one undoable
    * width edit and refresh the layout.
    */
   private boolean handleMouseReleased(MouseEvent event) {
      if ((event.getModifiersEx() & 1024) != 0) {
         return true;
      } else {
         SheetLayout.rangeSelectionLocked = false;
         if (this.mode == 1) {
            this.host.getSelectionController().endSelection();
         }

         if (this.mode == 4) {
            this.host.getSelectionController().endSelection();
            ClipPasteHelper.pasteInternalClip(this.table);
         }

         if (this.mode != 2 && this.mode != 3) {
            return true;
         } else {
            this.host.getReferencePicker().setAutoUpdate(true);
            TooltipManager.hideTip();
            this.eraseDragLines();
            if (this.resizing) {
               CompoundEdit edit = new CompoundEdit();
               Sheet sheet = this.host.getSheet();
               Vector ranges;
               // The column is tested against the sheet's selected ranges, but the edit applies to
               // the workbook's column selection.
               if (this.findRangeStart(sheet, this.columnIndex) >= 0) {
                  ranges = this.table.getColumnSelection();
                  // A width of zero or less calls applyColumnOp with true on the whole selection;
                  // a positive width calls it with false and then sets dragDelta on every selected
                  // column.
                  if (this.dragDelta <= 0) {
                     edit.addEdit(this.table.applyColumnOp(ranges, true));
                  } else {
                     edit.addEdit(this.table.applyColumnOp(ranges, false));
                     RangeCodec.recordAction(this.table, String.valueOf((char)7), this.table.getSheetIndex(), ranges, String.valueOf((char)this.dragDelta).concat("1"), null);
                     edit.addEdit(this.table.applyColumnWidthOp(ranges, this.dragDelta, true));
                  }
               } else {
                  ranges = new Vector();
                  int lastRow = 1048575;
                  // Shrinking past the column's left edge: with leftColumn 3 and columnIndex 6,
                  // columns 4 to 6 receive applyColumnOp with true and column 3 receives width
                  // leftWidth. The second step is skipped when no left column was found (-1).
                  if (this.dragDelta <= 0) {
                     ranges.add(new CellRange(0, this.leftColumn + 1, lastRow, this.columnIndex));
                     edit.addEdit(this.table.applyColumnOp(ranges, true));
                     if (this.leftColumn >= 0) {
                        ranges.clear();
                        ranges.add(new CellRange(0, this.leftColumn, lastRow, this.leftColumn));
                        RangeCodec.recordAction(this.table, String.valueOf((char)7), this.table.getSheetIndex(), ranges, String.valueOf((char)this.leftWidth).concat("1"), null);
                        edit.addEdit(this.table.applyColumnWidthOp(ranges, this.leftWidth, true));
                     }
                  } else {
                     ranges.add(new CellRange(0, this.columnIndex, lastRow, this.columnIndex));
                     // Growing a hidden column first calls applyColumnOp with false and then sets
                     // its width.
                     if (sheet.isColumnHidden(this.columnIndex)) {
                        edit.addEdit(this.table.applyColumnOp(ranges, false));
                     }

                     RangeCodec.recordAction(this.table, String.valueOf((char)7), this.table.getSheetIndex(), ranges, String.valueOf((char)this.dragDelta).concat("1"), null);
                     edit.addEdit(this.table.applyColumnWidthOp(ranges, this.dragDelta, true));
                  }
               }

               edit.end();
               EmbedHelper.postEdit(edit, this.table, "设置列宽");
               // Resetting these ends the preview in getColumnWidth, so the next paint uses the
               // committed widths.
               this.leftColumn = -2;
               this.resizing = false;
            }

            this.host.refreshLayout();
            return true;
         }
      }
   }

   /**
    * True when any valid range of the workbook's column selection contains row 0 of the column; a
    * null selection gives false.
    */
   private boolean hasRuleAt(int column) {
      Vector ranges = this.table.getColumnSelection();
      if (ranges != null) {
         for(int index = ranges.size() - 1; index >= 0; --index) {
            CellRange range = (CellRange)ranges.get(index);
            if (range.isValid() && range.contains(0, column)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Stores the mode and shows its cursor. Mode 0 passes null, so the host inherits its parent's
    * cursor. -65 has every bit set except 64, the pane flag that handleMouseDragged sets.
    */
   private void setMode(int mode) {
      this.host.setPaneFlag(-65);
      this.mode = mode;
      switch(this.mode) {
      case 0:
         this.host.setCursor((Cursor)null);
         break;
      case 1:
         this.host.setCursor(this.defaultCursor);
         break;
      case 2:
         this.host.setCursor(this.resizeCursor);
         break;
      case 3:
         this.host.setCursor(this.showHideCursor);
         break;
      case 4:
         this.host.setCursor(SheetLayout.formatBrushCursor);
      }

   }

   /**
    * Returns -1 unless every selected range spans rows 0 to 1048575, that is, unless the selection
    * consists only of whole columns. Otherwise it returns the smallest start column among the
    * ranges containing column, or -1 if none does. For example, ranges over columns 2 to 5 and 4
    * to 8 with column 4 give 2.
    */
   private int findRangeStart(Sheet sheet, int column) {
      Vector ranges = sheet.getSelectedRanges();
      if (ranges != null && ranges.size() != 0) {
         int start = -1;
         int lastRow = 1048575;
         int count = ranges.size();

         for(int index = 0; index < count; ++index) {
            CellRange range = (CellRange)ranges.get(index);
            if (range.getStartRow() != 0 || range.getEndRow() != lastRow) {
               return -1;
            }

            if (column >= range.getStartColumn() && column <= range.getEndColumn()) {
               start = start < range.getStartColumn() && start >= 0 ? start : range.getStartColumn();
            }
         }

         return start;
      } else {
         return -1;
      }
   }

   /**
    * Finds which column's right edge lies under x, or -1 if none. It tests a margin at both edges
    * of the column: 6 pixels, or a third of the width for columns of 14 pixels or less (width 9
    * gives 3).
    */
   private int findBoundaryColumn(int pane, int x, int column, int columnX) {
      if (column == -1) {
         return column;
      } else {
         int width = this.host.getColumnWidth(column);
         int margin = width > 14 ? 6 : width / 3;
         if (x >= columnX && x <= columnX + margin) {
            // A left edge belongs to the left neighbour. If that neighbour is hidden, a pointer
            // within 2 pixels resizes the nearest visible column further left (-1 if all are
            // hidden). Further in, it returns the hidden column itself, which updateHover turns
            // into mode 3.
            if (this.host.getSheet().isColumnHidden(column - 1)) {
               if (x <= columnX + 2) {
                  int previous;
                  for(previous = column - 1; previous >= 0 && this.host.getSheet().isColumnHidden(previous); --previous) {
                  }

                  return previous;
               }

               return column - 1;
            } else {
               // The pane's own left edge has no column to its left, so no edge is reported there.
               return columnX == (pane == 0 ? this.bounds.x : this.getFixedWidth()) ? -1 : column - 1;
            }
         } else {
            int rightX = columnX + width;
            return x <= rightX && x >= rightX - margin ? column : -1;
         }
      }
   }

   public void setHighlightEnabled(boolean highlightEnabled) {
      this.highlightEnabled = highlightEnabled;
   }

   public int getPixelWidth() {
      return this.toPixels(this.host.getZoom());
   }

   /**
    * Returns the header height in pixels at the current zoom. Metrics are rebuilt first when they
    * are missing or scale differs from the stored zoom; the result uses the clamped stored zoom,
    * not scale.
    */
   public int toPixels(float scale) {
      if (this.fontMetrics == null || scale != this.zoom) {
         this.updateFontMetrics();
      }

      return (int)(this.host.getHeaderHeight() * this.zoom + 0.5);
   }

   /**
    * Pane 1 only when a fixed width exists and x is past it.
    */
   private int getSectionAt(int x) {
      int fixedWidth = this.getFixedWidth();
      if (fixedWidth > 0) {
         if (x > fixedWidth) {
            return 1;
         }

         return 0;
      } else {
         return 0;
      }
   }

   /**
    * Width used for painting. During a resize preview, leftColumn reports leftWidth, the columns
    * after it through columnIndex report 0, and the resized column reports a positive dragDelta.
    * For example, with leftColumn 3, leftWidth 30 and columnIndex 6, columns 4 to 6 paint as
    * hidden and column 3 as 30 pixels wide.
    */
   private int getColumnWidth(int column) {
      if (this.resizing) {
         if (column == this.leftColumn) {
            return this.leftWidth;
         }

         if (this.leftColumn != -2 && column > this.leftColumn && column <= this.columnIndex) {
            return 0;
         }

         if (column == this.columnIndex && this.dragDelta > 0) {
            return this.dragDelta;
         }
      }

      return this.host.getColumnWidth(column);
   }

   /**
    * Derives the header font from the workbook's default style, or DocumentUnits' default font,
    * scaled by the zoom. The font metrics measure labels, and minWidth comes from them.
    */
   public void updateFontMetrics() {
      this.zoom = this.host.getZoom();
      if (this.zoom < 0.25F) {
         this.zoom = 0.25F;
      }

      CellStyle style = this.table.getDefaultStyle();
      if (style != null && style.font != null) {
         this.font = style.font;
      } else {
         this.font = DocumentUnits.defaultFont;
      }

      if (this.zoom != 1.0F) {
         this.font = SheetUtil.deriveFont(this.font, this.zoom);
      }

      this.fontMetrics = SheetUtil.getFontMetrics(this.font);
      // Width limit of 255 characters.
      this.minWidth = this.fontMetrics.charWidth('X') * 255;
   }

   /**
    * In right-to-left layout the host's mirror transform is applied and the clip is re-read in
    * mirrored coordinates; the finally block restores the transform even on an early return.
    * Without a second pane the whole strip is one segment. Otherwise the left segment ends at the
    * split and the right one starts after the split plus the same 5-pixel gap that getFixedWidth
    * adds.
    */
   public void paintColumns(Graphics graphics, Rectangle clip) {
      boolean rightToLeft = this.host.isRightToLeft();
      Graphics2D g2 = (Graphics2D)graphics;
      AffineTransform transform = g2.getTransform();
      if (rightToLeft) {
         g2.transform(this.host.getRtlTransform());
         clip = g2.getClipBounds();
      }

      try {
         if (!clip.intersects(this.bounds)) {
            return;
         }

         ScrollLayout layout = this.host.getScrollLayout();
         CellRange leftRegion =layout.getRange(0);
         CellRange rightRegion =layout.getRange(1);
         if (rightRegion == null) {
            this.frozenColumn = -1;
            this.paintSegment(graphics, clip, leftRegion, this.bounds.x, this.bounds.width);
            return;
         }

         int flags = layout.getSplitMode();
         int gap = 0;
         if ((flags & 2) != 0) {
            gap = 5;
         }

         int split = this.host.getSplitPosition();
         if ((flags & 8) != 0) {
            this.frozenColumn = this.host.getColumnAt(0, split - 1, true);
         } else {
            this.frozenColumn = -1;
         }

         int rightX = split + gap;
         // A split position of zero or less leaves only the right region, painted across the full
         // width.
         if (split <= 0) {
            this.paintSegment(graphics, clip, rightRegion, this.bounds.x, this.bounds.width);
         } else {
            this.paintSegment(graphics, clip, leftRegion, this.bounds.x, split - this.bounds.x);
            this.paintSegment(graphics, clip, rightRegion, rightX, this.bounds.x + this.bounds.width - rightX);
         }
      } finally {
         if (rightToLeft) {
            g2.setTransform(transform);
         }

      }

   }

   /**
    * Fills the segment's visible part over the full header height, narrows the clip to the
    * segment, paints its columns starting at the region's first column, and then restores the
    * caller's clip for the next segment.
    */
   private void paintSegment(Graphics graphics, Rectangle clip, CellRange scrollRegion, int x, int width) {
      if (scrollRegion != null) {
         if (clip.intersects(x, this.bounds.y, width, this.bounds.height)) {
            Rectangle area = clip.intersection(new Rectangle(x, this.bounds.y, width, this.bounds.height));
            area.y = this.bounds.y;
            area.height = this.bounds.height;
            graphics.setColor(ThemeManager.controlColor);
            graphics.fillRect(area.x, area.y, area.width, area.height);
            graphics.clipRect(x, this.bounds.y, width, this.bounds.height);
            Rectangle clipBounds = graphics.getClipBounds();
            this.paintCells(graphics, scrollRegion.getFirstColumn(), x, clipBounds.x, clipBounds.width);
            graphics.setClip(clip);
         }
      }
   }

   /**
    * Columns that end left of the clip are skipped, columns fully inside are painted, and one more
    * column overlapping the right edge is painted. Zero-width (hidden) columns are never painted.
    * When the walk reaches the last column, 16383, the area to its right is filled with the
    * background colour.
    */
   private void paintCells(Graphics graphics, int firstColumn, int startX, int clipX, int clipWidth) {
      int cellX = startX;
      int width = this.getColumnWidth(firstColumn);
      int column = firstColumn;

      while(cellX + width < clipX && column < 16383) {
         cellX += width;
         ++column;
         width = this.getColumnWidth(column);
      }

      Sheet sheet = this.host.getSheet();
      int clipRight = clipX + clipWidth;

      while(cellX + width <= clipRight && column < 16383) {
         if (width > 0) {
            this.paintCell(graphics, sheet, cellX, this.bounds.y, width, this.bounds.height, column);
         }

         cellX += width;
         ++column;
         width = this.getColumnWidth(column);
      }

      if (width > 0) {
         this.paintCell(graphics, sheet, cellX, this.bounds.y, width, this.bounds.height, column);
         cellX += width;
      }

      if (column == 16383) {
         graphics.setColor(ThemeManager.mdiBackgroundColor);
         graphics.fillRect(cellX, this.bounds.y, clipRight - cellX, this.bounds.height);
      }

   }

   /**
    * Guide line length: the height of rows 0 through the last visible row of the current pane, at
    * the current zoom.
    */
   private int getLabelHeight() {
      Sheet sheet = this.host.getSheet();
      int lastRow = this.host.getLastVisibleRow(this.region);
      return sheet.getRowsHeight(0, lastRow + 1, this.zoom);
   }

   /**
    * Left x of pane 1: the split position, plus a 5-pixel gap when split mode bit 2 is set.
    */
   private int getFixedWidth() {
      int width = this.host.getSplitPosition();
      if ((this.host.getScrollLayout().getSplitMode() & 2) != 0) {
         width += 5;
      }

      return width;
   }

   /**
    * Draws in XOR mode, so drawing the same line again erases it; eraseDragLines later repeats
    * these same lines. The line at the column's original left edge is drawn only in resize mode
    * and not when that edge is a pane boundary. The Graphics obtained from the host is disposed
    * after drawing.
    */
   private void drawDragLine() {
      Graphics2D graphics = (Graphics2D)this.host.getGraphics();
      if (this.host.isRightToLeft()) {
         graphics.transform(this.host.getRtlTransform());
      }

      int top = this.host.getContentTop();
      int height = this.getLabelHeight();
      graphics.setXORMode(Color.white);
      graphics.setStroke(this.dashStroke);
      if (this.mode == 2 && this.dragOrigin != this.getFixedWidth() - 1 && this.dragOrigin != this.bounds.x - 1) {
         graphics.drawLine(this.dragOrigin, top, this.dragOrigin, top + height);
      }

      graphics.drawLine(this.dragOrigin + this.dragDelta, top, this.dragOrigin + this.dragDelta, top + height);
      graphics.dispose();
   }

   /**
    * The first line erases the guide at the last stored offset; the second draws it at the new
    * dragDelta.
    */
   private void drawMoveLines() {
      int height = this.getLabelHeight();
      int top = this.host.getContentTop();
      Graphics2D graphics = (Graphics2D)this.host.getGraphics();
      if (this.host.isRightToLeft()) {
         graphics.transform(this.host.getRtlTransform());
      }

      graphics.setXORMode(Color.white);
      graphics.setStroke(this.dashStroke);
      int oldX = this.dragOrigin + this.originalWidth;
      graphics.drawLine(oldX, top, oldX, top + height);
      int newX = this.dragOrigin + this.dragDelta;
      graphics.drawLine(newX, top, newX, top + height);
      graphics.dispose();
   }

   /**
    * Erases the last guide line and, under the same conditions as drawDragLine, the left edge
    * line, leaving the screen as it was before the press.
    */
   private void eraseDragLines() {
      Graphics2D graphics = (Graphics2D)this.host.getGraphics();
      if (this.host.isRightToLeft()) {
         graphics.transform(this.host.getRtlTransform());
      }

      int top = this.host.getContentTop();
      int height = this.getLabelHeight();
      graphics.setXORMode(Color.white);
      graphics.setStroke(this.dashStroke);
      graphics.drawLine(this.dragOrigin + this.originalWidth, top, this.dragOrigin + this.originalWidth, top + height);
      if (this.mode == 2 && this.dragOrigin != this.getFixedWidth() - 1 && this.dragOrigin != this.bounds.x - 1) {
         graphics.drawLine(this.dragOrigin, top, this.dragOrigin, top + height);
      }

      graphics.dispose();
   }

   /**
    * Returns 0 for no highlight, 1 when the column meets any selected range, 2 when a range
    * covering it spans all rows, and 3 when that range is the whole sheet. The first full-height
    * range that covers the column decides the result. Highlighting is off while a formula for
    * another sheet is being edited, when header highlight bits 0 and 1 are clear, or when
    * highlightEnabled is false.
    */
   private byte getCellStyle(int column) {
      if (this.host.getInputState().isFormulaEditing() && this.host.getInputState().getEditSheet() != null && this.host.getSheet().getId() != this.host.getInputState().getEditSheet().getId()) {
         return 0;
      } else if ((this.host.getCalcSettings().getHeaderHighlight() & 3) == 0) {
         return 0;
      } else {
         byte style = 0;
         Vector ranges = this.host.getSelectedRanges();
         if (this.highlightEnabled && ranges != null) {
            int count = ranges.size();

            for(int index = 0; index < count; ++index) {
               CellRange range = (CellRange)ranges.get(index);
               if (column >= range.getStartColumn() && column <= range.getEndColumn()) {
                  style = 1;
                  if (range.getStartRow() == 0 && range.getEndRow() == 1048575 && range.getStartColumn() == 0 && range.getEndColumn() == 16383) {
                     return 3;
                  }

                  if (range.getStartRow() == 0 && range.getEndRow() == 1048575) {
                     return 2;
                  }
               }
            }

            return style;
         } else {
            return style;
         }
      }
   }

   /**
    * Paints one header cell: the fill for its highlight style, the centered label, and its
    * borders. A field sheet gets the extended label and blue text.
    */
   private void paintCell(Graphics graphics, Sheet sheet, int x, int y, int width, int height, int column) {
      boolean rightToLeft = this.host.isRightToLeft();
      byte highlight = this.getCellStyle(column);
      String label;
      if (sheet.isFieldSheet()) {
         label = this.getExtLabel(sheet, column, this.getLabel(column));
      } else {
         label = this.getLabel(column);
      }

      Object tag = null;
      Color textColor;
      if (sheet.getHeaderTextColor(column) != null) {
         textColor = sheet.getHeaderTextColor(column);
      } else {
         textColor = ThemeManager.menuTextColor;
      }

      if (sheet.isFieldSheet()) {
         textColor = Color.BLUE;
      }

      int fillX = x;
      if (rightToLeft) {
         --fillX;
      }

      Shape oldClip = graphics.getClip();
      graphics.clipRect(fillX, y, width, height);
      Color lineColor;
      // Style 1 lays the translucent selection colour over an opaque control-colour base whenever
      // it is not fully opaque, so what was painted before does not show through.
      if (highlight == 1) {
         Color fill = ThemeManager.selectionTranslucent;
         lineColor = Color.gray;
         if (fill.getAlpha() != 255) {
            graphics.setColor(ThemeManager.controlColor);
            graphics.fillRect(fillX, y, width, height);
         }

         graphics.setColor(fill);
         graphics.fillRect(fillX, y, width, height);
      } else if (highlight != 2 && highlight != 3) {
         lineColor = Color.gray;
      } else {
         Color fill = ThemeManager.deepBlueColor;
         if (textColor != ThemeManager.deepBlueColor) {
            // On the deep blue fill, the text colour is inverted channel by channel, so (0, 0, 0)
            // becomes (255, 255, 255); text that is already deep blue uses the menu text colour
            // instead.
            textColor = ColorUtil.newColor(255 - textColor.getRed(), 255 - textColor.getGreen(), 255 - textColor.getBlue());
         } else {
            textColor = ThemeManager.menuTextColor;
         }

         lineColor = Color.white;
         if (fill.getAlpha() != 255) {
            graphics.setColor(ThemeManager.controlColor);
            graphics.fillRect(fillX, y, width, height);
         }

         graphics.setColor(fill);
         graphics.fillRect(fillX, y, width, height);
      }

      graphics.setColor(textColor);
      Graphics2D g2 = (Graphics2D)graphics;
      AffineTransform transform = g2.getTransform();
      if (rightToLeft) {
         // In right-to-left layout the text is flipped again about the cell, which cancels the
         // host mirror applied in paintColumns so glyphs are not reversed.
         AffineTransform mirror = AffineTransform.getTranslateInstance((double)(x + width), (double)y);
         mirror.scale(-1.0D, 1.0D);
         g2.transform(mirror);
      } else {
         g2.translate(x, y);
      }

      int textWidth = this.fontMetrics.stringWidth(label);
      int textX = 0;
      int textY = height - this.fontMetrics.getHeight();
      // Labels narrower than the cell are centered; wider ones start at the cell's left edge and
      // are cut off by the cell clip.
      if (textWidth < width) {
         textX = (width - textWidth) / 2;
      }

      ComponentUtil2.drawText(graphics, label, textX, textY, this.font, 512);
      g2.setTransform(transform);
      graphics.setColor(lineColor);
      boolean leftEdge;
      // A left border marks a hidden column to the left. During a resize, the column right after
      // columnIndex gets one while a left column is being cut.
      if (this.resizing && column - 1 == this.columnIndex) {
         leftEdge = this.leftColumn != -2;
      } else {
         leftEdge = column > 0 ? sheet.isColumnHidden(column - 1) : false;
      }

      if (leftEdge) {
         graphics.drawLine(x, y, x, y + height - 1);
      }

      graphics.drawLine(x, y, x + width - 1, y);
      graphics.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
      // The frozen column's right border is black instead of lineColor.
      if (this.frozenColumn == column) {
         graphics.setColor(Color.BLACK);
      }

      graphics.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
      graphics.setClip(oldClip);
   }

   /**
    * In number style column 27 is labelled "28"; otherwise the workbook names the column.
    * Switching style clears all 16384 cached labels at once.
    */
   private String getLabel(int column) {
      if (this.labelCache == null) {
         this.labelCache = new String[16384];
      }

      if (EmbedHelper.isR1C1Style() != this.useNumberLabels) {
         for(int index = 0; index < this.labelCache.length; ++index) {
            this.labelCache[index] = null;
         }

         this.useNumberLabels = EmbedHelper.isR1C1Style();
      }

      if (this.labelCache[column] == null) {
         this.labelCache[column] = this.useNumberLabels ? String.valueOf(column + 1) : this.table.getColumnName(column);
      }

      return this.labelCache[column];
   }

   /**
    * Field sheets label column 0 with a fixed name. Other columns use the header attribute under
    * key 32693, when that value is not negative, to look up a sheet property; a String property
    * becomes the label, and anything else falls back to the normal label.
    */
   private String getExtLabel(Sheet sheet, int column, String fallback) {
      if (sheet.isFieldSheet()) {
         if (column == 0) {
            return "MainID";
         }

         ExtendedAttribute attribute = sheet.getCellAttribute(-1, column);
         if (attribute != null && attribute.getExtAttrValue(32693) >= 0) {
            Object value = sheet.getProperty(0, 99, attribute.getExtAttrValue(32693));
            if (value instanceof String) {
               return (String)value;
            }
         }
      }

      return fallback;
   }

   /**
    * Same 6-pixel tolerance that updateHover allows past the last column and findBoundaryColumn
    * uses for wide columns.
    */
   public int getHitMargin() {
      return 6;
   }

   /**
    * Drops references to the host, workbook, font and label cache. Most methods dereference host,
    * table or bounds, so they throw NullPointerException if called after this.
    */
   public void dispose() {
      this.font = null;
      this.host = null;
      this.fontMetrics = null;
      this.table = null;
      this.bounds = null;
      if (this.labelCache != null) {
         for(int index = 0; index < this.labelCache.length; ++index) {
            this.labelCache[index] = null;
         }

         this.labelCache = null;
      }
   }
}
