/*
 * Shows a delete dialog with four radio choices and, on OK, either deletes on the workbook's sheet
 * or passes the choice to a command handler. The workbook constructor leaves pendingArgs null and
 * may preselect a direction from the sheet's contents. The argument-list constructor sets cellMode
 * before buildLayout so the cell wording is used, then preselects from the list's first entry.
 * actionPerformed reads the selected index, closes the dialog and acts on it.
 */
package app.table.cellops;

import app.core.command.handler.CommandHandler;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;

import app.paste.CellRange;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

/**
 * Delete dialog with four choices, indexed in group order: 0 shift side, 1 shift up, 2 entire row,
 * 3 entire column. With a IWorkbook it deletes on the sheet directly; with an argument list it
 * hands the choice to the CommandHandler.
 */
public class DeleteCellDialog extends KeyNavDialog implements ActionListener {
   private RadioGroup directionGroup;
   /**
    * Value returned by init, kept in a static field so each later DeleteCellDialog passes it back
    * into init.
    */
   private static int savedState;
   /**
    * Null in the workbook mode; actionPerformed relies on that null to choose direct deletion over
    * the command handler.
    */
   private List pendingArgs;
   private CommandHandler owner;
   private IWorkbook sheetContext;
   /**
    * True only through the argument-list constructor, and set before buildLayout so the title and
    * row and column labels use their cell wording.
    */
   private boolean cellMode;

   public DeleteCellDialog(IWorkbook context, Frame frame, boolean modal) {
      super(frame, modal);
      this.sheetContext = context;
      this.buildLayout();
      this.show();
   }

   public DeleteCellDialog(Frame frame, boolean modal, List args, CommandHandler handler) {
      super(frame, modal);
      this.cellMode = true;
      this.buildLayout();
      this.pendingArgs = args;
      this.owner = handler;
      // A non-null list must hold at least one element. If that first entry is an Integer from 0
      // to 3 it preselects that choice; any other value keeps the shift-side default.
      if (args != null) {
         Object first = args.get(0);
         if (first != null) {
            int initial = (Integer)first;
            if (initial >= 0 && initial <= 3) {
               this.directionGroup.selectIndex(initial);
            }
         }
      }

      this.show();
   }

   private void buildLayout() {
      this.setTitle(this.cellMode ? "删除单元格" : "删除");
      int width = 175;
      (new GroupTitleLabel("删除", width)).added(this.contentPanel, 0, 0);
      // In the argument-list mode sheetContext is still null here, so the default side wording is
      // used; otherwise a right-to-left sheet swaps the side.
      String sideText = this.sheetContext == null ? " 右侧单元格左移(L)" : (this.sheetContext.getSheet().isRightToLeft() ? " 左侧单元格右移(L)" : " 右侧单元格左移(L)");
      RadioIconButton shiftSideButton = new RadioIconButton(sideText, true, 'L');
      shiftSideButton.placeIn(this.contentPanel, 12, 21);
      RadioIconButton shiftUpButton = new RadioIconButton(" 下方单元格上移(U)", false, 'U');
      shiftUpButton.placeIn(this.contentPanel, 12, 41);
      RadioIconButton entireRowButton = new RadioIconButton(this.cellMode ? " 删除整行(R)" : " 整行(R)", false, 'R');
      entireRowButton.placeIn(this.contentPanel, 12, 61);
      RadioIconButton entireColumnButton = new RadioIconButton(this.cellMode ? " 删除整列(C)" : " 整列(C)", false, 'C');
      entireColumnButton.placeIn(this.contentPanel, 12, 81);
      this.directionGroup = new RadioGroup(new RadioIconButton[]{shiftSideButton, shiftUpButton, entireRowButton, entireColumnButton}, this, (SelectionListener)null);
      // With width 175, leftHalf is 84, which puts OK at x 10 and Cancel at x 91, one on each side
      // of the centre.
      int leftHalf = (width - 7) / 2;
      this.defaultButton = new PushButton("确定", this.contentPanel, leftHalf - 74, 115, this);
      this.altButton = new PushButton("取消", this.contentPanel, (width + 7) / 2, 115, this);
      Sheet sheet = this.sheetContext != null ? this.sheetContext.getSheet() : null;
      // Only a sheet with a cell or range selection gets a suggested direction; otherwise shift
      // side stays selected.
      if (sheet != null && (sheet.hasCellSelection() || sheet.hasRangeSelection())) {
         this.directionGroup.selectIndex(this.suggestDirection());
      }

      this.defaultButton.addActionListener(this);
      savedState = this.init(savedState, width, 137);
   }

   public void actionPerformed(ActionEvent event) {
      int choice = this.directionGroup.getSelectedIndex();
      this.close();
      if (this.pendingArgs == null) {
         int rangeCount = this.sheetContext.getSheet().getSelectedRanges().size();
         if (rangeCount <= 0) {
            return;
         }

         // deleteCells gets (true, false) for shift side, (true, true) for shift up, (false, true)
         // for entire row and (false, false) for entire column.
         if (choice == 0) {
            this.sheetContext.deleteCells(true, false);
         } else if (choice == 1) {
            this.sheetContext.deleteCells(true, true);
         } else if (choice == 2) {
            this.sheetContext.deleteCells(false, true);
         } else if (choice == 3) {
            this.sheetContext.deleteCells(false, false);
         }
      } else {
         // The choice is inserted at index 0, so the entry that seeded the preselection moves to
         // index 1 before the list reaches the handler.
         this.pendingArgs.add(0, choice);
         this.owner.execute(this.pendingArgs, 47, 0);
      }

   }

   // Picks the shift direction from whether cells below or to the right of the selection hold content.
   private int suggestDirection() {
      Sheet sheet = this.sheetContext.getSheet();
      if (sheet == null) {
         return 0;
      } else {
         // Only the first selected range is examined; a null or empty list gives shift side.
         Vector ranges = sheet.getSelectedRanges();
         if (ranges != null && ranges.size() > 0) {
            CellRange range = (CellRange)ranges.get(0);
            int startColumn = range.getStartColumn();
            int endColumn = range.getEndColumn();
            int startRow = range.getStartRow();
            int endRow = range.getEndRow();
            boolean filledBelow = false;
            boolean filledRight = false;
            // 1048575 and 16383 are the last row and column indexes
            if (endRow < 1048575) {
               // Any selected column with a value in the row just below counts as content below;
               // the loop stops at the first one.
               for(int column = startColumn; column <= endColumn; ++column) {
                  if (sheet.getCellValue(endRow + 1, column) != null) {
                     filledBelow = true;
                     break;
                  }
               }
            }

            if (endColumn < 16383) {
               for(int row = startRow; row <= endRow; ++row) {
                  if (sheet.getCellValue(row, endColumn + 1) != null) {
                     filledRight = true;
                     break;
                  }
               }
            }

            // With content on both sides, shift side wins only for a block taller than wide. For
            // rows 2 to 10 and columns 1 to 2, 8 is greater than 1, so the result is 0; a square
            // or wide block gives 1.
            if (filledRight) {
               if (filledBelow) {
                  return endRow - startRow > endColumn - startColumn ? 0 : 1;
               } else {
                  return 0;
               }
            } else {
               return filledBelow ? 1 : 0;
            }
         } else {
            return 0;
         }
      }
   }
}
