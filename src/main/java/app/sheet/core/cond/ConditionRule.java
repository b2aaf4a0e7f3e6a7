package app.sheet.core.cond;

import app.editor.IWorkbook;
import app.link.area.CellFormatRule;

/**
 * A conditional format rule made by the macro API's FormatRule: a CellFormatRule with the book
 * and the cell its formulas are anchored at.
 */
public class ConditionRule extends CellFormatRule {
    private final IWorkbook book;
    private final int startRow;
    private final int startCol;

    public ConditionRule(IWorkbook book, int startRow, int startCol, Object value1, Object value2,
            int styleIndex, int priority, boolean stopIfTrue, int operator, String text) {
        this.book = book;
        this.startRow = startRow;
        this.startCol = startCol;
        setValue1(value1);
        setValue2(value2);
        setFormula1(value1);
        setFormula2(value2);
        setStyleIndex(Integer.valueOf(styleIndex));
        setPriority(priority);
        setStopIfTrue(stopIfTrue);
        setOperator(operator);
        setText(text);
    }

    public IWorkbook getBook() {
        return book;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getStartCol() {
        return startCol;
    }
}
