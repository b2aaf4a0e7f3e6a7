/*
 * Walks the active sheet row by row to find cells whose text is not blank, starting at the active
 * cell and wrapping to the top when the used area ends. The constructor finds the first hit,
 * advance moves on from the column after the current one, and getText reads the current cell. The
 * walk sets finished once it returns to the first hit or finds nothing. At a wrap an error-code
 * dialog may appear, and a nonzero answer ends the walk and also sets hitBoundary and atEnd.
 */
package app.editor2;

import app.formula.shared.SharedFormula;
import emo.ss1.Sheet;
import app.sheet.util.SheetUtil;
import app.util.value.ValueWrapper;
import app.paste.CellRange;
import app.system.MessageDialog;

public class CellCursor {
    private Sheet sheet;
    private int row;
    private int col;
    private int startRow;
    private int startCol;
    private int lastRow;
    private int lastCol;
    public boolean hitBoundary;
    protected boolean atEnd;
    private SheetView owner;
    private boolean editing;
    private boolean finished;

    public CellCursor(SheetView sheetView) {
        this.owner = sheetView;
        this.sheet = sheetView.getWorkbook().getActiveSheet();
        // Gives the last used row and that row's last column, both made zero-based by subtracting
        // one; an empty sheet gives -1 for both.
        this.lastRow = this.sheet.getRowCount() - 1;
        this.lastCol = this.lastRow == -1 ? -1 : this.sheet.getLastCol(this.lastRow) - 1;
        // This provisional start lies one column past the last used cell, outside every column the
        // scan visits, so the stop check cannot fire during the first search; the first hit then
        // replaces it.
        this.startRow = this.lastRow;
        this.startCol = this.lastCol + 1;
        int activeRow = this.sheet.getActiveRow();
        int activeCol = this.sheet.getActiveCol();
        int[] found = this.findNext(this.sheet, activeRow, activeCol);
        this.startRow = this.row = found[0];
        this.startCol = this.col = found[1];
    }

    /**
     * Returns {row, col} of the next non-blank cell from the given position, or {-1, -1} with
     * finished set.
     */
    private int[] findNext(Sheet scanSheet, int fromRow, int fromCol) {
        int[] found = new int[]{-1, -1};
        if (this.lastRow <= -1 && this.lastCol <= -1) {
            this.finished = true;
            return found;
        }
        // A position beyond the last used cell restarts the search from (-1, -1). When the owner
        // is not interactive, the dialog answer then either ends the walk or selects the last used
        // cell.
        if (fromRow > this.lastRow || fromRow == this.lastRow && fromCol > this.lastCol) {
            // past the used area: wrap around to the beginning
            found = this.findNext(scanSheet, -1, -1);
            if (!this.finished && !this.owner.isInteractive()) {
                if (MessageDialog.showErrorCode("q50439") != 0) {
                    this.hitBoundary = true;
                    this.finished = true;
                    this.atEnd = true;
                } else {
                    int[] lastUsed = scanSheet.getLastUsedCell();
                    this.owner.selectRange(new CellRange(lastUsed[0], lastUsed[1], lastUsed[0], lastUsed[1]));
                }
            }
        } else {
            // Searches to the last used row, and on a miss wraps to scan rows 0 through fromRow,
            // asking the dialog unless the walk already ended.
            found = this.scanCells(scanSheet, fromRow, fromCol, this.lastRow);
            if (found[0] == -1 || found[1] == -1) {
                found = this.scanCells(scanSheet, 0, 0, fromRow);
                if (!this.finished && MessageDialog.showErrorCode("q50439") != 0) {
                    this.hitBoundary = true;
                    this.finished = true;
                    this.atEnd = true;
                }
            }
        }
        if (found[0] == -1 || found[1] == -1) {
            this.finished = true;
        }
        return found;
    }

    /**
     * Scans rows fromRow to toRow, starting at fromCol in the first row and at column -1 in later
     * rows, each raised to one before the row's first used column. Column bounds from the sheet
     * are reduced by one. Example: if row 3 reports a first column of 2, it is scanned from column
     * 0.
     */
    private int[] scanCells(Sheet scanSheet, int fromRow, int fromCol, int toRow) {
        int[] found = new int[]{-1, -1};
        int checkedRows = 0;
        int checkedCols = 0;
        Object previousValue = null;
        int match = 0;
        for (int rowIndex = fromRow; rowIndex <= toRow; rowIndex++) {
            int firstCol = scanSheet.getFirstCol(rowIndex) - 1;
            int rowLastCol = scanSheet.getLastCol(rowIndex) - 1;
            if (fromCol < firstCol) {
                fromCol = firstCol - 1;
            }
            for (int colIndex = fromCol; colIndex <= rowLastCol; colIndex++) {
                // back at the starting cell: the whole sheet has been visited
                if (rowIndex == this.startRow && colIndex == this.startCol) {
                    this.finished = true;
                    return found;
                }
                Object value = scanSheet.getValue(rowIndex, colIndex);
                if (value instanceof String || value instanceof SharedFormula || value instanceof ValueWrapper) {
                    String text = "";
                    if (value instanceof String) {
                        text = (String)value;
                    } else if (value instanceof SharedFormula) {
                        text = SheetUtil.getCellText((SharedFormula)value);
                    } else if (value instanceof ValueWrapper) {
                        text = ((ValueWrapper)value).toString();
                    }
                    // Only text that is not blank after trimming counts, so whitespace-only
                    // strings and all other value types are passed over.
                    if (text.trim().length() >= 1) {
                        found[0] = rowIndex;
                        found[1] = colIndex;
                        match = 1;
                        break;
                    }
                }
            }
            if (match != 0) {
                return found;
            }
            fromCol = -1;
        }
        return found;
    }

    public String getText() {
        Object value = this.sheet.getValue(this.row, this.col);
        if (value instanceof String) {
            return (String)value;
        }
        if (value instanceof SharedFormula) {
            return SheetUtil.getCellText((SharedFormula)value);
        }
        if (value instanceof ValueWrapper) {
            return value.toString();
        }
        return null;
    }

    /**
     * Searches from the column after the current cell and always returns true, so callers must
     * check isFinished and watch for a row or column of -1.
     */
    public boolean advance() {
        int[] found = this.findNext(this.sheet, this.row, this.col + 1);
        this.row = found[0];
        this.col = found[1];
        return true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getRow() {
        return this.row;
    }

    public int getCol() {
        return this.col;
    }

    public boolean isEditing() {
        return this.editing;
    }
}
