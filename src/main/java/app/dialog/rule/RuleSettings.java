/*
 * Holds a paragraph's indent and tab settings in plain fields. The twelve-argument constructor
 * sets all of them except vertical, hanging and startPosition, which stay false, false and 0 until
 * their setters are called. The no-argument constructor leaves every field at its default.
 */
package app.dialog.rule;

/**
 * The indent and tab settings of a paragraph as the ruler dialog (RuleDialog) gives them.
 */
public class RuleSettings {

    private float leftGap;
    private float firstIndent;
    private float firstSpacing;
    private float rightGap;
    private float leftIndent;
    private float leftSpacing;
    /**
     * RuleDialog.createVerticalSettings always passes 0 here; only horizontal settings carry
     * another type.
     */
    private int type;
    private int formatType;
    private float defaultTab;
    private float tabSize;
    private int textDirection;
    private boolean rotate;
    /**
     * Neither RuleDialog factory sets this; only setVertical changes it from false.
     */
    private boolean vertical;
    /**
     * Of the two RuleDialog factories, only createVerticalSettings sets this.
     */
    private boolean hanging;
    private int startPosition;

    /**
     * Every float is 0, every int 0 and every boolean false until set.
     */
    public RuleSettings() {
    }

    /**
     * The argument order matches the order of the fields, which both RuleDialog factories depend
     * on.
     */
    public RuleSettings(float leftGap, float firstIndent, float firstSpacing, float rightGap, float leftIndent,
            float leftSpacing, int type, int formatType, float defaultTab, float tabSize, int textDirection, boolean rotate) {
        this.leftGap = leftGap;
        this.firstIndent = firstIndent;
        this.firstSpacing = firstSpacing;
        this.rightGap = rightGap;
        this.leftIndent = leftIndent;
        this.leftSpacing = leftSpacing;
        this.type = type;
        this.formatType = formatType;
        this.defaultTab = defaultTab;
        this.tabSize = tabSize;
        this.textDirection = textDirection;
        this.rotate = rotate;
    }

    public float getLeftGap() { return leftGap; }
    public float getFirstIndent() { return firstIndent; }
    public float getFirstSpacing() { return firstSpacing; }
    public float getRightGap() { return rightGap; }
    public float getLeftIndent() { return leftIndent; }
    public float getLeftSpacing() { return leftSpacing; }
    public int getType() { return type; }
    public int getFormatType() { return formatType; }
    public float getDefaultTab() { return defaultTab; }
    public float getTabSize() { return tabSize; }
    public int getTextDirection() { return textDirection; }
    public boolean isRotate() { return rotate; }

    public boolean isVertical() { return vertical; }
    public void setVertical(boolean vertical) { this.vertical = vertical; }

    /** Vertical settings only: true for a hanging (first line) indent. */
    public boolean isHanging() { return hanging; }
    public void setHanging(boolean hanging) { this.hanging = hanging; }

    /** The ruler position the settings start from (by the view's skin). */
    public int getStartPosition() { return startPosition; }
    public void setStartPosition(int startPosition) { this.startPosition = startPosition; }
}
