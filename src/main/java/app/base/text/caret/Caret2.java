package app.base.text.caret;

import java.awt.Point;

/**
 * The caret of a text view: the dot (where typing goes) and the mark (the other end of the
 * selection) as offsets into the text, and how the caret shows.
 * <p>
 * Stand-in: it keeps the positions and flags set on it; drawing belongs to the view.
 */
public class Caret2 {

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
}
