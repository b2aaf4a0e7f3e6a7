package app.model.chart;

/**
 * The settings of an axis title: indent, text and whether it wraps (app.drawing.style.TextBlock
 * is the implementation).
 */
public interface TitleSettings {

    int getIndent();

    String getText();

    boolean isWrap();
}
