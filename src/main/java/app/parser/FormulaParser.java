package app.parser;

import app.editor.FormulaValue;
import app.editor.ParsedFormula;
import app.formula2.FormulaEvaluator;
import emo.ss1.Sheet;

/** Parses a formula text at a cell of a sheet (through FormulaEvaluator.compileFormula). */
public final class FormulaParser {

    private FormulaParser() {
    }

    /** The parsed formula, null when the text is no valid formula. */
    public static ParsedFormula parse(String text, Sheet sheet, int row, int col) {
        FormulaValue formula = FormulaEvaluator.compileFormula(text, sheet, row, col);
        return formula == null ? null : new ParsedFormula(formula);
    }
}
