/*
 * Stores a border pattern number and seven line groups (outer, inner, top, bottom, left, right and
 * diagonal), each made of an enabled flag, an int style, a colour and a float width. No accessor
 * validates or derives anything, and each setter writes one field. reset() writes the same values
 * the fields take by Java default, so a reset object matches a newly built BorderSpec, and clone()
 * gives a shallow field copy that includes any subclass's fields.
 */
package app.solid.image.style;

import java.awt.Color;

/**
 * The border chosen in a format dialog: the pattern (which preset of lines), and for the outer
 * and inner lines of a range, each edge and the diagonal: whether it is drawn, its line style,
 * color (null: automatic) and width in points.
 */
public class BorderSpec implements Cloneable {
    /**
     * Starts at 0, the value reset() restores.
     */
    private int pattern;
    /**
     * No initializers: enabled flags start false, styles 0, colours null and widths 0 in a new
     * object.
     */
    private boolean outerEnabled;
    private int outerStyle;
    private Color outerColor;
    private float outerWidth;
    private boolean innerEnabled;
    private int innerStyle;
    private Color innerColor;
    private float innerWidth;
    private boolean topEnabled;
    private int topStyle;
    private Color topColor;
    private float topWidth;
    private boolean bottomEnabled;
    private int bottomStyle;
    private Color bottomColor;
    private float bottomWidth;
    private boolean leftEnabled;
    private int leftStyle;
    private Color leftColor;
    private float leftWidth;
    private boolean rightEnabled;
    private int rightStyle;
    private Color rightColor;
    private float rightWidth;
    private boolean diagonalEnabled;
    private int diagonalStyle;
    private Color diagonalColor;
    private float diagonalWidth;

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /** Clears every setting: no pattern, no line drawn. */
    public void reset() {
        // Every value set here equals its field's default, so after reset() the object holds the
        // same values as a new BorderSpec; fields declared in a subclass are not touched.
        pattern = 0;
        outerEnabled = false;
        outerStyle = 0;
        outerColor = null;
        outerWidth = 0f;
        innerEnabled = false;
        innerStyle = 0;
        innerColor = null;
        innerWidth = 0f;
        topEnabled = false;
        topStyle = 0;
        topColor = null;
        topWidth = 0f;
        bottomEnabled = false;
        bottomStyle = 0;
        bottomColor = null;
        bottomWidth = 0f;
        leftEnabled = false;
        leftStyle = 0;
        leftColor = null;
        leftWidth = 0f;
        rightEnabled = false;
        rightStyle = 0;
        rightColor = null;
        rightWidth = 0f;
        // The single diagonal group is cleared the same way as the edges.
        diagonalEnabled = false;
        diagonalStyle = 0;
        diagonalColor = null;
        diagonalWidth = 0f;
    }

    public boolean isOuterEnabled() {
        return outerEnabled;
    }

    public void setOuterEnabled(boolean enabled) {
        this.outerEnabled = enabled;
    }

    /**
     * An int code passed through unchanged; nothing here maps it to a drawing style.
     */
    public int getOuterStyle() {
        return outerStyle;
    }

    public void setOuterStyle(int style) {
        this.outerStyle = style;
    }

    /**
     * Null means automatic by the class rule, and reset() returns it to null.
     */
    public Color getOuterColor() {
        return outerColor;
    }

    public void setOuterColor(Color color) {
        this.outerColor = color;
    }

    /**
     * In points, stored as given with no range check; 0 after reset().
     */
    public float getOuterWidth() {
        return outerWidth;
    }

    public void setOuterWidth(float width) {
        this.outerWidth = width;
    }

    public boolean isInnerEnabled() {
        return innerEnabled;
    }

    public void setInnerEnabled(boolean enabled) {
        this.innerEnabled = enabled;
    }

    public int getInnerStyle() {
        return innerStyle;
    }

    public void setInnerStyle(int style) {
        this.innerStyle = style;
    }

    public Color getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(Color color) {
        this.innerColor = color;
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    public void setInnerWidth(float width) {
        this.innerWidth = width;
    }

    /**
     * The edge groups are independent of the outer and inner groups: enabling one leaves the
     * others unchanged.
     */
    public boolean isTopEnabled() {
        return topEnabled;
    }

    public void setTopEnabled(boolean enabled) {
        this.topEnabled = enabled;
    }

    public int getTopStyle() {
        return topStyle;
    }

    public void setTopStyle(int style) {
        this.topStyle = style;
    }

    public Color getTopColor() {
        return topColor;
    }

    public void setTopColor(Color color) {
        this.topColor = color;
    }

    public float getTopWidth() {
        return topWidth;
    }

    public void setTopWidth(float width) {
        this.topWidth = width;
    }

    public boolean isBottomEnabled() {
        return bottomEnabled;
    }

    public void setBottomEnabled(boolean enabled) {
        this.bottomEnabled = enabled;
    }

    public int getBottomStyle() {
        return bottomStyle;
    }

    public void setBottomStyle(int style) {
        this.bottomStyle = style;
    }

    public Color getBottomColor() {
        return bottomColor;
    }

    public void setBottomColor(Color color) {
        this.bottomColor = color;
    }

    public float getBottomWidth() {
        return bottomWidth;
    }

    public void setBottomWidth(float width) {
        this.bottomWidth = width;
    }

    public boolean isLeftEnabled() {
        return leftEnabled;
    }

    public void setLeftEnabled(boolean enabled) {
        this.leftEnabled = enabled;
    }

    public int getLeftStyle() {
        return leftStyle;
    }

    public void setLeftStyle(int style) {
        this.leftStyle = style;
    }

    public Color getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(Color color) {
        this.leftColor = color;
    }

    public float getLeftWidth() {
        return leftWidth;
    }

    public void setLeftWidth(float width) {
        this.leftWidth = width;
    }

    public boolean isRightEnabled() {
        return rightEnabled;
    }

    public void setRightEnabled(boolean enabled) {
        this.rightEnabled = enabled;
    }

    public int getRightStyle() {
        return rightStyle;
    }

    public void setRightStyle(int style) {
        this.rightStyle = style;
    }

    public Color getRightColor() {
        return rightColor;
    }

    public void setRightColor(Color color) {
        this.rightColor = color;
    }

    public float getRightWidth() {
        return rightWidth;
    }

    public void setRightWidth(float width) {
        this.rightWidth = width;
    }

    /**
     * Only one diagonal exists here; BorderFormat keeps separate left and right diagonal settings
     * beside it.
     */
    public boolean isDiagonalEnabled() {
        return diagonalEnabled;
    }

    public void setDiagonalEnabled(boolean enabled) {
        this.diagonalEnabled = enabled;
    }

    public int getDiagonalStyle() {
        return diagonalStyle;
    }

    public void setDiagonalStyle(int style) {
        this.diagonalStyle = style;
    }

    public Color getDiagonalColor() {
        return diagonalColor;
    }

    public void setDiagonalColor(Color color) {
        this.diagonalColor = color;
    }

    public float getDiagonalWidth() {
        return diagonalWidth;
    }

    /**
     * Stored as given; reset() sets it back to 0.
     */
    public void setDiagonalWidth(float width) {
        this.diagonalWidth = width;
    }

    /**
     * Object.clone copies every field, including those a subclass adds, and the Color fields are
     * shared, which cannot matter because java.awt.Color is immutable. Callers must cast the
     * returned Object.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if Object.clone throws, which it does only for classes that do not
            // implement Cloneable.
            return null;
        }
    }
}
