/*
 * Undoes and redoes a paste by writing stored formula tokens back into cells. Undo restores
 * formats and then values, while redo restores values and then formats. Each vector holds triples
 * walked from the last triple backward, and every cell is found through the AppSystem's document
 * manager by book name and sheet id.
 */
package app.paste;

import app.calc.DrawUtil;
import app.calc.Recalc;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula2.CellRef;
import app.formula2.operand.Operand;
import emo.doors.undo.EditAction;
import emo.sheet.Cell2;
import app.system.AppSystem;

import java.util.Vector;

/**
 * The four vectors are taken from store in the order undo values, redo values, undo formats, redo
 * formats.
 */
public class PasteRestoreAction extends EditAction {
    private Vector undoValues;
    private Vector redoValues;
    private Vector undoFormats;
    private Vector redoFormats;
    AppSystem sheet;

    public PasteRestoreAction(AppSystem sheet, Vector[] store) {
        this.sheet = sheet;
        this.undoValues = store[0];
        this.redoValues = store[1];
        this.undoFormats = store[2];
        this.redoFormats = store[3];
    }

    @Override
    public boolean undo() {
        PasteRestoreAction.restoreCells(this.sheet, this.undoFormats);
        PasteRestoreAction.restoreCells(this.sheet, this.undoValues);
        return true;
    }

    @Override
    public boolean redo() {
        PasteRestoreAction.restoreCells(this.sheet, this.redoValues);
        PasteRestoreAction.restoreCells(this.sheet, this.redoFormats);
        return true;
    }

    // entries are stored as triples: cell reference, tokens, recalculation flag
    private static void restoreCells(AppSystem sheet, Vector leftData) {
        int len = leftData.size();
        // The vector size must be a multiple of three; a triple occupies i-2 to i, with the flag
        // read first.
        for (int i = len - 1; i >= 0; i -= 3) {
            boolean needCalc = (Boolean)leftData.get(i);
            Operand[] tokens = (Operand[])leftData.get(i - 1);
            CellRef ref = (CellRef)leftData.get(i - 2);
            Sheet sht = sheet.getDoorManager().getDocument(ref.bookName).getWorkbook().getSheetById(ref.sheetId);
            Object cell = sht.getCellValue(ref.row, ref.column);
            // Only formula cells are changed; any other value at the reference is left as it is.
            if (cell instanceof FormulaValue) {
                FormulaValue value = (FormulaValue)cell;
                // For a state-0 formula, the registration is removed before the tokens change and
                // added again afterward.
                boolean isError = value.getState() == 0;
                if (isError) {
                    DrawUtil.updateRegistration((Cell2)sht, ref.row, ref.column, (Object)value, false);
                }
                value.setTokens(tokens);
                if (isError) {
                    DrawUtil.updateRegistration((Cell2)sht, ref.row, ref.column, (Object)value, true);
                }
                if (needCalc) {
                    Recalc.recalcCellForcedAt(sht, ref.row, ref.column);
                }
                // A state-1 formula is set to state 0 after its tokens are restored.
                if (value.getState() != 1) continue;
                value.setState(0);
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        this.undoValues = null;
        this.redoValues = null;
        this.undoFormats = null;
        this.redoFormats = null;
        this.sheet = null;
    }
}
