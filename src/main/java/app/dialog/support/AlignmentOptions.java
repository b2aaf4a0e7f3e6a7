package app.dialog.support;

/** The position options of a picture or shape as the position tab (AlignmentPanel) reads and writes them: indexes, states, values and what was changed. */
public interface AlignmentOptions {

	int getReferenceIndex();

	void setReferenceIndex(int value);

	int getHorizontalIndex();

	void setHorizontalIndex(int value);

	int getVerticalIndex();

	void setVerticalIndex(int value);

	int getWrapIndex();

	void setWrapIndex(int value);

	int getLockState();

	void setLockState(int value);

	int getOverlapState();

	void setOverlapState(int value);

	int getCellFormatState();

	void setCellFormatState(int value);

	int getMoveWithText();

	void setMoveWithText(int value);

	float getLeftValue();

	void setLeftValue(float value);

	float getRightValue();

	void setRightValue(float value);

	float getBottomValue();

	void setBottomValue(float value);

	boolean isBottomDirty();

	void setBottomDirty(boolean dirty);

	boolean isCellFormatDirty();

	void setCellFormatDirty(boolean dirty);

	boolean isHorizontalDirty();

	void setHorizontalDirty(boolean dirty);

	boolean isLeftDirty();

	void setLeftDirty(boolean dirty);

	boolean isLockDirty();

	void setLockDirty(boolean dirty);

	boolean isMoveWithTextDirty();

	void setMoveWithTextDirty(boolean dirty);

	boolean isOverlapDirty();

	void setOverlapDirty(boolean dirty);

	boolean isReferenceDirty();

	void setReferenceDirty(boolean dirty);

	boolean isVerticalDirty();

	void setVerticalDirty(boolean dirty);

	boolean isWrapDirty();

	void setWrapDirty(boolean dirty);

	/** Whether a left value is given (not left empty for mixed objects). */
	boolean hasTextValue();

	/** Whether a bottom (vertical) value is given. */
	boolean hasBottomText();

	void setLeftEmpty(boolean empty);

	void setBottomEmpty(boolean empty);

	/** Whether all the objects of the selection are edited. */
	boolean isWholeSelection();

	/** Whether the vertical position applies to the whole of the objects. */
	boolean isVerticalWhole();
}
