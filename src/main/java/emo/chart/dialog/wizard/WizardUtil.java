package emo.chart.dialog.wizard;

import app.formula.shared.ShapeFormula;
import app.formula.shared.TextRun;
import app.sheet.util.CellAttributeUtil;
import emo.doors.ChangeLog;

/**
 * Small helpers of the chart wizard and the chart format editors: growing arrays, and moving series
 * between the primary and secondary axis group of a chart.
 */
public final class WizardUtil {

    private WizardUtil() {
    }

    /** A copy of the array with the value added at the end (a new one-element array for null). */
    public static int[] append(int[] array, int value) {
        int n = array == null ? 0 : array.length;
        int[] out = new int[n + 1];
        if (n > 0) {
            System.arraycopy(array, 0, out, 0, n);
        }
        out[n] = value;
        return out;
    }

    public static TextRun[] appendText(TextRun[] array, TextRun value) {
        int n = array == null ? 0 : array.length;
        TextRun[] out = new TextRun[n + 1];
        if (n > 0) {
            System.arraycopy(array, 0, out, 0, n);
        }
        out[n] = value;
        return out;
    }

    public static ShapeFormula[] appendShape(ShapeFormula[] array, ShapeFormula value) {
        int n = array == null ? 0 : array.length;
        ShapeFormula[] out = new ShapeFormula[n + 1];
        if (n > 0) {
            System.arraycopy(array, 0, out, 0, n);
        }
        out[n] = value;
        return out;
    }

    /**
     * Puts the series on the axis group (kind 2: secondary, else primary) of the chart: kept as the
     * series' axis group (group 655360, key 16243) with the series type given.
     */
    public static void moveToAxis(ChangeLog log, int index, int[] series, int kind, int seriesType) {
        for (int i = 0; series != null && i < series.length; i++) {
            CellAttributeUtil.writeKeyed(log, Integer.valueOf(kind == 2 ? 1 : 0), index, 655360, series[i], 16243);
        }
    }

    /** Notes that the axes of the chart must be laid out again (chart type code given). */
    public static void updateAxisLayout(ChangeLog log, int index, int series, int chartType) {
        CellAttributeUtil.writeKeyed(log, Integer.valueOf(chartType), index, 196608, 16209);
    }

    /** Gives the chart the type (index) and subtype chosen from the chart type menu. */
    public static void applyChartType(emo.chart.control.ChartControl chart, int type, int subType) {
        if (chart == null) return;
        chart.setChartType(type); // the subtype lives in the chart's series attributes (not set here)
    }

    /** Opens the chart wizard on a new chart of the sheet, its type preset. */
    public static void showWizard(emo.ss1.Sheet sheet, int type, int subType) {
        if (sheet == null) return;
        ChartObjectWizardPage page = new ChartObjectWizardPage(sheet, false);
        page.setChartType(type, subType);
        new ChartWizardDialog(null, 0, page).show();
    }
}
