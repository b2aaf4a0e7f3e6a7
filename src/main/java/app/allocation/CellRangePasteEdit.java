/*
 * Undoable paste over one or more rectangular cell ranges on a sheet found by document name and
 * sheet index. The edit keeps its own copies of the target ranges plus two lists of cell blocks,
 * one ExtendedAttribute[][] per range in the same order. Undo writes the newCells blocks and redo
 * the oldCells blocks, both through pasteCells. Both constructors and both paths also set the
 * owner's currentRange field, which holds the last range touched afterward.
 */
package app.allocation;

import app.calc.Recalc;
import app.door.check.TableRefs;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;

import app.paste.CellRange;
import emo.doors.DoorsObject;
import emo.doors.undo.UndoEdit;
import app.system.AppSystem;

import java.util.ArrayList;
import java.util.Vector;

class CellRangePasteEdit extends UndoEdit {
   private static final long serialVersionUID = 1L;
   private int sheetIndex;
   private String sheetName;
   private Vector targetRanges;
   private ArrayList newCells;
   private ArrayList oldCells;
   final DataToolDriver owner;

   CellRangePasteEdit(DataToolDriver owner, String sheetName, int sheetIndex, Vector targetRanges, ArrayList newCells, ArrayList oldCells) {
      this.owner = owner;
      this.sheetName = sheetName;
      this.newCells = newCells;
      this.sheetIndex = sheetIndex;
      this.oldCells = oldCells;
      // Ranges are copied into fresh CellRange objects so later changes to the caller's vector or
      // its ranges do not alter what this edit replays.
      this.targetRanges = new Vector();
      int count = targetRanges.size();

      for(int i = 0; i < count; ++i) {
         owner.currentRange = (CellRange)targetRanges.elementAt(i);
         this.targetRanges.addElement(new CellRange(owner.currentRange.getStartRow(), owner.currentRange.getStartColumn(), owner.currentRange.getEndRow(), owner.currentRange.getEndColumn()));
      }

   }

   CellRangePasteEdit(DataToolDriver owner, String sheetName, int sheetIndex, int startRow, int startCol, int endRow, int endCol, ArrayList newCells, ArrayList oldCells) {
      this.owner = owner;
      this.sheetName = sheetName;
      this.sheetIndex = sheetIndex;
      this.newCells = newCells;
      this.oldCells = oldCells;
      this.targetRanges = new Vector();
      this.targetRanges.addElement(new CellRange(startRow, startCol, endRow, endCol));
   }

   @Override
   public boolean undo() {
      super.undo();
      this.pasteCells(this.owner.document.getControl().getSystem(), this.newCells);
      return true;
   }

   @Override
   public boolean redo() {
      super.redo();
      this.pasteCells(this.owner.document.getControl().getSystem(), this.oldCells);
      return true;
   }

   /**
    * Writes each block back cell by cell, then recalculates that range and refreshes tables, and
    * fires one sheet change event after all ranges. Block p must be at least (endRow-startRow+1)
    * by (endCol-startCol+1), indexed [row offset][column offset]. For a range from (3,2) to (4,5),
    * the cell at row 4, column 2 comes from array[1][0].
    */
   private void pasteCells(AppSystem system, ArrayList copiedCells) {
      IWorkbook workbook = system.getDoorManager().findDocument(this.sheetName).getWorkbook();
      Sheet sheet = workbook.getSheet(this.sheetIndex);
      int size = this.targetRanges.size();

      for(int p = 0; p < size; ++p) {
         ExtendedAttribute[][] array = (ExtendedAttribute[][])copiedCells.get(p);
         this.owner.currentRange = (CellRange)this.targetRanges.elementAt(p);
         int startRow = this.owner.currentRange.getStartRow();
         int startCol = this.owner.currentRange.getStartColumn();
         int endRow = this.owner.currentRange.getEndRow();
         int endCol = this.owner.currentRange.getEndColumn();

         // The outer variable col indexes rows and the inner variable row indexes columns, walking
         // from the bottom-right cell to the top-left.
         for(int col = endRow; col >= startRow; --col) {
            for(int row = endCol; row >= startCol; --row) {
               ExtendedAttribute cell = array[col - startRow][row - startCol];
               // Cells of this object type are cloned against the sheet's change log before being
               // set, instead of storing the same object the edit holds.
               if(cell != null && ((DoorsObject)cell).getDoorsObjectType() == 2822400) {
                  cell = (ExtendedAttribute)cell.clone(sheet.getChangeLog(), -1, sheet.getChangeLog(), -1, 0, false);
               }

               sheet.setCell(col, row, cell, 1024);
            }
         }

         Recalc.fillRange(workbook, sheet, startRow, startCol, endRow, endCol);
         TableRefs.refreshIfAuto(workbook);
      }

      sheet.fireChange(16777220L);
      Object first = null;
      Object second = null;
   }
}
