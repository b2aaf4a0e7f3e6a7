package emo.chart.control;

import app.system.AppSystem;
import emo.chart.dialog.wizard.ChartWizardBuilder;

/**
 * Insert-chart command (for app.chart.action.ChartMenuHandler command 816 "Create"): the
 * new-chart wizard over the active sheet's selection, as the Chart Wizard command (120) opens it.
 */
public class ChartCreator {
    public static void create(AppSystem system) {
        if (system == null || system.getDoorManager() == null) return;
        new ChartWizardBuilder(system, system.getFrame(), false);
    }
}
