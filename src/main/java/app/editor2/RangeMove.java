/*
 * Undoable edit that moves document entries, each an Object[] whose first element is an int[]
 * holding a sheet index, row and column at positions 3, 4 and 5. create shifts every entry inside
 * a source rectangle to a target sheet and offset. launch places or removes one entry at a cell by
 * writing a FormulaValue or restoring a saved value. undo and redo replay these steps in reverse
 * or forward, and a null data marks the rectangle form.
 */
package app.editor2;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.calc.Recalc;
import app.find.RangeReferenceHelper;
import sheet.fill.AbstractFill;
import app.sheet.util.EmbedHelper;
import app.solid.image.FormulaValue;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.EditCommand;
import emo.ss1.SheetOps;
import app.system.AppSystem;
import app.system.DocNode;

public class RangeMove extends EditCommand {

    private AppDocument document;
    /**
     * Holds the single entry handled by launch; it stays null for commands built by create.
     */
    private Object[] data;
    private int startCell;
    private int endCell;
    private int anchorRow;
    private int fromRow;
    private int toRow;
    private int fromCol;
    private int toCol;
    private int rowDelta;
    /**
     * Holds the value saved from the target cell; every moveCell call swaps it with the cell's
     * contents so that undo and redo can alternate.
     */
    private Object oldValue;

    private RangeMove(AppDocument document) {
        this.document = document;
    }

    /**
     * Parameters go to shiftCells as source sheet (fromRow), start column, start row, end column,
     * end row, target sheet (startCell), target column and target row. The result is null when no
     * entry lay in the rectangle, but the source sheet's view node is still activated and the
     * target sheet still marked changed.
     */
    public static CellCommand create(IWorkbook workbook2, int fromRow, int fromCol, int toRow, int toCol, int rowDelta, int startCell, int endCell, int anchorRow) {
        AppDocument document = workbook2.getDocument();
        RangeMove rangeMove = null;
        if (RangeMove.shiftCells(document, fromRow, fromCol, toRow, toCol, rowDelta, startCell, endCell, anchorRow)) {
            rangeMove = new RangeMove(document);
            rangeMove.document = document;
            rangeMove.fromRow = fromRow;
            rangeMove.fromCol = fromCol;
            rangeMove.toRow = toRow;
            rangeMove.toCol = toCol;
            rangeMove.rowDelta = rowDelta;
            rangeMove.startCell = startCell;
            rangeMove.endCell = endCell;
            rangeMove.anchorRow = anchorRow;
        }
        AppSystem appSystem = document.getAppSystem();
        DocNode docNode = appSystem.getViewManager().findNodeFor(document, workbook2.getSheet(fromRow));
        if (docNode != null) {
            appSystem.getViewManager().setNodeActive(document, docNode, true);
            appSystem.getViewManager().markChanged(document, workbook2.getSheet(startCell), true);
        }
        return rangeMove;
    }

    /**
     * When both anchor values are non-negative, the drop cell is resolved through findFillTarget,
     * and a null result returns without a command; otherwise the sheet index stays -1. The fields
     * take the entry's current sheet, row and column before the move runs and the command is
     * embedded into the workbook.
     */
    public static void launch(AppDocument document, Object[] objectData, int anchorRow, int anchorCol) {
        int cellRow = -1;
        Sheet activeSheet = null;
        if (anchorRow >= 0 && anchorCol >= 0) {
            activeSheet = document.getWorkbook().getActiveSheet();
            cellRow = activeSheet.getIndex();
            int[] target = AbstractFill.findFillTarget(activeSheet, anchorRow, anchorCol, 0);
            if (target == null) {
                return;
            }
            anchorRow = target[0];
            anchorCol = target[1];
        }
        RangeMove rangeMove = new RangeMove(document);
        rangeMove.data = objectData;
        rangeMove.startCell = cellRow;
        rangeMove.endCell = anchorCol;
        rangeMove.anchorRow = anchorRow;
        int[] entry = (int[])objectData[0];
        rangeMove.fromRow = entry[3];
        rangeMove.toRow = entry[4];
        rangeMove.fromCol = entry[5];
        if (cellRow > 0) {
            rangeMove.oldValue = activeSheet.getValue(anchorRow, anchorCol);
        }
        rangeMove.applyMove();
        EmbedHelper.embedInto(rangeMove, document.getWorkbook(), "\u79fb\u52a8\u5e94\u7528");
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        // Inverts applyMove. An entry that started out placed is placed again at its original
        // cell; otherwise it is removed from the drop cell and the saved value is written back.
        if (this.data != null) {
            if (this.fromRow > 0) {
                this.moveCell(this.fromRow, this.toRow, this.fromCol, false);
            } else {
                this.moveCell(this.startCell, this.anchorRow, this.endCell, true);
            }
        } else {
            // Maps the target rectangle back onto the source, rebuilding its width and height from
            // the original bounds. Example: sheet 1, columns 2..4, rows 5..7 moved to sheet 2 at
            // column 10, row 20 is undone by shifting sheet 2, columns 10..12, rows 20..22 back to
            // sheet 1 at column 2, row 5.
            RangeMove.shiftCells(this.document, this.startCell, this.endCell, this.anchorRow, this.endCell + this.toCol - this.fromCol, this.anchorRow + this.rowDelta - this.toRow, this.fromRow, this.fromCol, this.toRow);
            Sheet sheet = this.document.getWorkbook().getSheet(this.startCell);
            AppSystem appSystem = this.document.getAppSystem();
            DocNode docNode = appSystem.getViewManager().findNodeFor(this.document, sheet);
            if (docNode != null) {
                appSystem.getViewManager().setNodeActive(this.document, docNode, true);
                appSystem.getViewManager().markChanged(this.document, sheet, true);
            }
        }
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        if (this.data != null) {
            this.applyMove();
        } else {
            RangeMove.shiftCells(this.document, this.fromRow, this.fromCol, this.toRow, this.toCol, this.rowDelta, this.startCell, this.endCell, this.anchorRow);
            Sheet sheet = this.document.getWorkbook().getSheet(this.startCell);
            AppSystem appSystem = this.document.getAppSystem();
            DocNode docNode = appSystem.getViewManager().findNodeFor(this.document, sheet);
            if (docNode != null) {
                appSystem.getViewManager().setNodeActive(this.document, docNode, true);
                appSystem.getViewManager().markChanged(this.document, sheet, true);
            }
        }
        return true;
    }

    @Override
    public void dispose() {
        this.document = null;
        this.data = null;
        this.oldValue = null;
    }

    /**
     * Decides by the entry's original sheet index. Above zero means the entry was already placed,
     * so its old cell gets the saved value back; otherwise the entry is placed at the drop cell.
     */
    private void applyMove() {
        if (this.fromRow > 0) {
            this.moveCell(this.fromRow, this.toRow, this.fromCol, true);
        } else {
            this.moveCell(this.startCell, this.anchorRow, this.endCell, false);
        }
    }

    /**
     * Restore writes the saved value and sets the entry's sheet, row and column to -1. Placing
     * writes a FormulaValue built from entry elements 1 and 2 and records the cell in the entry.
     * The method returns early once the command is disposed or when the sheet is read-only.
     */
    private void moveCell(int sheetIndex, int row, int col, boolean restore) {
        if (this.document == null) {
            return;
        }
        AppSystem appSystem = this.document.getAppSystem();
        IWorkbook workbook2 = this.document.getWorkbook();
        Sheet sheet = workbook2.getSheet(sheetIndex);
        if (sheet.isReadOnly()) {
            return;
        }
        appSystem.getViewManager().saveState(this.document, this.data);
        int[] entry = (int[])this.data[0];
        // value written into the cell by this step
        Object appliedValue = this.oldValue;
        // Taken before the cell changes, so the value being overwritten is kept for the next undo
        // or redo.
        this.oldValue = sheet.getValue(row, col);
        this.document.notifyMove((String)this.data[2], entry[1], this.data);
        if (restore) {
            if (!workbook2.checkRange(new Sheet[]{sheet}, new CellRange[]{new CellRange(row, col, row, col)}, appliedValue, 15, 0)) {
                return;
            }
            sheet.restoreValue(row, col, appliedValue);
            entry[3] = -1;
            entry[5] = -1;
            entry[4] = -1;
            appSystem.getViewManager().refreshLayout(this.document, 0, this.data);
        } else {
            if (!workbook2.checkRangeFlags(new Sheet[]{sheet}, new CellRange[]{new CellRange(row, col, row, col)}, 22, 0)) {
                return;
            }
            entry[3] = sheetIndex;
            entry[4] = row;
            entry[5] = col;
            FormulaValue formulaValue = new FormulaValue(entry[1], entry[2]);
            appliedValue = formulaValue;
            sheet.setFormulaValue(row, col, formulaValue, 1);
            appSystem.getViewManager().refreshLayout(this.document, 0, null);
            RangeReferenceHelper.setRangeContents(appSystem, this.document.getCurrentSheetName(), sheetIndex, row, col, 1, 1);
        }
        // After either branch the view data, the entry's list item and recalculation are updated
        // with the old and new cell values, then the sheet is marked dirty.
        appSystem.getViewManager().refreshData(this.document, this.data, false);
        RangeMove.refresh(this.document, this.data, -1);
        appSystem.getViewManager().markEntryChanged(this.document, this.data, true);
        Recalc.applyValue(appSystem, this.oldValue, this.document.getCurrentSheetName(), sheetIndex, row, col, appliedValue);
        sheet.markDirty(0x1000000L);
        SheetOps.setFlagReady();
    }

    /**
     * Searches the document's entries from the end by reference, and falls back to index 0 when
     * the entry is absent.
     */
    private static void refresh(AppDocument document, Object[] entry, int index) {
        // a negative index means: look the entry up in the document
        if (index < 0) {
            Object[][] entries = document.getEntries();
            if (entries != null) {
                int position = entries.length;
                while (position-- > 0) {
                    if (entry == entries[position]) {
                        index = position;
                        break;
                    }
                }
            }
            if (index < 0) {
                index = 0;
            }
        }
        AppSystem appSystem = document.getAppSystem();
        appSystem.getViewManager().refreshItem(document, null, index, entry);
    }

    /**
     * Moves each entry on sourceSheet whose row and column fall inside the inclusive rectangle,
     * keeping its offset from the top-left corner, and returns whether any moved. Both sheet
     * indexes must be above zero. Example: with the move above, the entry at sheet 1, row 6,
     * column 3 lands at sheet 2, row 21, column 11.
     */
    private static boolean shiftCells(AppDocument document, int sourceSheet, int startCol, int startRow, int endCol, int endRow, int targetSheet, int targetCol, int targetRow) {
        Object[][] entries = document.getEntries();
        boolean moved = false;
        if (entries != null && sourceSheet > 0 && targetSheet > 0) {
            int index = entries.length;
            while (index-- > 0) {
                Object[] entry = entries[index];
                int[] position = (int[])entry[0];
                int row;
                int col;
                if (position[3] == sourceSheet && (row = position[4]) >= startRow && row <= endRow && (col = position[5]) >= startCol && col <= endCol) {
                    position[3] = targetSheet;
                    position[4] = row + targetRow - startRow;
                    position[5] = col + targetCol - startCol;
                    // Only a change of sheet notifies the document and refreshes the entry's data,
                    // while every moved entry gets its list item refreshed.
                    if (sourceSheet != targetSheet) {
                        document.notifyMove((String)entry[2], position[1], entry);
                        AppSystem appSystem = document.getAppSystem();
                        appSystem.getViewManager().refreshData(document, entry, false);
                    }
                    RangeMove.refresh(document, entry, index);
                    moved = true;
                }
            }
            return moved;
        }
        return moved;
    }
}
