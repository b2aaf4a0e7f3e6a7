package emo.chart.control;

/**
 * A trendline of a chart: its settings (TrendlineFormat), its line (PartFormat), a value it shows
 * (the R-squared or the forecast), and whether it is selected.
 */
public class ChartTrendline extends app.chart.style.PartFormat {

    private app.chart.style.TrendlineFormat format = new app.chart.style.TrendlineFormat();

    private double value;

    private boolean selected;

    public app.chart.style.TrendlineFormat getFormat() {
        return format;
    }

    public void setFormat(app.chart.style.TrendlineFormat format) {
        this.format = format;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
