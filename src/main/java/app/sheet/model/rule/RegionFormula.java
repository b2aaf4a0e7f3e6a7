package app.sheet.model.rule;

import app.formula.shared.SharedFormula;

/**
 * A formula shared by a region (conditional format or validation) that was moved: the region's
 * origin cell, and the rows and columns of the target it now covers. The relative references of
 * the formula move with the region.
 */
public class RegionFormula extends SharedFormula {
    public int originRow;
    public int originCol;
    public int targetRow;
    public int targetCol;
    public int targetEndRow;
    public int targetEndCol;

    public RegionFormula() {
    }

    public RegionFormula(int originRow, int originCol, int targetRow, int targetCol, int targetEndRow, int targetEndCol) {
        this.originRow = originRow;
        this.originCol = originCol;
        this.targetRow = targetRow;
        this.targetCol = targetCol;
        this.targetEndRow = targetEndRow;
        this.targetEndCol = targetEndCol;
    }

    /** True when the region is no longer at its origin. */
    @Override
    public boolean isMoved() {
        return targetRow != originRow || targetCol != originCol;
    }
}
