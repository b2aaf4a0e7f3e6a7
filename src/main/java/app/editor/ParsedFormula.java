package app.editor;

/** A formula text parsed at a cell (FormulaParser.parse): the compiled formula and its calculation mode. */
public class ParsedFormula {

    private final FormulaValue formula;
    private int mode;

    public ParsedFormula(FormulaValue formula) {
        this.formula = formula;
    }

    public FormulaValue getFormula() {
        return formula;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
