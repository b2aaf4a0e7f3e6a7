package app.api.style;

/**
 * A text block of the style API (app.drawing.style.TextBlock); the chart's name for it is
 * app.model.chart.TitleSettings.
 */
public interface ITextBlock extends app.model.chart.TitleSettings {

    void setIndent(int indent);

    void setText(String text);

    void setWrap(boolean wrap);

    void clearText();
}
