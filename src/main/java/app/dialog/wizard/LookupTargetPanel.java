package app.dialog.wizard;

import app.editor2.SheetView;
import emo.ss1.Sheet;

/** Step 4 of the lookup wizard: the cell the lookup formula goes to (lost panel, plain Swing). */
public class LookupTargetPanel extends LookupStepPanel {

    public LookupTargetPanel(SheetView document, Sheet sheet, GuideWizardDialog owner, int panelWidth, AutoFill context) {
        super(document, sheet, owner, panelWidth, context, "请选择要复制公式的单元格:");
    }

    @Override
    public boolean validateInput() {
        if (!super.validateInput() || !context.isValidTarget(result, sheet)) {
            activate();
            return false;
        }
        settings.setResultSheet(sheetOf(result));
        return true;
    }
}
