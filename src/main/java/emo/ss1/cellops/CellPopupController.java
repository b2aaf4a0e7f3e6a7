/*
 * Shows one floating button beside a hovered cell and runs the conversion that button offers on
 * the selected range. onCellHover first checks the view, the editing state, locks, read-only mode,
 * the cell's style flag and the selection. It then creates the popup lazily, giving it this
 * controller as its ComboRenderer, and turns the cell's view bounds into clamped screen
 * coordinates. convertTextToNumber re-evaluates each flagged cell of the selection as one undoable
 * edit. The popup field is the only shared state; disposePopup clears it, and the next qualifying
 * hover builds a new one.
 */
package emo.ss1.cellops;

import app.ui.ComboRenderer;
import emo.ss1.Sheet;
import app.formula.shared.SharedFormula;
import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.sheet.validation.FormulaEditButton;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.ss1.undo.CellChangeRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class CellPopupController implements ComboRenderer {
   /**
    * Null until the first hover that passes every check, and null again after disposePopup;
    * setView retargets it when the hovered view changes.
    */
   private FormulaEditButton popup;

   public void setPopupVisible(boolean visible) {
      if(this.popup != null) {
         this.popup.setVisible(visible);
      }

   }

   public void onCellHover(SheetView view, int row, int column) {
      // Hovers over a view that is not the system's current page are ignored, and any popup stays
      // as it is.
      if(view == null || view != view.getSystem().getCurrentPage()) {
         return;
      }

      if(view.isShowing() && view.isSheetActive()) {
         if(view.isEditing()) {
            if(this.popup != null) {
               this.popup.setVisible(false);
            }

         } else {
            // A visible button is hidden first, so if a later check fails no button is left beside
            // the previously hovered cell; focus goes back to the view.
            if(this.popup != null && this.popup.isVisible()) {
               this.popup.setView(view);
               this.popup.setVisible(false);
               view.requestFocus();
            }

            Sheet sheet = view.getSheet();
            if(sheet == null || sheet.isRangeLocked(row, column, row, column, false)) {
               return;
            }

            if(sheet.getWorkbook().isReadOnly()) {
               return;
            }

            if(sheet == null) {
               return;
            }

            CellStyle style = sheet.getCellStyle(row, column);
            // Only cells whose style is flagged with a nonzero flag type get the button.
            if(style == null || !style.flagged || style.flagType == 0) {
               return;
            }

            Vector ranges = sheet.getSelectedRanges();
            // Several selection areas give no button, because the conversion works on exactly one
            // range.
            if(ranges == null || ranges.size() > 1) {
               return;
            }

            CellRange range = (CellRange)ranges.elementAt(0);
            if(range == null) {
               return;
            }

            // The whole selection must be unlocked, not just the hovered cell, since the
            // conversion edits the selection.
            if(sheet.isRangeLocked(range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn(), false)) {
               return;
            }

            if(this.popup == null) {
               this.popup = new FormulaEditButton(view, this);
            } else {
               this.popup.setView(view);
            }

            Rectangle bounds = this.findPopupBounds(view, sheet, row, column);
            if(bounds == null) {
               this.popup.setVisible(false);
               view.requestFocus();
               return;
            }

            int popupWidth = this.popup.getWidth();
            int firstColumn = view.getFirstVisibleColumn(view.getActivePane());
            // A cell scrolled left of the active pane's first visible column has no place on
            // screen.
            if(firstColumn > column) {
               this.popup.setVisible(false);
               view.requestFocus();
               return;
            }

            // Right-to-left sheets are laid out mirrored.
            if(view.isRightToLeft()) {
               if(column == firstColumn) {
                  // At the first visible column the button goes on the cell's far side. Example:
                  // view width 500, cell x 0, width 64, button 20 gives 500-0-64-20-3 = 413.
                  bounds.x = view.getWidth() - bounds.x - bounds.width - popupWidth - 3;
               } else {
                  bounds.x = view.getWidth() - bounds.x + 3;
               }
            } else if(column == firstColumn) {
               // Left to right at the first visible column, the button sits right of the cell: x 0
               // and width 64 give 67.
               bounds.x = bounds.x + bounds.width + 3;
            } else {
               // Elsewhere it sits left of the cell: x 200 and button width 20 give 177.
               bounds.x = bounds.x - popupWidth - 3;
            }

            Point screenLocation = view.getLocationOnScreen();
            // x and y are screen coordinates; bounds stays relative to the view for the comparison
            // with visibleRect below.
            int x = bounds.x + screenLocation.x;
            int y = bounds.y + screenLocation.y;
            int firstRow = view.getFirstVisibleRow(view.getActivePane());
            // In the top visible row the button drops to the cell's bottom edge.
            if(firstRow == row) {
               y += bounds.height;
            } else if(firstRow > row) {
               this.popup.setVisible(false);
               view.requestFocus();
               return;
            }

            Rectangle visibleRect = view.getVisibleRect();
            if(bounds.x <= visibleRect.width && bounds.y <= visibleRect.height) {
               visibleRect.x += screenLocation.x;
               visibleRect.y += screenLocation.y;
               int popupHeight = this.popup.getHeight();
               // Clamp to the right edge. Example: visible area from screen x 100 with width 400
               // and a 20-wide button; x 495 becomes 480.
               if(x + popupWidth > visibleRect.x + visibleRect.width) {
                  x = visibleRect.width + visibleRect.x - popupWidth;
               }

               int minY = view.getColumnHeaderHeight() + visibleRect.y;
               // A spot above the column header's lower edge moves the button 5 pixels right of
               // the cell and down to at least that edge.
               if(y < minY) {
                  x = bounds.x + bounds.width + screenLocation.x + 5;
                  y = Math.max(bounds.y, minY);
               }

               if(y + popupHeight > visibleRect.y + visibleRect.height) {
                  y = visibleRect.height + visibleRect.y - popupHeight;
               }

               // The left clamp runs after the right one, so it wins when the button is wider than
               // the visible area.
               if(x < visibleRect.x) {
                  x = visibleRect.x;
               }

               if(x > 0 && y > 0) {
                  // A hidden row or column hides the button even when a place was found.
                  if(sheet.isRowHidden(row) || sheet.isColumnHidden(column)) {
                     this.popup.setVisible(false);
                  } else {
                     this.popup.showAt(x, y, visibleRect);
                     this.popup.setVisible(true);
                  }

                  view.requestFocus();
               } else {
                  this.popup.setVisible(false);
                  view.requestFocus();
               }
            } else {
               this.popup.setVisible(false);
               view.requestFocus();
            }
         }
      } else {
         if(this.popup != null) {
            this.popup.setVisible(false);
         }

      }
   }

   // Uses the bounds of the merged range containing the cell, if any.
   private Rectangle findPopupBounds(SheetView view, Sheet sheet, int row, int column) {
      // The first merged range in list order that contains the cell wins. Example: a cell inside
      // B2:D3 gets B2's rectangle, widened to columns B..D and heightened to rows 2..3.
      Vector mergedRanges = sheet.getMergedRanges();
      int size;
      if(mergedRanges != null && (size = mergedRanges.size()) != 0) {
         for(int index = 0; index < size; ++index) {
            CellRange range = (CellRange)mergedRanges.get(index);
            if(range != null && range.contains(row, column)) {
               Rectangle bounds = view.getCellRect(range.getFirstRow(), range.getFirstColumn());
               bounds.width = view.getColumnsWidth(range.getFirstColumn(), range.getLastColumn());
               bounds.height = view.getRowsHeight(range.getFirstRow(), range.getLastRow());
               return bounds;
            }
         }
      }

      return view.getCellRect(row, column);
   }

   public void convertTextToNumber(Sheet sheet, int row, int column) {
      if(!sheet.getWorkbook().isReadOnly()) {
         CellStyle style = sheet.getCellStyle(row, column);
         if(style != null && style.flagged && style.flagType != 0) {
            // The hovered cell itself must hold a value before anything in the selection changes.
            if(sheet.getCellValue(row, column) == null) {
               return;
            }

            Vector ranges = sheet.getSelectedRanges();
            if(ranges != null && ranges.size() <= 1) {
               CellRange range = (CellRange)ranges.elementAt(0);
               if(range == null) {
                  return;
               }

               if(sheet.isRangeLocked(range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn(), false)) {
                  return;
               }

               // Stays false when no cell in the range qualifies; recalculation then is skipped.
               boolean converted = false;
               CompoundEdit edit = new CompoundEdit();
               // One record covering the whole selection enters the compound edit before any cell
               // changes, so the conversion undoes as a single step.
               edit.addEdit(new CellChangeRecord(sheet, range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn(), 2));

               for(int r = range.getStartRow(); r <= range.getEndRow(); ++r) {
                  for(int c = range.getStartColumn(); c <= range.getEndColumn(); ++c) {
                     CellStyle cellStyle = sheet.getCellStyle(r, c);
                     // Every cell is checked again; unflagged or empty cells are left untouched.
                     if(cellStyle != null && cellStyle.flagged && cellStyle.flagType != 0) {
                        Object value = sheet.getCellValue(r, c);
                        if(value != null) {
                           // The cell's current style object is left unchanged; a clone loses its
                           // number format, flag and flag type and replaces it.
                           CellStyle newStyle = (CellStyle)cellStyle.clone();
                           newStyle.resetNumberFormat();
                           newStyle.clearFlag();
                           newStyle.clearFlagType();
                           sheet.clearCellFormat(r, c, -1, -2);
                           sheet.setCellStyle(r, c, newStyle, 0);
                           if(value instanceof SharedFormula) {
                              // A shared formula is turned into its cell text, so the evaluator
                              // receives a formula string instead of the shared object.
                              value = SheetUtil.getCellText((SharedFormula)value);
                           }

                           // The text is evaluated through computeSilent, and the result becomes
                           // the cell's new value.
                           sheet.setCellValue(r, c, FormulaEvaluator.computeSilent(value.toString(), sheet, r, c), 1);
                           converted = true;
                        }
                     }
                  }
               }

               // The compound edit is closed before it is handed to the workbook's undo handling
               // with its label.
               edit.end();
               EmbedHelper.embedInto(edit, sheet.getWorkbook(), "文本转换为数值");
               this.popup.setVisible(false);
               if(converted) {
                  Recalc.recalcNatural(sheet.getWorkbook());
               }

            }
         }
      }
   }

   /**
    * Hides the popup, removes its children and drops the reference, so the next qualifying hover
    * creates a fresh one.
    */
   public void disposePopup() {
      if(this.popup != null) {
         this.popup.hidePopup(true);
         this.popup.removeAll();
         this.popup = null;
      }

   }
}
