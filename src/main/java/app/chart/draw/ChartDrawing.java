package app.chart.draw;

import java.awt.Color;

/**
 * Drawing helpers shared by the chart views and dialogs.
 * Stand-in: the chart renderer is not in the tree; only the members its callers use are here.
 */
public final class ChartDrawing {

    /** A work buffer the number formatters reuse (not thread safe, as its callers expect). */
    public static final StringBuffer sharedBuffer = new StringBuffer();

    /** The default series colours, used in turn. */
    private static final Color[] SERIES_COLORS = {
        new Color(0x9999FF), new Color(0x993366), new Color(0xFFFFCC), new Color(0xCCFFFF),
        new Color(0x660066), new Color(0xFF8080), new Color(0x0066CC), new Color(0xCCCCFF),
        new Color(0x000080), new Color(0xFF00FF), new Color(0xFFFF00), new Color(0x00FFFF),
        new Color(0x800080), new Color(0x800000), new Color(0x008080), new Color(0x0000FF)
    };

    private ChartDrawing() {
    }

    /**
     * The colour of the series at index. Stand-in: the palette type, style and size are not
     * modelled; the default series colours are used in turn.
     */
    public static Color getSeriesColor(int index, int paletteType, int paletteStyle, int paletteSize) {
        int n = SERIES_COLORS.length;
        return SERIES_COLORS[((index % n) + n) % n];
    }
}
