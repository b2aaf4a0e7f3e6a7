package app.dialog.wizard;

import app.editor2.SheetView;
import emo.ss1.Sheet;

/** Step 4a of the lookup wizard: the cell the column lookup value goes to (lost panel, plain Swing). */
public class ColumnLabelTargetPanel extends LookupStepPanel {

    public ColumnLabelTargetPanel(SheetView document, Sheet sheet, GuideWizardDialog owner, int panelWidth, AutoFill context) {
        super(document, sheet, owner, panelWidth, context, "请选择要复制查找参数（列标志）的单元格:");
    }

    @Override
    public boolean validateInput() {
        if (!super.validateInput() || !context.isValidTarget(result, sheet)) {
            activate();
            return false;
        }
        settings.setActiveSheet(sheetOf(result));
        return true;
    }
}
