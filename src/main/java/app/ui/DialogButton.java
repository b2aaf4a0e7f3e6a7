package app.ui;

import java.awt.Container;

/**
 * A dialog's OK / Cancel push button placed at (x, y) in the dialog's panel (an ActionButton2).
 */
public class DialogButton extends ActionButton2 {

	public DialogButton(String text, Container parent, int x, int y, Object handler) {
		super(text, parent, x, y, handler);
	}
}
