package emo.file.io.newbook;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

/**
 * Keys of the New dialog's views and buttons: Enter in a list confirms the selected entry (as
 * OK), Backspace goes up one folder while that is possible.
 */
public class NewDialogKeyListener extends KeyAdapter {

	private final NewDialog dialog;

	public NewDialogKeyListener(NewDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		// Buttons handle Enter themselves.
		if (e.getSource() instanceof AbstractButton) {
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
			dialog.okActionPerformed(null);
		} else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE && dialog.upLevel != null
				&& dialog.upLevel.isEnabled()) {
			e.consume();
			dialog.upLevel.doClick(0);
		}
	}
}
