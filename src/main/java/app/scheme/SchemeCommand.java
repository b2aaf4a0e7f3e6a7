/*
 * Records showing a scenario as one undoable step. The caller builds it with the scenario's cells
 * and adds each cell's earlier value through addOldCell. Undo writes those old values back as
 * stored, and redo writes the scenario's cells again, evaluating string values first.
 */
package app.scheme;

import app.editor.IWorkbook;
import app.formula2.FormulaEvaluator;
import app.link.area.SchemeCell;
import emo.doors.undo.CellCommand;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Undo step of showing a scenario: undo writes back the cells' old values (addOldCell), redo
 * writes the scenario's values again.
 */
public class SchemeCommand extends CellCommand {

    private final IWorkbook workbook;
    private final Sheet sheet;
    private final Vector newCells;
    private final Vector oldCells = new Vector();

    public SchemeCommand(IWorkbook wb, Sheet sheet, Vector newCells) {
        this.workbook = wb;
        this.sheet = sheet;
        // A null list is replaced by an empty one, so redo then writes nothing.
        this.newCells = newCells == null ? new Vector() : newCells;
        setName("显示");
    }

    /** Records the value a cell had before the scenario was shown. */
    public void addOldCell(SchemeCell cell) {
        oldCells.add(cell);
    }

    @Override
    public boolean undo() {
        // When the base class refuses, the sheet is left untouched and false is passed on.
        if (!super.undo()) {
            return false;
        }
        write(oldCells, false);
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        write(newCells, true);
        return true;
    }

    private void write(Vector cells, boolean compute) {
        for (int i = 0; i < cells.size(); i++) {
            SchemeCell c = (SchemeCell) cells.get(i);
            Object val = c.getValue();
            // Only redo evaluates: a String value goes through FormulaEvaluator.computeSilent at
            // the cell's own row and column, while undo writes old values unevaluated.
            if (compute && val instanceof String) {
                val = FormulaEvaluator.computeSilent((String) val, sheet, c.getRow(), c.getColumn());
            }
            sheet.setCellValue(c.getRow(), c.getColumn(), val, 1);
        }
        sheet.setDirtyFlags(16777216L);
    }
}
