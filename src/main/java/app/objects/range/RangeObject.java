/*
 * Holds a range descriptor, the application system it belongs to and display properties: wrapping,
 * margins, paddings, alignment, view and fit modes, visibility and freezing. The system and range
 * are fixed when the object is made. Every other property is a plain field that its setter
 * overwrites without checks and its getter returns unchanged.
 */
package app.objects.range;

import app.system.AppSystem;
import emo.doors.model.RangeDescriptor;

/**
 * STAND-IN: the range object a formula puts in its cell (code 800 of FormulaDispatcher): the range and
 * its display properties, kept and given back as set (its drawing is not in this tree).
 */
public class RangeObject {

    private final AppSystem system;
    private final RangeDescriptor range;
    private boolean wrapped;
    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private int alignment;
    private int viewMode;
    private int leftPadding;
    private int rightPadding;
    private int fitMode;
    /**
     * Starts true, so a new object counts as visible until setVisible(false) is called; the other
     * flag starts false and every number starts at 0.
     */
    private boolean visible = true;
    private boolean frozen;

    /**
     * Both arguments are kept as given, null included; neither is copied nor checked.
     */
    public RangeObject(AppSystem system, RangeDescriptor range) {
        this.system = system;
        this.range = range;
    }

    /**
     * No accessor below checks its value, so a negative margin or an unknown mode number is stored
     * and returned as is.
     */
    public AppSystem getSystem() { return system; }
    public RangeDescriptor getRange() { return range; }
    public boolean isWrapped() { return wrapped; }
    public void setWrapped(boolean wrapped) { this.wrapped = wrapped; }
    public int getTopMargin() { return topMargin; }
    public void setTopMargin(int topMargin) { this.topMargin = topMargin; }
    public int getLeftMargin() { return leftMargin; }
    public void setLeftMargin(int leftMargin) { this.leftMargin = leftMargin; }
    public int getRightMargin() { return rightMargin; }
    public void setRightMargin(int rightMargin) { this.rightMargin = rightMargin; }
    public int getAlignment() { return alignment; }
    public void setAlignment(int alignment) { this.alignment = alignment; }
    public int getViewMode() { return viewMode; }
    public void setViewMode(int viewMode) { this.viewMode = viewMode; }
    public int getLeftPadding() { return leftPadding; }
    public void setLeftPadding(int leftPadding) { this.leftPadding = leftPadding; }
    public int getRightPadding() { return rightPadding; }
    public void setRightPadding(int rightPadding) { this.rightPadding = rightPadding; }
    public int getFitMode() { return fitMode; }
    public void setFitMode(int fitMode) { this.fitMode = fitMode; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isFrozen() { return frozen; }
    public void setFrozen(boolean frozen) { this.frozen = frozen; }
}
