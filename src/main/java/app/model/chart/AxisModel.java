package app.model.chart;

/**
 * An axis of a chart's model (emo.chart.control.AxisGrid is the implementation).
 */
public interface AxisModel {

    AxisSettings getAxisSettings();

    void setAxisSettings(AxisSettings settings);

    TitleSettings getTitleSettings();

    void setTitleSettings(TitleSettings settings);
}
