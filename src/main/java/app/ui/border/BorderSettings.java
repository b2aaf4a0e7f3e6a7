/*
 * Holds two separate sets of border state that callers read and write through plain getters and
 * setters, with no checks and no notification. The first set is a line style for each of four cell
 * sides plus a shading value, all starting at -1. The second set is the page border: an on/off
 * flag, style, width and colour for each side, four distances, a measure mode, an apply-to value
 * and a mode. SettingsDialog reads the four distances and the measure mode to fill its fields and
 * writes them back when OK is pressed. clearBorders is the only method that changes more than one
 * field.
 */
package app.ui.border;

import java.awt.Color;

/**
 * The borders of a table cell: a line style per side (top, bottom, left, right; -1 none) and the
 * shading colour.
 */
public class BorderSettings {

    /**
     * Indexed by side 0 to 3. getLine and setLine pass the index straight through, so any other
     * side throws ArrayIndexOutOfBoundsException.
     */
    private final int[] lines = {-1, -1, -1, -1};
    /**
     * Stays -1 until setShading is called, and clearBorders does not reset it.
     */
    private int shading = -1;

    public int getLine(int side) {
        return lines[side];
    }

    public void setLine(int side, int style) {
        lines[side] = style;
    }

    public int getShading() {
        return shading;
    }

    public void setShading(int shading) {
        this.shading = shading;
    }

    // The page border panel (BorderStylePanel): per side on/off, style, width, colour; the
    // distances from the text (-1 not set), what the border applies to and the border mode

    private int topOffset = -1;
    /**
     * The four distances start at -1. SettingsDialog shows 24 for a -1 distance and stores
     * whatever its spinner holds (0 to 31) on OK.
     */
    private int rightOffset = -1;
    /**
     * Starts at -1, which is neither 0 nor 1. SettingsDialog treats every value other than 0 like
     * 1, so -1 selects its second entry.
     */
    private int measureMode = -1;
    private int leftOffset = -1;
    private int bottomOffset = -1;
    /**
     * The fields below keep Java defaults until set: 0 for the ints, 0.0 for the widths, false for
     * the flags and null for the colours. So a side style reads 0, not -1, until clearBorders or
     * its setter runs.
     */
    private int applyTo;
    private Color bottomColor;
    private boolean bottomEnabled;
    private int bottomStyle;
    private float bottomWidth;
    private Color leftColor;
    private boolean leftEnabled;
    private int leftStyle;
    private float leftWidth;
    private int mode;
    private Color rightColor;
    private boolean rightEnabled;
    private int rightStyle;
    private float rightWidth;
    private Color topColor;
    private boolean topEnabled;
    private int topStyle;
    private float topWidth;

    /** Turns every side off (no border). */
    public void clearBorders() {
        // Only the on/off flags, the four page styles and the cell lines are reset. Colours,
        // widths, distances, measure mode, apply-to, mode and shading keep their values.
        topEnabled = false;
        bottomEnabled = false;
        leftEnabled = false;
        rightEnabled = false;
        // The chained assignment gives all four page side styles -1 in one statement.
        topStyle = bottomStyle = leftStyle = rightStyle = -1;
        // Bound by lines.length, so every cell side (four) goes back to -1, matching the initial
        // array.
        for (int side = 0; side < lines.length; side++) {
            lines[side] = -1;
        }
    }

    public int getApplyTo() {
        return applyTo;
    }

    public Color getBottomColor() {
        return bottomColor;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public int getBottomStyle() {
        return bottomStyle;
    }

    public float getBottomWidth() {
        return bottomWidth;
    }

    public Color getLeftColor() {
        return leftColor;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getLeftStyle() {
        return leftStyle;
    }

    public float getLeftWidth() {
        return leftWidth;
    }

    public int getMeasureMode() {
        return measureMode;
    }

    public int getMode() {
        return mode;
    }

    public Color getRightColor() {
        return rightColor;
    }

    public int getRightOffset() {
        return rightOffset;
    }

    public int getRightStyle() {
        return rightStyle;
    }

    public float getRightWidth() {
        return rightWidth;
    }

    public Color getTopColor() {
        return topColor;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public int getTopStyle() {
        return topStyle;
    }

    public float getTopWidth() {
        return topWidth;
    }

    public boolean isBottomEnabled() {
        return bottomEnabled;
    }

    public boolean isLeftEnabled() {
        return leftEnabled;
    }

    public boolean isRightEnabled() {
        return rightEnabled;
    }

    public boolean isTopEnabled() {
        return topEnabled;
    }

    public void setApplyTo(int applyTo) {
        this.applyTo = applyTo;
    }

    public void setBottomColor(Color bottomColor) {
        this.bottomColor = bottomColor;
    }

    public void setBottomEnabled(boolean bottomEnabled) {
        this.bottomEnabled = bottomEnabled;
    }

    public void setBottomStyle(int bottomStyle) {
        this.bottomStyle = bottomStyle;
    }

    public void setBottomWidth(float bottomWidth) {
        this.bottomWidth = bottomWidth;
    }

    public void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
    }

    public void setLeftEnabled(boolean leftEnabled) {
        this.leftEnabled = leftEnabled;
    }

    public void setLeftStyle(int leftStyle) {
        this.leftStyle = leftStyle;
    }

    public void setLeftWidth(float leftWidth) {
        this.leftWidth = leftWidth;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
    }

    public void setRightEnabled(boolean rightEnabled) {
        this.rightEnabled = rightEnabled;
    }

    public void setRightStyle(int rightStyle) {
        this.rightStyle = rightStyle;
    }

    public void setRightWidth(float rightWidth) {
        this.rightWidth = rightWidth;
    }

    public void setTopColor(Color topColor) {
        this.topColor = topColor;
    }

    public void setTopEnabled(boolean topEnabled) {
        this.topEnabled = topEnabled;
    }

    public void setTopStyle(int topStyle) {
        this.topStyle = topStyle;
    }

    public void setTopWidth(float topWidth) {
        this.topWidth = topWidth;
    }


    /**
     * Stored without range checks, so -1 can be written back here to mean not set again.
     */
    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
    }

    public void setLeftOffset(int offset) {
        this.leftOffset = offset;
    }

    public void setRightOffset(int offset) {
        this.rightOffset = offset;
    }

    /** 0: the distances are measured from the text, 1 from the page edge. */
    public void setMeasureMode(int mode) {
        this.measureMode = mode;
    }
}
