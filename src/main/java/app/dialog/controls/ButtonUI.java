package app.dialog.controls;

/**
 * The look of the picture buttons of a group whose pictures show indents (the drop cap
 * dialog's position buttons). It keeps the left and right indent of the paragraph shown;
 * STAND-IN for the drawing (see DirectionButtonUI).
 */
public class ButtonUI extends DirectionButtonUI {

	private int leftIndent;
	private int rightIndent;

	public ButtonUI(byte style) {
		super(style);
	}

	public void setLeftIndent(int indent) {
		leftIndent = indent;
	}

	public int getLeftIndent() {
		return leftIndent;
	}

	public void setRightIndent(int indent) {
		rightIndent = indent;
	}

	public int getRightIndent() {
		return rightIndent;
	}
}
