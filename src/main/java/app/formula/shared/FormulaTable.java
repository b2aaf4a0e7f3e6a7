package app.formula.shared;

import app.core.layout.style.CellText;

/**
 * The rows of cells of a shared-format group (SharedFormula.getTable). STAND-IN of the lost text
 * layout engine: the group's rows keep no cell pieces here, so every row has no cells.
 */
public class FormulaTable {

    private final SharedFormula group;

    public FormulaTable(SharedFormula group) {
        this.group = group;
    }

    public SharedFormula getGroup() {
        return group;
    }

    public int getColumnCount(int row) {
        return 0;
    }

    public CellText getCell(int row, int column) {
        return null;
    }
}
