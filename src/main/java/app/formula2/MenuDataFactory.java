package app.formula2;

import app.solid.image.CellStyle;
import emo.ss1.Sheet;

/**
 * A reader of typed cell texts that are values of another kind than plain numbers (the cell
 * evaluator of FormulaEvaluator; the class keeps the name its caller gives it). DateTimeTextParser reads
 * dates and times.
 */
public abstract class MenuDataFactory {

    /** The value of the text as a number (serial date and time), NaN when it is none. */
    public abstract double evaluate(String text, Sheet sheet, int row, int col);

    /** The cell format the last value asks for, null when it asks for none. */
    public abstract CellStyle getLastState();
}
