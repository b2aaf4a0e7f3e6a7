/*
 * Single-cell address key, kind 1, tied to an owner Cell2. getX and getY return row and column,
 * matching the index's use of rows as x, and set lets one instance be reused for another cell.
 */
package app.calc;

import app.editor.IWorkbook;
import emo.sheet.Cell2;

/**
 * 单元格地址键。
 */
public class TilePoint extends FlaggedCellPosition {

    Cell2 owner;

    TilePoint() {
    }

    public TilePoint(Cell2 owner, int row, int col) {
        super(row, col);
        this.owner = owner;
    }

    TilePoint(Cell2 owner, int row, int col, boolean fixedRow, boolean fixedCol) {
        super(row, col, fixedRow, fixedCol);
        this.owner = owner;
    }

    void set(Cell2 owner, int row, int col) {
        this.owner = owner;
        this.row = row;
        this.col = col;
    }

    @Override
    public int getKind() {
        return 1;
    }

    public int getX() {
        return this.row;
    }

    public int getY() {
        return this.col;
    }

    @Override
    public Cell2 getOwner() {
        return this.owner;
    }

    @Override
    IWorkbook getDocument() {
        return this.owner.getWorkbook();
    }

    /**
     * Any FlaggedCellPosition with the same row, column and owner is equal, not only a TilePoint.
     */
    @Override
    public boolean equals(Object key) {
        if(this == key) {
            return true;
        } else {
            if(key instanceof FlaggedCellPosition) {
                FlaggedCellPosition key2 = (FlaggedCellPosition)key;
                if(this.row == key2.row && this.col == key2.col && this.owner == key2.getOwner()) {
                    return true;
                }
            }

            return false;

        }
    }

    @Override
    public int hashCode() {
        // The row's low 16 bits fill bits 8-23 and the column's low 8 bits fill bits 0-7; the
        // owner id, when an owner is present, starts at bit 24. Example: row 2, col 3, id 1 gives
        // 16777731.
        int hash = (this.row & '\uffff') << 8 | this.col & 255;
        if(this.owner != null) {
            hash |= this.owner.getId() << 24;
        }

        return hash;
    }
}
