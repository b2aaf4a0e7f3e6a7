package app.style2.layout;

/**
 * Column layout defaults: the default font (size and name) that new column widths are
 * measured with. The options dialog sets it when the default font of the program changes.
 */
public final class ColumnFontDefaults {
    private static int defaultFontSize = -1;
    private static String defaultFontName;

    private ColumnFontDefaults() {
    }

    /** Keeps the default font the column defaults are based on. */
    public static synchronized void applyDefaultFont(int size, String name) {
        defaultFontSize = size;
        defaultFontName = name;
    }

    /** The default font size set last, -1 when none was set. */
    public static synchronized int getDefaultFontSize() {
        return defaultFontSize;
    }

    /** The default font name set last, null when none was set. */
    public static synchronized String getDefaultFontName() {
        return defaultFontName;
    }
}
