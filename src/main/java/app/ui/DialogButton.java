package app.ui;

import java.awt.Container;

/**
 * A dialog's OK / Cancel push button placed at (x, y) in the dialog's panel (a PushButton).
 */
public class DialogButton extends PushButton {

	public DialogButton(String text, Container parent, int x, int y, Object handler) {
		super(text, parent, x, y, handler);
	}
}
