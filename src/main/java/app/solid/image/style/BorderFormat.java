/*
 * Extends the dialog border holder with find-and-replace bookkeeping: two independent booleans per
 * side and per diagonal, from which the isXUnset methods derive the third case, plus separate
 * style, width and colour for the left and right diagonals. Every member is a plain store with no
 * checks. A setter of one flag never alters its partner, so changed and cleared can both be true
 * at once. The inherited reset() assigns only BorderSpec's own fields and leaves these untouched,
 * while the inherited clone() copies them shallowly, sharing the snapshot object.
 */
package app.solid.image.style;

import java.awt.Color;

/**
 * A border format of the find and replace panel: a BorderSpec with, for each of the four sides
 * and the two diagonals, whether its line was changed (set to the style, width and colour kept)
 * or cleared, or neither (unset: the find ignores it); the direction of the text the borders
 * belong to (1 and 3 mirror the bottom and right lines), how the format is applied and a kept
 * snapshot object.
 */
public class BorderFormat extends BorderSpec {

    private int direction;
    /**
     * Starts at 0 like any int, and setApplyMode leaves applyModeSet alone, so callers set both.
     */
    private int applyMode;
    private boolean applyModeSet;
    /**
     * Held as an opaque Object: nothing here reads it, and a clone refers to the same instance.
     */
    private Object snapshot;

    /**
     * Every flag starts false, so in a new object every side and diagonal is unset.
     */
    private boolean topChanged;
    private boolean topCleared;
    private boolean bottomChanged;
    private boolean bottomCleared;
    private boolean leftChanged;
    private boolean leftCleared;
    private boolean rightChanged;
    private boolean rightCleared;
    private boolean leftDiagonalChanged;
    private boolean leftDiagonalCleared;
    private boolean rightDiagonalChanged;
    private boolean rightDiagonalCleared;
    /**
     * The diagonal styles start at -1 and the widths at 0.5, unlike BorderSpec's single diagonal,
     * which starts at style 0 and width 0; the colours start null.
     */
    private int leftDiagonalStyle = -1;
    private float leftDiagonalWidth = 0.5F;
    private Color leftDiagonalColor;
    private int rightDiagonalStyle = -1;
    private float rightDiagonalWidth = 0.5F;
    private Color rightDiagonalColor;

    public BorderFormat() {
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getApplyMode() {
        return applyMode;
    }

    public void setApplyMode(int applyMode) {
        this.applyMode = applyMode;
    }

    public boolean isApplyModeSet() {
        return applyModeSet;
    }

    public void setApplyModeSet(boolean applyModeSet) {
        this.applyModeSet = applyModeSet;
    }

    public Object getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(Object snapshot) {
        this.snapshot = snapshot;
    }


    public boolean isTopChanged() {
        return topChanged;
    }

    public void setTopChanged(boolean changed) {
        this.topChanged = changed;
    }

    public boolean isTopCleared() {
        return topCleared;
    }

    public void setTopCleared(boolean cleared) {
        this.topCleared = cleared;
    }

    /** Neither changed nor cleared. */
    public boolean isTopUnset() {
        // With both flags set this is false, the same result as when only one of them is set.
        return !topChanged && !topCleared;
    }

    public boolean isBottomChanged() {
        return bottomChanged;
    }

    public void setBottomChanged(boolean changed) {
        this.bottomChanged = changed;
    }

    public boolean isBottomCleared() {
        return bottomCleared;
    }

    public void setBottomCleared(boolean cleared) {
        this.bottomCleared = cleared;
    }

    /** Neither changed nor cleared. */
    public boolean isBottomUnset() {
        return !bottomChanged && !bottomCleared;
    }

    public boolean isLeftChanged() {
        return leftChanged;
    }

    public void setLeftChanged(boolean changed) {
        this.leftChanged = changed;
    }

    public boolean isLeftCleared() {
        return leftCleared;
    }

    public void setLeftCleared(boolean cleared) {
        this.leftCleared = cleared;
    }

    /** Neither changed nor cleared. */
    public boolean isLeftUnset() {
        return !leftChanged && !leftCleared;
    }

    public boolean isRightChanged() {
        return rightChanged;
    }

    public void setRightChanged(boolean changed) {
        this.rightChanged = changed;
    }

    public boolean isRightCleared() {
        return rightCleared;
    }

    public void setRightCleared(boolean cleared) {
        this.rightCleared = cleared;
    }

    /** Neither changed nor cleared. */
    public boolean isRightUnset() {
        return !rightChanged && !rightCleared;
    }

    public boolean isLeftDiagonalChanged() {
        return leftDiagonalChanged;
    }

    public void setLeftDiagonalChanged(boolean changed) {
        this.leftDiagonalChanged = changed;
    }

    public boolean isLeftDiagonalCleared() {
        return leftDiagonalCleared;
    }

    public void setLeftDiagonalCleared(boolean cleared) {
        this.leftDiagonalCleared = cleared;
    }

    /** Neither changed nor cleared. */
    public boolean isLeftDiagonalUnset() {
        // Same rule for the diagonals, which are independent of BorderSpec's diagonalEnabled.
        return !leftDiagonalChanged && !leftDiagonalCleared;
    }

    public boolean isRightDiagonalChanged() {
        return rightDiagonalChanged;
    }

    public void setRightDiagonalChanged(boolean changed) {
        this.rightDiagonalChanged = changed;
    }

    public boolean isRightDiagonalCleared() {
        return rightDiagonalCleared;
    }

    public void setRightDiagonalCleared(boolean cleared) {
        this.rightDiagonalCleared = cleared;
    }

    /** Neither changed nor cleared. */
    public boolean isRightDiagonalUnset() {
        return !rightDiagonalChanged && !rightDiagonalCleared;
    }

    /**
     * Returns -1 until a style is set.
     */
    public int getLeftDiagonalStyle() {
        return leftDiagonalStyle;
    }

    public void setLeftDiagonalStyle(int style) {
        this.leftDiagonalStyle = style;
    }

    public float getLeftDiagonalWidth() {
        return leftDiagonalWidth;
    }

    /**
     * No range check: zero or negative widths are stored as given.
     */
    public void setLeftDiagonalWidth(float width) {
        this.leftDiagonalWidth = width;
    }

    public Color getLeftDiagonalColor() {
        return leftDiagonalColor;
    }

    public void setLeftDiagonalColor(Color color) {
        this.leftDiagonalColor = color;
    }

    public int getRightDiagonalStyle() {
        return rightDiagonalStyle;
    }

    public void setRightDiagonalStyle(int style) {
        this.rightDiagonalStyle = style;
    }

    public float getRightDiagonalWidth() {
        return rightDiagonalWidth;
    }

    public void setRightDiagonalWidth(float width) {
        this.rightDiagonalWidth = width;
    }

    public Color getRightDiagonalColor() {
        return rightDiagonalColor;
    }

    public void setRightDiagonalColor(Color color) {
        // Stored by reference; java.awt.Color is immutable, so a clone sharing it cannot see it
        // change.
        this.rightDiagonalColor = color;
    }
}
