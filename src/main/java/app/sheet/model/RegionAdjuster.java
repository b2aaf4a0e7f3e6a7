package app.sheet.model;

import app.data.AreaRef;
import app.formula.shared.SharedFormula;
import app.formula2.operand.Operand;
import emo.doors.CellArea;

/**
 * What moves the region formulas of a sheet when cells move (FormulaTokens.adjustRegion): which
 * sheets the move touches, how one range of a region follows it, and the list of region formulas
 * that it keeps (the adjusted ones are added, the ones that lost their range removed).
 */
public interface RegionAdjuster {

    /** Whether the move touches the sheet with the id. */
    boolean affectsSheet(int sheetId);

    /** Adjusts the range of the region for the reference token and the moved area; true when the range is gone. */
    boolean adjust(AreaRef range, Operand token, CellArea moved);

    void add(SharedFormula region);

    void remove(SharedFormula region);
}
