/*
 * Holds the layout values a dialog edits for a selection as plain fields, each read and written
 * through a getter and setter pair with no range checks, conversion or side effects. Every value
 * has a separate flag (the Dirty or Changed setters), so setting a value never marks it changed
 * and a caller must set both. The four distances also carry an unset flag. apply only records that
 * it ran, which isApplied then reports.
 */
package app.dialog.format;

/**
 * The settings the advanced layout dialog (AdvancedFormatDialog) edits: the position options
 * (AlignmentOptions) and the text wrapping settings (WrapSettings) of the selected pictures or shapes,
 * each value with whether it was changed. apply writes them back: the owner of the dialog overrides it
 * (this base keeps that it was applied).
 */
public class FormatCallback implements app.dialog.support.AlignmentOptions, app.draw.wrap.WrapSettings {

	private int wrapMode;
	/**
	 * Only apply sets this and nothing in the class clears it, so an instance that is reused keeps
	 * reporting true after its first apply.
	 */
	private boolean applied;

	/** The text wrapping of the objects (6: in line with the text, no position). */
	public int getWrapMode() {
		return wrapMode;
	}

	public void setWrapMode(int wrapMode) {
		this.wrapMode = wrapMode;
	}

	/** Writes the settings back to the objects. */
	public void apply() {
		// A subclass that overrides apply without calling super.apply leaves isApplied false.
		applied = true;
	}

	public boolean isApplied() {
		return applied;
	}

	/**
	 * Starts at -1 rather than 0, as do horizontalIndex, verticalIndex and wrapIndex, so reading
	 * before any set gives -1; nothing restores -1 after a set.
	 */
	private int referenceIndex = -1;

	public int getReferenceIndex() {
		return referenceIndex;
	}

	public void setReferenceIndex(int value) {
		// Takes any int as given; a value outside the caller's choices is stored unchanged.
		this.referenceIndex = value;
	}

	private int horizontalIndex = -1;

	public int getHorizontalIndex() {
		return horizontalIndex;
	}

	public void setHorizontalIndex(int value) {
		this.horizontalIndex = value;
	}

	private int verticalIndex = -1;

	public int getVerticalIndex() {
		return verticalIndex;
	}

	public void setVerticalIndex(int value) {
		this.verticalIndex = value;
	}

	private int wrapIndex = -1;

	public int getWrapIndex() {
		return wrapIndex;
	}

	public void setWrapIndex(int value) {
		this.wrapIndex = value;
	}

	/**
	 * These four states are ints, not booleans, and start at 0; they are stored and returned
	 * exactly as given.
	 */
	private int lockState;

	public int getLockState() {
		return lockState;
	}

	public void setLockState(int value) {
		this.lockState = value;
	}

	private int overlapState;

	public int getOverlapState() {
		return overlapState;
	}

	public void setOverlapState(int value) {
		this.overlapState = value;
	}

	private int cellFormatState;

	public int getCellFormatState() {
		return cellFormatState;
	}

	public void setCellFormatState(int value) {
		this.cellFormatState = value;
	}

	private int moveWithText;

	public int getMoveWithText() {
		return moveWithText;
	}

	public void setMoveWithText(int value) {
		this.moveWithText = value;
	}

	/**
	 * leftValue goes with leftDirty and leftEmpty, and bottomValue with bottomDirty and
	 * bottomEmpty; rightValue has neither flag.
	 */
	private float leftValue;

	public float getLeftValue() {
		return leftValue;
	}

	public void setLeftValue(float value) {
		// Leaves leftDirty as it was: for example, setLeftValue(2.5f) alone still reports
		// isLeftDirty false.
		this.leftValue = value;
	}

	private float rightValue;

	public float getRightValue() {
		return rightValue;
	}

	public void setRightValue(float value) {
		this.rightValue = value;
	}

	private float bottomValue;

	public float getBottomValue() {
		return bottomValue;
	}

	public void setBottomValue(float value) {
		this.bottomValue = value;
	}

	/**
	 * Every Dirty flag starts false and changes only through its own setter, independent of the
	 * value it goes with.
	 */
	private boolean bottomDirty;

	public boolean isBottomDirty() {
		return bottomDirty;
	}

	public void setBottomDirty(boolean dirty) {
		this.bottomDirty = dirty;
	}

	private boolean cellFormatDirty;

	public boolean isCellFormatDirty() {
		return cellFormatDirty;
	}

	public void setCellFormatDirty(boolean dirty) {
		this.cellFormatDirty = dirty;
	}

	private boolean horizontalDirty;

	public boolean isHorizontalDirty() {
		return horizontalDirty;
	}

	public void setHorizontalDirty(boolean dirty) {
		this.horizontalDirty = dirty;
	}

	private boolean leftDirty;

	public boolean isLeftDirty() {
		return leftDirty;
	}

	public void setLeftDirty(boolean dirty) {
		this.leftDirty = dirty;
	}

	private boolean lockDirty;

	public boolean isLockDirty() {
		return lockDirty;
	}

	public void setLockDirty(boolean dirty) {
		this.lockDirty = dirty;
	}

	private boolean moveWithTextDirty;

	public boolean isMoveWithTextDirty() {
		return moveWithTextDirty;
	}

	public void setMoveWithTextDirty(boolean dirty) {
		this.moveWithTextDirty = dirty;
	}

	private boolean overlapDirty;

	public boolean isOverlapDirty() {
		return overlapDirty;
	}

	public void setOverlapDirty(boolean dirty) {
		this.overlapDirty = dirty;
	}

	private boolean referenceDirty;

	public boolean isReferenceDirty() {
		return referenceDirty;
	}

	public void setReferenceDirty(boolean dirty) {
		this.referenceDirty = dirty;
	}

	private boolean verticalDirty;

	public boolean isVerticalDirty() {
		return verticalDirty;
	}

	public void setVerticalDirty(boolean dirty) {
		this.verticalDirty = dirty;
	}

	private boolean wrapDirty;

	public boolean isWrapDirty() {
		return wrapDirty;
	}

	public void setWrapDirty(boolean dirty) {
		this.wrapDirty = dirty;
	}

	/**
	 * Stored as "empty" but read inverted, so on a new instance both hasTextValue and
	 * hasBottomText report true until the empty setters are called.
	 */
	private boolean leftEmpty;
	private boolean bottomEmpty;
	/**
	 * Unlike every other boolean here these two start true.
	 */
	private boolean wholeSelection = true;
	private boolean verticalWhole = true;

	public boolean hasTextValue() {
		// Returns the inverse of leftEmpty: setLeftEmpty(true) makes this false, and
		// setLeftEmpty(false) makes it true again.
		return !leftEmpty;
	}

	public boolean hasBottomText() {
		return !bottomEmpty;
	}

	public void setLeftEmpty(boolean empty) {
		leftEmpty = empty;
	}

	public void setBottomEmpty(boolean empty) {
		bottomEmpty = empty;
	}

	public boolean isWholeSelection() {
		return wholeSelection;
	}

	public void setWholeSelection(boolean whole) {
		wholeSelection = whole;
	}

	public boolean isVerticalWhole() {
		return verticalWhole;
	}

	public void setVerticalWhole(boolean whole) {
		verticalWhole = whole;
	}

	/**
	 * Each distance is a triple of value, changed and unset, each with its own setter and none of
	 * them affecting the others.
	 */
	private float topDistance;
	private boolean topDistanceChanged;
	/**
	 * Nothing keeps unset and changed apart: both may be true at once, and setting the distance
	 * clears neither.
	 */
	private boolean topDistanceUnset;

	public float getTopDistance() {
		return topDistance;
	}

	public void setTopDistance(float value) {
		// Stores the float as given, with no rounding or unit conversion.
		topDistance = value;
	}

	public boolean isTopDistanceChanged() {
		return topDistanceChanged;
	}

	public void setTopDistanceChanged(boolean changed) {
		topDistanceChanged = changed;
	}

	public boolean isTopDistanceUnset() {
		return topDistanceUnset;
	}

	public void setTopDistanceUnset(boolean unset) {
		topDistanceUnset = unset;
	}

	private float bottomDistance;
	private boolean bottomDistanceChanged;
	private boolean bottomDistanceUnset;

	public float getBottomDistance() {
		return bottomDistance;
	}

	public void setBottomDistance(float value) {
		bottomDistance = value;
	}

	public boolean isBottomDistanceChanged() {
		return bottomDistanceChanged;
	}

	public void setBottomDistanceChanged(boolean changed) {
		bottomDistanceChanged = changed;
	}

	public boolean isBottomDistanceUnset() {
		return bottomDistanceUnset;
	}

	public void setBottomDistanceUnset(boolean unset) {
		bottomDistanceUnset = unset;
	}

	private float leftDistance;
	private boolean leftDistanceChanged;
	private boolean leftDistanceUnset;

	public float getLeftDistance() {
		return leftDistance;
	}

	public void setLeftDistance(float value) {
		leftDistance = value;
	}

	public boolean isLeftDistanceChanged() {
		return leftDistanceChanged;
	}

	public void setLeftDistanceChanged(boolean changed) {
		leftDistanceChanged = changed;
	}

	public boolean isLeftDistanceUnset() {
		return leftDistanceUnset;
	}

	public void setLeftDistanceUnset(boolean unset) {
		leftDistanceUnset = unset;
	}

	private float rightDistance;
	private boolean rightDistanceChanged;
	private boolean rightDistanceUnset;

	public float getRightDistance() {
		return rightDistance;
	}

	public void setRightDistance(float value) {
		rightDistance = value;
	}

	public boolean isRightDistanceChanged() {
		return rightDistanceChanged;
	}

	public void setRightDistanceChanged(boolean changed) {
		rightDistanceChanged = changed;
	}

	public boolean isRightDistanceUnset() {
		return rightDistanceUnset;
	}

	public void setRightDistanceUnset(boolean unset) {
		rightDistanceUnset = unset;
	}

	/**
	 * wrapStyle and wrapText are separate from wrapMode and wrapIndex, and each has a changed flag
	 * but, unlike the distances, no unset flag.
	 */
	private int wrapStyle;
	private boolean wrapStyleChanged;

	public int getWrapStyle() {
		return wrapStyle;
	}

	public void setWrapStyle(int value) {
		wrapStyle = value;
	}

	public boolean isWrapStyleChanged() {
		return wrapStyleChanged;
	}

	public void setWrapStyleChanged(boolean changed) {
		// Like the other flags this starts false and is set only here, so a caller that sets the
		// style must also set this for the change to be reported.
		wrapStyleChanged = changed;
	}

	private int wrapText;
	private boolean wrapTextChanged;

	public int getWrapText() {
		return wrapText;
	}

	public void setWrapText(int value) {
		// Any int is kept as given; nothing here ties it to the wrap mode.
		wrapText = value;
	}

	public boolean isWrapTextChanged() {
		return wrapTextChanged;
	}

	public void setWrapTextChanged(boolean changed) {
		wrapTextChanged = changed;
	}

}
