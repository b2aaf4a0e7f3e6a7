package app.dragdrop;

/**
 * Look-ups between styled panes and what holds them.
 */
public final class DocUtils {

    private DocUtils() {
    }

    /** The holder of the pane, or null when the pane is null or has none. */
    public static ChartHolder getHolder(BaseStyledPane pane) {
        return pane == null ? null : pane.getHolder();
    }
}
