package app.base.text.caret;

import java.awt.Point;

/**
 * The caret of a text view: the dot (where typing goes) and the mark (the other end of the
 * selection) as offsets into the text, and how the caret shows.
 * <p>
 * Stand-in: it keeps the positions and flags set on it; drawing belongs to the view.
 */
public class TextCaret implements app.dragdrop.RangeData, app.view.InstalledCaret, app.base.caret.MovableCaret {

    private long dot;

    private long mark;

    private long endPosition = -1;

    private boolean visible = true;

    private boolean selectionVisible = true;

    private boolean blinking = true;

    private boolean composing;

    private boolean notifyEnabled = true;

    private boolean repaintEnabled = true;

    private boolean keepSelection;

    private boolean protectedText;

    private final Point location = new Point();

    public long getDot() {
        return dot;
    }

    /** Puts the caret at the offset; the selection collapses there. */
    public void setDot(long offset) {
        this.dot = offset;
        this.mark = offset;
    }

    /** Moves the caret to the offset; the mark stays, so the text between is selected. */
    public void moveDot(long offset) {
        this.dot = offset;
    }

    public long getMark() {
        return mark;
    }

    public long getAnchor() {
        return mark;
    }

    public long getPosition() {
        return dot;
    }

    public void setPosition(long offset) {
        setDot(offset);
    }

    public void moveTo(long offset) {
        setDot(offset);
    }

    /** Moves the caret to the offset; extend keeps the mark, so the selection grows to it. */
    public void moveTo(long offset, boolean extend) {
        if (extend) {
            moveDot(offset);
        } else {
            setDot(offset);
        }
    }

    /** The sheet the caret is in: a text view's caret has one text (0). */
    public int getSheetIndex() {
        return 0;
    }

    // The selected ranges ({start, end} pairs) of a multiple selection; kept and given back.
    private long[] ranges;

    public long[] getRanges() {
        return ranges == null ? new long[]{mark, dot} : (long[]) ranges.clone();
    }

    public void setRanges(long[] ranges) {
        this.ranges = ranges == null ? null : (long[]) ranges.clone();
    }

    /** Selects the cells (offsets): from the first to the last. */
    public void setSelection(long[] cells) {
        if (cells != null && cells.length > 0) {
            setSelection(cells[0], cells[cells.length - 1]);
        }
    }

    public long getOffset() {
        return dot;
    }

    public void setOffset(long offset) {
        setDot(offset);
    }

    // The selection state of the text-box editor (kind and state as the layout sets them). Plain
    // stand-in: kept and given back.
    private Object selectionState;
    private byte selectionKind;

    /** The selection state set by setSelection(kind, state, notify), or null. */
    public Object getSelection() {
        return selectionState;
    }

    public void setSelection(byte kind, Object state, boolean notify) {
        this.selectionKind = kind;
        this.selectionState = state;
    }

    /** Selects the text from start to end; the caret goes to the end. */
    public void setSelection(long start, long end) {
        this.mark = start;
        this.dot = end;
    }

    public void setEndPosition(long offset) {
        this.endPosition = offset;
    }

    public long getEndPosition() {
        return endPosition;
    }

    /** The caret's place in the view, in pixels. */
    public Point getLocation() {
        return new Point(location);
    }

    public void setLocation(int x, int y) {
        location.setLocation(x, y);
    }

    /** Brings the caret up to date after the text changed. */
    public void update() {
        if (dot < 0) {
            dot = 0;
        }
        if (mark < 0) {
            mark = 0;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelectionVisible() {
        return selectionVisible;
    }

    public void setSelectionVisible(boolean selectionVisible) {
        this.selectionVisible = selectionVisible;
    }

    public boolean isBlinking() {
        return blinking;
    }

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
    }

    public boolean isComposing() {
        return composing;
    }

    public void setComposing(boolean composing) {
        this.composing = composing;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public boolean isRepaintEnabled() {
        return repaintEnabled;
    }

    public void setRepaintEnabled(boolean repaintEnabled) {
        this.repaintEnabled = repaintEnabled;
    }

    public boolean isKeepSelection() {
        return keepSelection;
    }

    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    public boolean isProtected() {
        return protectedText;
    }

    public void setProtected(boolean protectedText) {
        this.protectedText = protectedText;
    }

    private boolean locateMode;

    private boolean suspended;

    /** In locate mode a click only places the caret and selects nothing. */
    public void setLocateMode(boolean locateMode) {
        this.locateMode = locateMode;
    }

    public boolean isLocateMode() {
        return locateMode;
    }

    /** A suspended caret neither blinks nor follows changes. */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public long getCursorPos() {
        return dot;
    }

    /** Puts the mark at the offset; the caret stays, so the text between is selected. */
    public void anchorAt(long offset) {
        this.mark = offset;
    }

    /** Selection changes repaint at once (setRepaintEnabled). */
    public void setAutoRefresh(boolean on) {
        setRepaintEnabled(on);
    }

    /** The caret position (the dot). */
    public long getCaretPosition() {
        return getDot();
    }

    /** Clears the selection: no ranges, the mark goes to the caret. */
    public void resetSelection() {
        ranges = null;
        setSelection(getDot(), getDot());
    }

    /** Whether several ranges are selected (setSelection with add). */
    public boolean hasRanges() {
        return ranges != null;
    }

    /** Selects start .. end; add keeps the ranges selected before and adds this one. */
    public void setSelection(long start, long end, boolean add) {
        if (add && (ranges != null || getDot() != getMark())) {
            long[] old = ranges != null ? ranges : new long[] { getMark(), getDot() };
            long[] grown = new long[old.length + 2];
            System.arraycopy(old, 0, grown, 0, old.length);
            grown[old.length] = start;
            grown[old.length + 1] = end;
            ranges = grown;
        }
        setSelection(start, end);
    }

    private final State state = new State();

    /** The flags of the caret's editing state. */
    public State getState() {
        return state;
    }

    public static final class State {
        private int flags;

        public void setFlag(int flag) {
            flags |= flag;
        }

        public void clearFlag(int flag) {
            flags &= ~flag;
        }

        public boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }
    }

    /** The offset of the pane the caret is in (a table cell's pane) from the view; the plain text has none. */
    public java.awt.geom.Point2D.Float getPaneOffset() {
        return new java.awt.geom.Point2D.Float(0, 0);
    }

    /** The side of the position the caret leans to (0: before). */
    public int getBias() {
        return 0;
    }

    /** The caret's rectangle at the position into rect (the plain-text layout: one line at the view's top). */
    public app.model.view.geom.Rect getBounds(long position, int bias, app.model.view.geom.Rect rect) {
        app.model.view.geom.Rect r = rect != null ? rect : app.model.view.geom.Rect.obtain();
        r.setBounds(0, 0, 1, 16);
        return r;
    }

    /** Lets go of the object anchored at the offset (an in-line object whose wrapping changes). */
    public void clearAnchor(long offset) {
        if (getDot() == offset) {
            setDot(offset);
        }
    }
    /**
     * Inserts the macro control being drawn at the caret. Stand-in: the macro controls (their engine
     * and the text objects holding them) are not in this tree, so nothing is inserted.
     */
    public void insertMacroComponent() {
    }
    // Member callers use that the class lacked (was a generated stand-in)
    /** The selected ranges (getRanges) as a Vector of long[] {start, end} pairs. */
    public java.util.Vector getSelectionRanges() {
        java.util.Vector v = new java.util.Vector();
        long[] r = getRanges();
        for (int i = 0; i + 1 < r.length; i += 2) {
            v.add(new long[] {r[i], r[i + 1]});
        }
        return v;
    }

    /** The table the caret stands in, null outside a table (the plain-text model holds no tables). */
    public TableCaret getTable() {
        return null;
    }

    /** The caret in a table: its cell selection. */
    public interface TableCaret {

        CellSelection getSelection();

        /** The selected cells of the table. */
        interface CellSelection {

            /** Selects the cell of the index (-1: none). */
            void select(int cell);
        }
    }
}
