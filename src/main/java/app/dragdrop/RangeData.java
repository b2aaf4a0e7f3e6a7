package app.dragdrop;

/**
 * The selected ranges of a caret ({start, end} pairs); TextCaret implements it.
 */
public interface RangeData {

    long[] getRanges();

    void setRanges(long[] ranges);

    /** Whether changes of the selection repaint at once. */
    void setAutoRefresh(boolean on);

    /** The anchor of the selection (where it started). */
    long getMark();

    /** The caret end of the selection. */
    long getDot();

    /** Collapses the selection to the position. */
    void setDot(long position);
    // The area to repaint after the selection's look changed; the caret keeps no laid-out
    // bounds (the text layout engine is lost), so it is the whole view
    default java.awt.Rectangle getDirtyBounds() {
        return new java.awt.Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
    }
    // Members that PageController, SheetCommandHandler, StylePanel and FindReplaceDialog call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    default long getPosition() {
        return 0L;
    }
    default app.base.geom.Rect getRectAt(long a0, Object a1, app.base.geom.Rect a2) {
        return null;
    }
    default Object getSelectionEnd() {
        return null;
    }
    // (end of the stand-in members)
}
