/*
 * Undo record that puts back the values of a batch of cells on one sheet. The constructor keeps
 * the sheet, the saved cell entries and an optional list of ranges to refresh. Both undo and redo
 * call restoreValues, which swaps each saved value with the cell's current one, so repeated calls
 * toggle between the two states. After the swap it recalculates each listed range and marks the
 * sheet with a flag bit.
 */
package app.find;

import app.calc.Recalc;
import emo.ss1.Sheet;
import app.paste.CellRange;
import emo.doors.undo.BaseEdit;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 可以对一批单元格进行还原
 *
 */
class CellValueUndo extends BaseEdit{
    private static final long serialVersionUID = 1L;

    Vector savedCells;// 单元格信息
    ArrayList refreshTargets;  // 需要刷新的区域，可为 null
    Sheet sheet;

    CellValueUndo(Sheet sheet, Vector savedCells, ArrayList refreshTargets){
        this.sheet = sheet;
        this.refreshTargets = refreshTargets;
        this.savedCells = savedCells;
    }

    @Override
    public boolean undo(){
        if(super.undo()){
            this.restoreValues();
            return true;
        }

        return false;
    }

    @Override
    public boolean redo(){
        if(super.redo()){
            this.restoreValues();
            return true;
        }

        return false;
    }

    /**
     * Exchanges stored and current values, walking the entries from last to first; each entry then
     * holds what the cell had, ready for the opposite operation.
     */
    public void restoreValues(){
        int i,size;
        // 存储数据，并互相交换
        size = savedCells.size();
        // 恢复历史的数据
        for(i = --size; i >= 0; i--){
            CellUndoEntry entry = (CellUndoEntry)savedCells.get(i);
            int r = entry.row, c = entry.column;
            Object oldValue = sheet.getCellObject(r, c);
            sheet.setCellObject(r, c, entry.value);

            entry.value = oldValue;
        }

        // A null target list means only values are swapped, with no recalculation.
        if(refreshTargets == null) return;

        for(i = 0; i < refreshTargets.size(); i++){
            CellRange attr = (CellRange)refreshTargets.get(i);
            Recalc.fillRange(sheet.getWorkbook(), sheet, attr.getStartRow(), attr.getStartColumn(), attr.getEndRow(), attr.getEndColumn());
            // Bit 22 of the sheet flags is added once per refreshed range.
            sheet.addFlags(1l<<22);
        }
    }
}
