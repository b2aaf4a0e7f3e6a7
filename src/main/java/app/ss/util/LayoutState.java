package app.ss.util;

/**
 * The function help of the spreadsheet (what the argument dialog and the function browser of the
 * formula bar show); the formula bar opens them only while there is an instance. One instance is
 * made on first use.
 */
public final class LayoutState {

    private static LayoutState instance;

    private LayoutState() {
    }

    public static synchronized LayoutState getInstance() {
        if (instance == null) {
            instance = new LayoutState();
        }
        return instance;
    }
}
