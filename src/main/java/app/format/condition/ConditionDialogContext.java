package app.format.condition;

import app.editor.FormulaValue;
import app.formula.ColumnNames;
import app.ui.SelectionHandler;
import emo.ss1.Sheet;

/**
 * What the conditional format dialogs and their panels share: the sheet the rule is made for
 * (document, also named context by some panels), the handler their fields report to (host,
 * also named listener and owner), and a way to lay the dialog out again.
 */
public class ConditionDialogContext {
    public Sheet document;
    public Sheet context;
    public SelectionHandler host;
    public SelectionHandler listener;
    public SelectionHandler owner;
    private Runnable relayoutAction;

    public ConditionDialogContext(Sheet sheet, SelectionHandler handler) {
        this.document = sheet;
        this.context = sheet;
        this.host = handler;
        this.listener = handler;
        this.owner = handler;
    }

    /** The action run by relayout (the dialog's layout pass). */
    public void setRelayoutAction(Runnable action) {
        this.relayoutAction = action;
    }

    /** Lays the dialog out again after a panel changed its size. */
    public void relayout() {
        if (relayoutAction != null) {
            relayoutAction.run();
        }
    }

    /**
     * Text of a rule value as shown in a field: a formula as written for the cell row/col of the
     * sheet, anything else as its text. limitRow/limitCol bound the cells the rule covers.
     */
    public static String formatValue(Object value, int row, int col, Sheet sheet, int limitRow, int limitCol) {
        if (value == null) {
            return "";
        }
        if (value instanceof FormulaValue) {
            return ColumnNames.toText((FormulaValue) value, sheet, row, col);
        }
        return value.toString();
    }
}
