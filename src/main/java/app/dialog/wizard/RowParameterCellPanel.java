package app.dialog.wizard;

import app.editor2.SheetView;
import emo.ss1.Sheet;

/** Step 4b of the lookup wizard: the cell the row lookup value goes to (lost panel, plain Swing). */
public class RowParameterCellPanel extends LookupStepPanel {

    public RowParameterCellPanel(SheetView document, Sheet sheet, GuideWizardDialog owner, int panelWidth, AutoFill context) {
        super(document, sheet, owner, panelWidth, context, "请选择要复制查找参数（行标志）的单元格:");
    }

    @Override
    public boolean validateInput() {
        if (!super.validateInput() || !context.isValidTarget(result, sheet)) {
            activate();
            return false;
        }
        settings.setTempSheet(sheetOf(result));
        return true;
    }
}
