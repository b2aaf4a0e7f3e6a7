package app.table.selection;

/**
 * The settings of a text frame (TextFrameDialog): text wrapping, width and height (mode and
 * length in points), horizontal and vertical position (a length in points, or one of the named
 * positions above 2147483641) relative to what, distance from the text, locked anchor and moving
 * with the text. Each getter gives what its setter stored.
 */
public class FrameParams {

	private int wrapType;
	private int widthMode;
	private float width;
	private int heightMode;
	private float height;
	private int horizontalPosition;
	private int horizontalRelative;
	private float horizontalDistance;
	private int verticalPosition;
	private int verticalRelative;
	private float verticalDistance;
	private boolean locked;
	private boolean moveWithText;

	public int getWrapType() {
		return wrapType;
	}

	public void setWrapType(int wrapType) {
		this.wrapType = wrapType;
	}

	public int getWidthMode() {
		return widthMode;
	}

	public void setWidthMode(int widthMode) {
		this.widthMode = widthMode;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public int getHeightMode() {
		return heightMode;
	}

	public void setHeightMode(int heightMode) {
		this.heightMode = heightMode;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getHorizontalPosition() {
		return horizontalPosition;
	}

	public void setHorizontalPosition(int horizontalPosition) {
		this.horizontalPosition = horizontalPosition;
	}

	public int getHorizontalRelative() {
		return horizontalRelative;
	}

	public void setHorizontalRelative(int horizontalRelative) {
		this.horizontalRelative = horizontalRelative;
	}

	public float getHorizontalDistance() {
		return horizontalDistance;
	}

	public void setHorizontalDistance(float horizontalDistance) {
		this.horizontalDistance = horizontalDistance;
	}

	public int getVerticalPosition() {
		return verticalPosition;
	}

	public void setVerticalPosition(int verticalPosition) {
		this.verticalPosition = verticalPosition;
	}

	public int getVerticalRelative() {
		return verticalRelative;
	}

	public void setVerticalRelative(int verticalRelative) {
		this.verticalRelative = verticalRelative;
	}

	public float getVerticalDistance() {
		return verticalDistance;
	}

	public void setVerticalDistance(float verticalDistance) {
		this.verticalDistance = verticalDistance;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isMoveWithText() {
		return moveWithText;
	}

	public void setMoveWithText(boolean moveWithText) {
		this.moveWithText = moveWithText;
	}
}
