package app.formula;

import app.editor.FormulaValue;
import app.formula.shared.SharedFormula;
import emo.ss1.Sheet;

/**
 * The text a formula shows in the formula bar, from what a formula cell keeps as its formula.
 */
public final class FormulaText {

    private FormulaText() {
    }

    /**
     * The text of the formula (a formula value, a shared formula or its text) as written in the
     * cell (row, column) of the sheet; "" for none.
     */
    public static String toDisplay(Object formula, Sheet sheet, int row, int column) {
        if (formula instanceof FormulaValue) {
            return ColumnNames.toText((FormulaValue) formula, sheet, row, column);
        }
        if (formula instanceof SharedFormula) {
            return ((SharedFormula) formula).getText();
        }
        return formula == null ? "" : String.valueOf(formula);
    }
}
