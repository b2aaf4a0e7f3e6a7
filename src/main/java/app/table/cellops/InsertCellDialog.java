/*
 * Shows an insert dialog with four radio choices and, on OK, either inserts on the workbook's
 * sheet or passes the choice to a command handler. The workbook constructor is always modal,
 * leaves pendingArgs null and suggests a direction from cell contents. The argument-list
 * constructor sets cellMode before buildLayout and preselects from the list's first entry. Shift
 * down is the default, and the dialog widens to fit the wider of the two shift labels.
 */
package app.table.cellops;

import app.core.command.handler.CommandHandler;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.tools.common.TextTableUtil;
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
 * Insert dialog with four choices, indexed in group order: 0 shift side, 1 shift down (the
 * default), 2 entire row, 3 entire column. With a IWorkbook it inserts on the sheet directly; with
 * an argument list it hands the choice to the CommandHandler.
 */
public class InsertCellDialog extends KeyNavDialog implements ActionListener {
   private IWorkbook sheetContext;
   private RadioGroup directionGroup;
   /**
    * Value returned by init, kept statically so each later InsertCellDialog passes it back into
    * init.
    */
   private static int savedState;
   private List pendingArgs;
   private CommandHandler owner;
   private boolean cellMode;

   public InsertCellDialog(Frame frame, IWorkbook context) {
      super(frame, true);
      this.sheetContext = context;
      this.buildLayout();
      this.show();
   }

   public InsertCellDialog(Frame frame, boolean modal, List args, CommandHandler handler) {
      super(frame, modal);
      this.cellMode = true;
      this.buildLayout();
      this.pendingArgs = args;
      this.owner = handler;
      // A non-null list must have a first element. An Integer from 0 to 3 there preselects that
      // choice; anything else keeps shift down.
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
      this.setTitle(this.cellMode ? "插入单元格" : "插入");
      int width = 163;
      (new GroupTitleLabel("插入", width)).added(this.contentPanel, 0, 0);
      String sideText = this.sheetContext == null ? " 活动单元格右移(I)" : (this.sheetContext.getSheet().isRightToLeft() ? " 活动单元格左移(I)" : " 活动单元格右移(I)");
      RadioIconButton shiftSideButton = new RadioIconButton(sideText, false, 'I');
      shiftSideButton.placeIn(this.contentPanel, 12, 21);
      RadioIconButton shiftDownButton = new RadioIconButton(" 活动单元格下移(D)", true, 'D');
      shiftDownButton.placeIn(this.contentPanel, 12, 41);
      RadioIconButton entireRowButton = new RadioIconButton(this.cellMode ? " 整行插入(R)" : " 整行(R)", false, 'R');
      entireRowButton.placeIn(this.contentPanel, 12, 61);
      RadioIconButton entireColumnButton = new RadioIconButton(this.cellMode ? " 整列插入(C)" : " 整列(C)", false, 'C');
      entireColumnButton.placeIn(this.contentPanel, 12, 81);
      this.directionGroup = new RadioGroup(new RadioIconButton[]{shiftSideButton, shiftDownButton, entireRowButton, entireColumnButton}, this, (SelectionListener)null);
      // The dialog is 163 wide or 27 more than the wider shift button, whichever is larger. With a
      // 150-wide button it becomes 177, putting OK at x 11 and Cancel at x 92.
      int padding = 7;
      padding += 20;
      int dialogWidth = Math.max(padding + Math.max(shiftSideButton.getWidth(), shiftDownButton.getWidth()), width);
      this.defaultButton = new PushButton("确定", this.contentPanel, (dialogWidth - 7) / 2 - 74, 109, this);
      this.altButton = new PushButton("取消", this.contentPanel, (dialogWidth + 7) / 2, 109, this);
      // Only the workbook mode suggests a direction; in the argument-list mode sheetContext is
      // null.
      if (!this.cellMode) {
         this.directionGroup.selectIndex(this.suggestDirection());
      }

      this.defaultButton.addActionListener(this);
      // init receives the padded width rather than the base 163.
      savedState = this.init(savedState, dialogWidth, 131);
   }

   // Picks the shift direction from where the selection and its neighbours hold content.
   private int suggestDirection() {
      Sheet sheet = this.sheetContext.getSheet();
      if (sheet == null) {
         return 1;
      } else {
         // Only the first selected range counts; a null sheet or an empty selection gives shift
         // down.
         Vector ranges = sheet.getSelectedRanges();
         if (ranges != null && ranges.size() > 0) {
            CellRange range = (CellRange)ranges.get(0);
            int startColumn = range.getStartColumn();
            int endColumn = range.getEndColumn();
            int startRow = range.getStartRow();
            int endRow = range.getEndRow();
            boolean filledBelow = false;
            boolean filledRight = false;
            boolean filledInside = false;
            // 1048575 and 16383 are the last row and column indexes
            if (endRow < 1048575) {
               for(int column = startColumn; column <= endColumn; ++column) {
                  if (sheet.getCell(endRow + 1, column) != null) {
                     filledBelow = true;
                     break;
                  }
               }
            }

            if (endColumn < 16383) {
               for(int row = startRow; row <= endRow; ++row) {
                  if (sheet.getCell(row, endColumn + 1) != null) {
                     filledRight = true;
                     break;
                  }
               }
            }

            // The outer loop also tests filledInside, so the scan stops at the first non-null cell
            // anywhere in the selection.
            for(int column = startColumn; !filledInside && column <= endColumn; ++column) {
               for(int row = startRow; row <= endRow; ++row) {
                  if (sheet.getCell(row, column) != null) {
                     filledInside = true;
                     break;
                  }
               }
            }

            int columnSpan = endColumn - startColumn;
            int rowSpan = endRow - startRow;
            // With content to the right, a block taller than wide shifts side. Otherwise it shifts
            // down unless both the block and the row below are empty. Without content to the
            // right, a tall block shifts side only if it holds content, and a wide or square one
            // shifts down. Example: rows 0 to 5 of one filled column with nothing to the right
            // gives rowSpan 5 against columnSpan 0, so the result is 0.
            if (filledRight) {
               if (rowSpan > columnSpan) {
                  return 0;
               } else {
                  return !filledInside && !filledBelow ? 0 : 1;
               }
            } else {
               return rowSpan > columnSpan ? (filledInside ? 0 : 1) : 1;
            }
         } else {
            return 1;
         }
      }
   }

   public void actionPerformed(ActionEvent event) {
      int choice = this.directionGroup.getSelectedIndex();
      this.close();
      // Null pendingArgs marks the workbook mode, where an empty selection ends the action without
      // inserting.
      if (this.pendingArgs == null) {
         int rangeCount = this.sheetContext.getSheet().getSelectedRanges().size();
         if (rangeCount <= 0) {
            return;
         }

         // insertCells gets (true, false) for shift side, (true, true) for shift down, (false,
         // true) for entire row and (false, false) for any other index.
         if (choice == 0) {
            this.sheetContext.insertCells(true, false);
         } else if (choice == 1) {
            this.sheetContext.insertCells(true, true);
         } else if (choice == 2) {
            this.sheetContext.insertCells(false, true);
         } else {
            this.sheetContext.insertCells(false, false);
         }
      } else {
         // The choice goes in front of the list, which pushes the entry that seeded the
         // preselection to index 1.
         this.pendingArgs.add(0, choice);
         this.owner.execute(this.pendingArgs, 46, 0);
      }

   }

   @Override
   protected void extraAction() {
      // Only the argument-list mode reports the close to TextTableUtil.
      if (this.cellMode) {
         TextTableUtil.setDialogClosed(true);
      }

   }
}
