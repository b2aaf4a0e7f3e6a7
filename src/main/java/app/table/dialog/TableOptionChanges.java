/*
 * Carries the table options dialog's choices to its owner as value-and-flag pairs. Every setter
 * writes only its own field, so storing a value does not mark it changed; the caller sets the
 * matching flag separately. A fresh instance holds zero margins and spacing with every flag false,
 * so it reports nothing changed.
 */
package app.table.dialog;

/**
 * The table options chosen in the table options dialog (handed to the owner with execute(.., 66, 0)):
 * default cell margins and spacing (points; spacing -1: none) and automatic fitting, each with
 * whether it was changed. Each getter gives what its setter stored.
 */
public class TableOptionChanges {

	/**
	 * Margins start at 0 points, which a reader cannot tell apart from a chosen 0 without the
	 * matching changed flag.
	 */
	private float left;
	private boolean leftChanged;
	private float right;
	private boolean rightChanged;
	private float top;
	private boolean topChanged;
	private float bottom;
	private boolean bottomChanged;
	/**
	 * Defaults to 0, not -1, so an untouched spacing reads as zero spacing rather than none unless
	 * spacingChanged is checked.
	 */
	private float spacing;
	private boolean spacingChanged;
	private boolean autoFit;
	/**
	 * With autoFit false by default, only this flag shows whether false was chosen.
	 */
	private boolean autoFitChanged;

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public boolean isLeftChanged() {
		return leftChanged;
	}

	public void setLeftChanged(boolean leftChanged) {
		this.leftChanged = leftChanged;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public boolean isRightChanged() {
		return rightChanged;
	}

	public void setRightChanged(boolean rightChanged) {
		this.rightChanged = rightChanged;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public boolean isTopChanged() {
		return topChanged;
	}

	public void setTopChanged(boolean topChanged) {
		this.topChanged = topChanged;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public boolean isBottomChanged() {
		return bottomChanged;
	}

	public void setBottomChanged(boolean bottomChanged) {
		this.bottomChanged = bottomChanged;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public boolean isSpacingChanged() {
		return spacingChanged;
	}

	public void setSpacingChanged(boolean spacingChanged) {
		this.spacingChanged = spacingChanged;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public boolean isAutoFitChanged() {
		return autoFitChanged;
	}

	public void setAutoFitChanged(boolean autoFitChanged) {
		this.autoFitChanged = autoFitChanged;
	}
}
