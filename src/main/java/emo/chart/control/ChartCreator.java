package emo.chart.control;

import app.system.AppSystem;
import emo.chart.dialog.wizard.ChartObjectWizardPage;
import emo.chart.dialog.wizard.ChartWizardDialog;
import emo.ss1.Sheet;

/**
 * Insert-chart command (R4A, for app.chart.action.ChartMenuHandler command 816): opens the chart
 * wizard on a new chart model of the active sheet (its selection is the data range).
 */
public class ChartCreator {
    public static void create(AppSystem system) {
        if (system == null || system.getDoorManager() == null || system.getDoorManager().getActiveDocument() == null) return;
        Sheet sheet = system.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
        if (sheet == null) return;
        ChartObjectWizardPage page = new ChartObjectWizardPage(sheet, false);
        new ChartWizardDialog(system.getFrame(), 0, page).show();
    }
}
