package emo.chart.control;

/**
 * A title of a chart (the chart title, an axis title, a display unit label): its formats and the
 * format of its text object.
 */
public class ChartTitleFormat extends app.chart.style.PartFormat {

    private app.sheet.label.model.LabelFormat labelFormat = new app.sheet.label.model.LabelFormat();

    public app.sheet.label.model.LabelFormat getLabelFormat() {
        return labelFormat;
    }

    public void setLabelFormat(app.sheet.label.model.LabelFormat labelFormat) {
        this.labelFormat = labelFormat;
    }
}
