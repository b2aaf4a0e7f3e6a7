package app.stat.panel.bar;

/** Whether grid lines are shown in new views (kept for the option panels). */
public class GridOptions {
    private static boolean gridVisible = true;

    public static void setGridVisible(boolean visible) {
        gridVisible = visible;
    }

    public static boolean isGridVisible() {
        return gridVisible;
    }
}
