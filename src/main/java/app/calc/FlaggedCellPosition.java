/*
 * Holds a mutable cell coordinate with wrapped, locked and hidden flags, while the accessors for
 * kind, owner, document and span bounds return fixed values (0, null, null, -1). Equality and
 * hashing look only at row and col, so positions that differ just in their flags are equal.
 */
package app.calc;

import app.editor.IWorkbook;
import emo.sheet.Cell2;

public class FlaggedCellPosition implements Cloneable {
    public int row;
    public int col;
    public boolean wrapped;
    public boolean locked;
    public boolean hidden;

    public FlaggedCellPosition() {
    }

    public FlaggedCellPosition(int row, int col) {
        this.row = row;
        this.col = col;
    }

    FlaggedCellPosition(int row, int col, boolean wrapped, boolean locked) {
        this.row = row;
        this.col = col;
        this.wrapped = wrapped;
        this.locked = locked;
    }

    void setRow(int row) {
        this.row = row;
    }

    void setCol(int col) {
        this.col = col;
    }

    /**
     * Makes a shallow field copy through Object.clone; the null branch cannot be reached while the
     * class implements Cloneable.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    int getRow() {
        return this.row;
    }

    int getCol() {
        return this.col;
    }

    int getRowIndex() {
        return this.row;
    }

    int getColIndex() {
        return this.col;
    }

    public int getKind() {
        return 0;
    }

    boolean isWrapped() {
        return this.wrapped;
    }

    boolean isLocked() {
        return this.locked;
    }

    Cell2 getOwner() {
        return null;
    }

    IWorkbook getDocument() {
        return null;
    }

    int getSpanStart() {
        return -1;
    }

    int getSpanEnd() {
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlaggedCellPosition)) {
            return false;
        }
        FlaggedCellPosition cellStyle = (FlaggedCellPosition)obj;
        return this.row == cellStyle.row && this.col == cellStyle.col;
    }

    /**
     * Packs the low 16 bits of row, shifted left by 8, with the low 8 bits of col, so row 2 and
     * col 3 give (2 << 8) | 3 = 515. It uses only the fields that equals compares, so equal
     * positions hash alike.
     */
    @Override
    public int hashCode() {
        return (this.row & 65535) << 8 | this.col & 255;
    }
}
