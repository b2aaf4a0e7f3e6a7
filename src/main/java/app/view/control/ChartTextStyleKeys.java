package app.view.control;

/**
 * Style keys of chart text (a role AxisGrid implements): the default font style of a language
 * and the key of chart text styles in a book's style table.
 */
public interface ChartTextStyleKeys {

    /** The font style used where the language gives none (plain). */
    int DEFAULT_FONT_STYLE = 0;

    /** The key of the chart text styles in a book's style table. */
    int CHART_KEY = 3;
}
