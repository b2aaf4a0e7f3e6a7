package app.paste;

import app.calc.Recalc;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.formula2.CellRef;
import app.formula2.operand.Operand;
import app.system.AppSystem;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step of the formula references a cell move rewrote (PasteHelper.moveContents). It gets
 * four lists of triples (cell reference, operands, recalc flag): the old and the new operands
 * of the moved formulas, then the old and the new operands of the formulas that refer to the
 * moved cells. Undo gives the formulas their old operands, redo the new ones; a formula whose
 * flag is TRUE is recalculated.
 */
public class FormulaUndoCommand extends CellCommand {

    private final AppSystem system;

    private final Vector[] records;

    public FormulaUndoCommand(AppSystem system, Vector[] records) {
        this.system = system;
        this.records = records;
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        apply(0);
        apply(2);
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        apply(1);
        apply(3);
        return true;
    }

    private void apply(int list) {
        Vector triples = records != null && list < records.length ? records[list] : null;
        if (triples == null || system == null) {
            return;
        }
        for (int i = 0; i + 2 < triples.size(); i += 3) {
            CellRef ref = (CellRef) triples.get(i);
            Operand[] operands = (Operand[]) triples.get(i + 1);
            boolean recalc = Boolean.TRUE.equals(triples.get(i + 2));
            AppDocument doc = system.getDoorManager().getDocument(ref.bookName);
            IWorkbook book = doc != null ? doc.getWorkbook() : null;
            if (book == null) {
                continue;
            }
            Sheet sheet = book.getSheetById(ref.sheetId);
            if (sheet == null) {
                sheet = book.getSheet(ref.sheetId);
            }
            Object value = sheet != null ? sheet.getCellValue(ref.row, ref.column) : null;
            if (value instanceof FormulaValue) {
                ((FormulaValue) value).setTokens(operands);
                if (recalc) {
                    Recalc.applyFormulaCell(sheet, ref.row, ref.column, (FormulaValue) value);
                }
            }
        }
    }
}
