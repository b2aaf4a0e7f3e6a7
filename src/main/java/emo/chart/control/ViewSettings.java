package emo.chart.control;

/**
 * The legend of a chart: its position (0 bottom, 1 corner, 2 top, 3 right, 4 left), its formats,
 * and the formats of its entries (by entry index), kept as they are set.
 */
public class ViewSettings extends app.chart.style.PartFormat {

    /** The chart whose legend this is: the position is the chart's setting that its painter reads. */
    private final ChartControl chart;

    private final java.util.Map<Integer, LegendEntryFormat> entries = new java.util.HashMap<Integer, LegendEntryFormat>();

    ViewSettings(ChartControl chart) {
        this.chart = chart;
    }

    /** The position as the chart wizard keeps it (ATTR_LEGEND_POSITION, 1 bottom ... 5 left; 0 none chosen: right), less one. */
    public int getPosition() {
        Object place = chart.getChartSetting(emo.chart.dialog.wizard.ChartObjectWizardPage.ATTR_LEGEND_POSITION);
        return place instanceof Integer && ((Integer) place).intValue() > 0 ? ((Integer) place).intValue() - 1 : 3;
    }

    public void setPosition(int position) {
        chart.setChartSetting(emo.chart.dialog.wizard.ChartObjectWizardPage.ATTR_LEGEND_POSITION, Integer.valueOf(position + 1));
    }

    /** True when the legend has entries formatted on their own. */
    public boolean getEntries() {
        return !entries.isEmpty();
    }

    /** The format of entry index, made on first use. */
    public LegendEntryFormat getEntry(int index) {
        LegendEntryFormat f = entries.get(Integer.valueOf(index));
        if (f == null) {
            f = new LegendEntryFormat();
            entries.put(Integer.valueOf(index), f);
        }
        return f;
    }
}
