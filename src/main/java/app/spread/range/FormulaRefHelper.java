package app.spread.range;

import app.formula.shared.SharedFormula;
import emo.doors.ChangeLog;
import emo.ss1.Sheet;

/**
 * Keeps shared texts and formulas (SharedFormula) with the sheet whose cells hold them.
 */
public final class FormulaRefHelper {

    private FormulaRefHelper() {
    }

    /**
     * Registers the shared object as one of the sheet: it records the sheet, and it is kept in the
     * table of shared objects (23) of the sheet's log under its shared index when it has one.
     */
    public static void register(Sheet sheet, SharedFormula formula) {
        if (sheet == null || formula == null) {
            return;
        }
        formula.sheet = sheet;
        int index = formula.getSharedIndex();
        ChangeLog log = sheet.getChangeLog();
        if (index >= 0 && log != null && log.getObject(23, index) != formula) {
            log.setObject(23, index, formula);
        }
    }
}
