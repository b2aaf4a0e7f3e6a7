package app.slides.dialog;

/**
 * The result the presentation's last dialog gave (kept for the next time it is shown); reset
 * forgets it when the presentation handler lets its resources go (ToolbarState info 4224).
 */
public final class ResultDialog {

    private static Object lastResult;

    private ResultDialog() {
    }

    public static synchronized Object getLastResult() {
        return lastResult;
    }

    public static synchronized void setLastResult(Object result) {
        lastResult = result;
    }

    public static synchronized void reset() {
        lastResult = null;
    }
}
