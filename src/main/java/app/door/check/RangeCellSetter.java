/*
 * Undo edit that writes saved cell arrays back into one rectangular range on several sheets of a
 * workbook looked up by name, keeping one list of arrays for undo and one for redo.
 */
package app.door.check;

import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.paste.CellRange;
import app.system.AppSystem;

import java.util.ArrayList;

class RangeCellSetter extends emo.doors.undo.BaseEdit {

    private String sheetName;
    private CellRange range;
    /**
     * Holds the AppSystem through which the workbook is looked up again on each undo and redo.
     */
    AppSystem sheet;
    private int[] sheetIndexes;
    private ArrayList undoCells;
    private ArrayList redoCells;

    RangeCellSetter(AppSystem system, String name, int[] indexes, CellRange cellRange, ArrayList undoList, ArrayList redoList) {
        this.sheet = system;
        this.sheetIndexes = indexes;
        this.sheetName = name;
        // ArrayList.clone makes shallow copies, so later changes to the caller's lists do not
        // reach this edit, though the cell arrays inside them are shared.
        this.undoCells = (ArrayList)undoList.clone();
        this.redoCells = (ArrayList)redoList.clone();
        this.range = cellRange;
    }

    @Override
    public boolean undo() {
        super.undo();
        this.restoreCells(this.undoCells, true);
        return true;
    }

    @Override
    public boolean redo() {
        super.redo();
        this.restoreCells(this.redoCells, false);
        return true;
    }

    /**
     * Element i of cellLists is the cell array for sheetIndexes[i], indexed [row - startRow][col -
     * startCol]; e.g. with startRow 3 and startCol 2, cell (4, 5) comes from cells[1][3]. forward
     * only picks the walk order: undo starts top-left, redo bottom-right.
     */
    private void restoreCells(ArrayList cellLists, boolean forward) {
        IWorkbook book = this.sheet.getDoorManager().getDoorSheet(this.sheetName).getWorkbook();
        int startRow = this.range.getStartRow();
        int startCol = this.range.getStartCol();
        int endRow = this.range.getEndRow();
        int endCol = this.range.getEndCol();
        for (int i = 0; i < this.sheetIndexes.length; ++i) {
            Sheet table = book.getSheet(this.sheetIndexes[i]);
            ExtendedAttribute[][] cells = (ExtendedAttribute[][])cellLists.get(i);
            if (forward) {
                for (int j = startRow; j <= endRow; ++j) {
                    for (int k = startCol; k <= endCol; ++k) {
                        Object value;
                        ExtendedAttribute cell = cells[j - startRow][k - startCol];
                        table.setCell(j, k, cell);
                        // A restored formula value is given the target sheet's context; null
                        // entries are still passed to setCell.
                        if (cell == null || !((value = cell.getCellValue()) instanceof FormulaValue)) continue;
                        ((FormulaValue)value).setContext(table.getContext());
                    }
                }
            } else {
                for (int j = endRow; j >= startRow; --j) {
                    for (int k = endCol; k >= startCol; --k) {
                        Object value;
                        ExtendedAttribute cell = cells[j - startRow][k - startCol];
                        table.setCell(j, k, cell);
                        if (cell == null || !((value = cell.getCellValue()) instanceof FormulaValue)) continue;
                        ((FormulaValue)value).setContext(table.getContext());
                    }
                }
            }
            // Each sheet is flagged with 0x1000000 after its block is written.
            table.setChangeFlags(0x1000000L);
        }
    }
}
