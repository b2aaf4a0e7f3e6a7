/*
 * An undo step that rewrites a run of indices through IWorkbook.setSheetIndex, starting at
 * startIndex, in the workbook found by sheetName through the door manager. redo writes newValues
 * in order with true; undo writes oldValues, repeated over newValues.length, with false. Both
 * return false without writing when the base step refuses, and otherwise flag the active sheet as
 * changed.
 */
package app.paste;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import emo.doors.edit.ApplyRevertStep;
import app.system.AppSystem;

/**
 * 处理单元格的值的恢复操作。
 *
 * <p>该类用于记录目标单元格区域的原始值，
 * 以便撤消（undo）操作时能够还原到操作前的状态。</p>
 *
 * <p>撤消时将新值恢复为旧值，重做时将旧值恢复为新值。
 * 底层通过 {@link IWorkbook#setSheetIndex(int, int, boolean)} 写入值。</p>
 *
 * @see ApplyRevertStep
 * @see IWorkbook#setSheetIndex(int, int, boolean)
 */
class ValueRestore extends ApplyRevertStep {
    /**
     * The workbook is looked up by name on each undo or redo instead of being held directly.
     */
    AppSystem book;
    private String sheetName;
    private  int[] oldValues;
    private int startIndex;
    private int[] newValues;
    ValueRestore(AppSystem book, String sheetName,
                 int[] oldValues, int startIndex, int[] newValues) {
        this.book = book;
        this.sheetName = sheetName;
        this.oldValues = oldValues;
        this.startIndex = startIndex;
        this.newValues = newValues;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        IWorkbook book = this.book.getDoorManager()
                .getBookByName(sheetName).getWorkbook();
        for (int i = 0; i < newValues.length; i++) {
            book.setSheetIndex(startIndex + i, newValues[i], true);
        }
        Sheet sheet = book.getActiveSheet();
        if(sheet != null){
            sheet.addFlags(1l << 24); // 值发生变化
        }
        return true;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        int hl = oldValues.length;
        int cols = newValues.length;
        int sx = startIndex;
        IWorkbook book = this.book.getDoorManager()
                .getBookByName(sheetName).getWorkbook();
        for (int i = 0; i < cols; i++) {
            // The run length follows newValues, and oldValues repeat: 2 old values over 5
            // positions write indices 0, 1, 0, 1, 0.
            book.setSheetIndex(sx++, oldValues[i - i / hl * hl], false);
        }
        Sheet sheet = book.getActiveSheet();
        if(sheet != null){
            sheet.addFlags(1l << 24); // 值发生变化
        }
        return true;
    }

    @Override
    public void release() {
        // All references are cleared so the step no longer holds on to the system or the arrays.
        super.release();
        this.sheetName = null;
        this.oldValues =null;
        this.newValues =null;
        this.book =null;
    }

}
