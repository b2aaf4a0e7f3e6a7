package app.view.core;

/**
 * Constants of the chart views.
 */
public interface ChartConstants {

    /** The key of the default text format of chart text (the general number format). */
    int DEFAULT_FORMAT = 0;
}
