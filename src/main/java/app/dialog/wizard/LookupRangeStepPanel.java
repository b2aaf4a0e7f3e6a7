/*
 * Asks for the range the lookup searches, prefilled with the formula AutoFill holds. validateInput
 * passes only when the text reads as a reference and AutoFill.validateSelection accepts it, then
 * records the sheet that reference names.
 */
package app.dialog.wizard;

import app.editor2.SheetView;
import app.paste.CellRange;
import emo.ss1.Sheet;

/** Step 1 of the lookup wizard: the list to search, with its labels (lost panel, plain Swing). */
public class LookupRangeStepPanel extends LookupStepPanel {

    private Sheet selectedSheet;

    public LookupRangeStepPanel(GuideWizardDialog owner, SheetView document, Sheet sheet, int panelWidth, AutoFill context) {
        super(document, sheet, owner, panelWidth, context, "请指定要搜索的数据区域，包括行标志和列标志:");
        String formula = context.getFormula();
        field.setText(formula == null ? "" : formula);
    }

    @Override
    public boolean validateInput() {
        if (!super.validateInput() || !context.validateSelection(result, sheet)) {
            activate();
            return false;
        }
        // Set only when validation succeeds, so a rejected entry leaves the sheet from the last
        // accepted range.
        selectedSheet = sheetOf(result);
        return true;
    }

    public CellRange getSelectedRange() {
        return result == null ? null : rangeOf(result);
    }

    public Sheet getSelectedSheet() {
        return selectedSheet;
    }
}
