/*
 * Carries a paragraph's left and right indents and its spacing before and after as four parallel
 * groups of five fields. Each group has an auto flag, a uses-size flag, two alternative values and
 * a changed flag. Every member is a plain getter or setter with no checks and no side effects. No
 * setter touches another field, so the caller keeps each group's flags and values consistent
 * itself.
 */
package app.data.format;

/**
 * The indents (left, right: a size or a count of characters) and the spacing (before, after: a
 * size or a count of lines) of a paragraph, each with its auto flag and a flag telling that it was
 * changed (only changed values are applied).
 */
public class ParagraphAttributes {

    /**
     * In the left group, leftSize and leftChars are both kept side by side. leftUsesSize only
     * records which of them stands for the indent, and neither value is cleared when the other is
     * set.
     */
    private boolean leftAuto;
    private boolean leftUsesSize;
    private float leftSize;
    private float leftChars;
    private boolean leftChanged;
    /**
     * The right group works like the left one: rightUsesSize chooses between rightSize and the
     * character count in rightChars.
     */
    private boolean rightAuto;
    private boolean rightUsesSize;
    private float rightSize;
    private float rightChars;
    private boolean rightChanged;
    /**
     * In the spacing groups the alternative to the size is a count of lines. beforeLines and
     * afterLines hold that count, and the uses-size flag picks between the size and the lines.
     */
    private boolean beforeAuto;
    private boolean beforeUsesSize;
    private float beforeSize;
    private float beforeLines;
    private boolean beforeChanged;
    private boolean afterAuto;
    private boolean afterUsesSize;
    private float afterSize;
    private float afterLines;
    private boolean afterChanged;

    /**
     * A new instance has every flag false and every value 0, so no group counts as changed until a
     * caller sets its changed flag.
     */
    public ParagraphAttributes() {
    }

    public boolean isLeftAuto() {
        return leftAuto;
    }

    public void setLeftAuto(boolean leftAuto) {
        this.leftAuto = leftAuto;
    }

    public boolean isLeftUsesSize() {
        return leftUsesSize;
    }

    public void setLeftUsesSize(boolean leftUsesSize) {
        this.leftUsesSize = leftUsesSize;
    }

    public float getLeftSize() {
        return leftSize;
    }

    /**
     * Setting a value does not mark the group as changed. setLeftChanged must be called separately
     * for the new size to be taken up.
     */
    public void setLeftSize(float leftSize) {
        this.leftSize = leftSize;
    }

    public float getLeftChars() {
        return leftChars;
    }

    public void setLeftChars(float leftChars) {
        this.leftChars = leftChars;
    }

    public boolean isLeftChanged() {
        return leftChanged;
    }

    /**
     * leftChanged is set only through this setter. It stays true until a caller resets it, even if
     * the values later go back to what they were.
     */
    public void setLeftChanged(boolean leftChanged) {
        this.leftChanged = leftChanged;
    }

    public boolean isRightAuto() {
        return rightAuto;
    }

    public void setRightAuto(boolean rightAuto) {
        this.rightAuto = rightAuto;
    }

    public boolean isRightUsesSize() {
        return rightUsesSize;
    }

    public void setRightUsesSize(boolean rightUsesSize) {
        this.rightUsesSize = rightUsesSize;
    }

    public float getRightSize() {
        return rightSize;
    }

    public void setRightSize(float rightSize) {
        this.rightSize = rightSize;
    }

    public float getRightChars() {
        return rightChars;
    }

    public void setRightChars(float rightChars) {
        this.rightChars = rightChars;
    }

    public boolean isRightChanged() {
        return rightChanged;
    }

    public void setRightChanged(boolean rightChanged) {
        this.rightChanged = rightChanged;
    }

    public boolean isBeforeAuto() {
        return beforeAuto;
    }

    public void setBeforeAuto(boolean beforeAuto) {
        this.beforeAuto = beforeAuto;
    }

    public boolean isBeforeUsesSize() {
        return beforeUsesSize;
    }

    public void setBeforeUsesSize(boolean beforeUsesSize) {
        this.beforeUsesSize = beforeUsesSize;
    }

    public float getBeforeSize() {
        return beforeSize;
    }

    /**
     * Like the other value setters, this does not raise beforeChanged and does not switch
     * beforeUsesSize to the size.
     */
    public void setBeforeSize(float beforeSize) {
        this.beforeSize = beforeSize;
    }

    public float getBeforeLines() {
        return beforeLines;
    }

    public void setBeforeLines(float beforeLines) {
        this.beforeLines = beforeLines;
    }

    public boolean isBeforeChanged() {
        return beforeChanged;
    }

    public void setBeforeChanged(boolean beforeChanged) {
        this.beforeChanged = beforeChanged;
    }

    public boolean isAfterAuto() {
        return afterAuto;
    }

    public void setAfterAuto(boolean afterAuto) {
        this.afterAuto = afterAuto;
    }

    public boolean isAfterUsesSize() {
        return afterUsesSize;
    }

    public void setAfterUsesSize(boolean afterUsesSize) {
        this.afterUsesSize = afterUsesSize;
    }

    public float getAfterSize() {
        return afterSize;
    }

    public void setAfterSize(float afterSize) {
        this.afterSize = afterSize;
    }

    public float getAfterLines() {
        return afterLines;
    }

    public void setAfterLines(float afterLines) {
        this.afterLines = afterLines;
    }

    public boolean isAfterChanged() {
        return afterChanged;
    }

    /**
     * afterChanged is independent of afterAuto, so a group can be marked changed while it is still
     * on auto.
     */
    public void setAfterChanged(boolean afterChanged) {
        this.afterChanged = afterChanged;
    }
}
