/*
 * Address key for a rectangular block, kind 3, tied to an owner Cell2 whose workbook it reports.
 * Two keys are equal when they hold the same owner instance and equal row, col, rowIndex and
 * colIndex.
 */
package app.calc;

import app.editor.IWorkbook;
import emo.sheet.Cell2;

/**
 * 区域地址键。
 */
public class TileBox extends RangeAddressKey {

    Cell2 owner;

    public TileBox(Cell2 owner, int row, int col, int rowIndex, int colIndex) {
        super(row, col, rowIndex, colIndex);
        this.owner = owner;
    }

    public TileBox(Cell2 owner, int row, int col, int rowIndex, int colIndex, boolean fixedRow, boolean fixedCol, boolean fixedRowIndex, boolean fixedColIndex) {
        super(row, col, rowIndex, colIndex, fixedRow, fixedCol, fixedRowIndex, fixedColIndex);
        this.owner = owner;
    }

    @Override
    int getRow() {
        return this.row;
    }

    @Override
    int getCol() {
        return this.col;
    }

    @Override
    int getRowIndex() {
        return this.rowIndex;
    }

    @Override
    int getColIndex() {
        return this.colIndex;
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    Cell2 getOwner() {
        return this.owner;
    }

    @Override
    IWorkbook getDocument() {
        return this.owner.getWorkbook();
    }

    @Override
    public boolean equals(Object key) {
        if(this == key) {
            return true;
        } else {
            if(key instanceof TileBox) {
                TileBox key2 = (TileBox)key;
                if(this.owner == key2.owner && this.row == key2.row && this.col == key2.col && this.rowIndex == key2.rowIndex && this.colIndex == key2.colIndex) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Requires a non-null owner. Packs the owner id from bit 28, keeping only its low 4 bits,
        // above the low 7 bits of row, rowIndex, col and colIndex; for example, id 0, row 1,
        // rowIndex 2, col 3, colIndex 4 gives 2130308.
        return this.owner.getId() << 28
                | (this.row & 127) << 21
                | (this.rowIndex & 127) << 14
                | (this.col & 127) << 7
                | this.colIndex & 127;
    }

}
