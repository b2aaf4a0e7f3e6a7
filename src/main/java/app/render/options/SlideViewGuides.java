package app.render.options;

/**
 * What the presentation's slide view draws besides the slides: the grid and the rulers.
 */
public final class SlideViewGuides {

    private static volatile boolean gridShown;
    private static volatile boolean rulersShown = true;

    private SlideViewGuides() {
    }

    public static boolean isGridShown() {
        return gridShown;
    }

    public static void setGridShown(boolean shown) {
        gridShown = shown;
    }

    public static boolean isRulersShown() {
        return rulersShown;
    }

    public static void setRulersShown(boolean shown) {
        rulersShown = shown;
    }
}
