/*
 * Undoable edit for a block of sheet data made of ranges, a name, a size and per-cell entries,
 * stored in the document under an id kept in the sheet's attribute (210, 12). The constructor at
 * once writes the old values through applyState(false), and redo writes them again. Undo calls
 * applyState(true), which puts back whatever data and id were present before the most recent
 * write.
 */
package app.allocation;

import app.paste.CellRange;
import emo.doors.undo.UndoEdit;

import java.util.Vector;

class SheetDataUndoEdit extends UndoEdit {
   private static final long serialVersionUID = 1L;
   private double newSize;
   private double oldSize;
   private String newName;
   private String oldName;
   private Vector newData;
   private Vector newExtra;
   private Vector oldData;
   private Vector oldExtra;
   private Object[] savedState;
   /**
    * savedState and savedFlag hold the data and id found at the start of the last applyData call,
    * and ids of 250 or less are treated as no stored data.
    */
   private int savedFlag;
   final DataToolDriver owner;

   SheetDataUndoEdit(DataToolDriver owner, Vector newData, String newName, double newSize, Vector newExtra, Vector oldData, String oldName, double oldSize, Vector oldExtra) {
      this.owner = owner;
      this.newSize = newSize;
      this.oldSize = oldSize;
      this.newName = newName;
      this.oldName = oldName;
      this.newData = newData;
      this.newExtra = newExtra;
      this.oldData = oldData;
      this.oldExtra = oldExtra;
      this.applyState(false);
   }

   @Override
   public boolean undo() {
      super.undo();
      this.applyState(true);
      return true;
   }

   @Override
   public boolean redo() {
      super.redo();
      this.applyState(false);
      return true;
   }

   private void applyState(boolean newState) {
      if(newState) {
         this.applyData(this.newData, this.newName, this.newSize, this.newExtra, newState);
      } else {
         this.applyData(this.oldData, this.oldName, this.oldSize, this.oldExtra, newState);
      }

   }

   private void applyData(Vector ranges, String name, double size, Vector columnInfos, boolean newState) {
      int savedId = 0;
      Object[] savedSheetData = null;
      // look up the data currently stored for this sheet
      Object savedIdObj = this.owner.document.getAttribute(this.owner.sheetIndex, 210, 12);
      // Only a one-element int array is read as an id; anything else leaves savedId 0 and
      // savedSheetData null.
      if(savedIdObj instanceof int[] && ((int[])savedIdObj).length == 1) {
         savedId = ((int[])savedIdObj)[0];
         if(savedId > 250) {
            savedSheetData = this.owner.document.getData(this.owner.sheetIndex, savedId);
         }
      }

      if(newState) {
         // When data existed before the last write, that data and its id go back; otherwise the
         // entry under the current id is cleared and the attribute removed.
         if(this.savedFlag > 250) {
            this.owner.document.setData(this.owner.sheetIndex, this.savedFlag, this.savedState);
            this.owner.document.setAttribute(this.owner.sheetIndex, 210, 12, new int[]{this.savedFlag});
         } else if(savedId > 250) {
            this.owner.document.setData(this.owner.sheetIndex, savedId, null);
            this.owner.document.setAttribute(this.owner.sheetIndex, 210, 12, null);
         }
      } else {
         // Each range is copied, and each CellEntry is split into parallel row, column and amount
         // arrays, so the stored record has the layout {ranges, name, size, rows, columns,
         // amounts}.
         int rangeCount = ranges.size();
         int infoCount = columnInfos.size();
         CellRange[] rangeArray = new CellRange[rangeCount];
         int[] rows = new int[infoCount];
         int[] columns = new int[infoCount];
         double[] doubles = new double[infoCount];
         CellRange tempRange;
         int index;
         if(ranges != null) {
            for(index = 0; index < rangeCount; ++index) {
               tempRange = (CellRange)ranges.elementAt(index);
               rangeArray[index] = new CellRange(tempRange.getFirstRow(), tempRange.getFirstColumn(), tempRange.getLastRow(), tempRange.getLastColumn());
            }
         }

         if(columnInfos != null) {
            for(index = 0; index < infoCount; ++index) {
               CellEntry columnInfo = (CellEntry)columnInfos.elementAt(index);
               rows[index] = columnInfo.getRow();
               columns[index] = columnInfo.getColumn();
               doubles[index] = columnInfo.getAmount();
            }
         }

         Object[] newSheetData = new Object[]{rangeArray, name, new Double(size), rows, columns, doubles};
         // An existing id is overwritten in place; otherwise the index addData returns becomes the
         // new id stored in the attribute.
         if(savedId > 250) {
            this.owner.document.setData(this.owner.sheetIndex, savedId, newSheetData);
         } else {
            index = this.owner.document.addData(this.owner.sheetIndex, newSheetData);
            this.owner.document.setAttribute(this.owner.sheetIndex, 210, 12, new int[]{index});
         }
      }

      // Recorded on every call, so the next restore returns to what was present just before this
      // call.
      this.savedState = savedSheetData;
      this.savedFlag = savedId;
   }
}
