/*
 * Shared base for the condition format panels. It holds the dialog, the sheet and the mode, and
 * sets a one-pixel border in the input text colour. Subclasses load a rule with applyCell, produce
 * one with buildCell, report whether they can apply with canApply, and relayout with
 * refreshLayout. formatText turns a criterion value into the text shown in an input field.
 */
package app.format.condition;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.link.area.CellFormatRule;
import app.autofill.FormatPainter;
import app.formula.ColumnNames;
import app.ui.BasePanel;
import app.ui.ThemeManager;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public abstract class FormatPanelBase extends BasePanel
{
    protected Border border = new LineBorder(ThemeManager.inputTextColor, 1);
    protected FormatRuleDialog owner;
    protected Sheet context;
    protected int mode;

    public FormatPanelBase(FormatRuleDialog owner, Sheet context, int mode) {
        this.owner = owner;
        this.context = context;
        this.mode = mode;
        setBorder(border);
    }

    protected abstract void applyCell(CellFormatRule cell, int mark, Sheet context, int row, int col, int endRow, int endCol);

    protected abstract CellFormatRule buildCell();

    protected abstract void refreshLayout(int depth);

    protected abstract boolean canApply();

    protected int getMode() {
        return mode;
    }

    /**
     * This clears only the base references. Subclasses call it first and then clear their own
     * fields.
     */
    public void release() {
        owner = null;
        context = null;
        border = null;
    }

    /**
     * A formula is shifted by the offset from (r1, c1) to (r2, c2) and, if it is still a formula
     * after translation, written as text relative to (r2, c2). A plain string is turned into a
     * string formula; for example, abc becomes ="abc". A null value gives an empty string, and any
     * other value uses its toString.
     */
    public static String formatText(Object object, int r1, int c1, Sheet sheet, int r2, int c2) {
        if (object instanceof FormulaValue) {
            object = FormatPainter.translateFormula(sheet, (FormulaValue)object, r1, c1, r2 - r1, c2 - c1);
            if (object instanceof FormulaValue) {
                return ColumnNames.toText((FormulaValue)object, sheet, r2, c2);
            }
        }
        if (object instanceof String) {
            return "=\"" + ((String)object + '"');
        }
        return object == null ? "" : object.toString();
    }
}
