package app.sheet.validation;

import app.editor2.SheetView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A small window next to a cell that shows a hint: the input message of a validation rule, or a
 * function's argument tip. A pinned hint stays while the cell is edited.
 */
public class HintPopup extends JWindow {

	private final SheetView view;

	private final JLabel titleLabel = new JLabel();

	private final JLabel messageLabel = new JLabel();

	private boolean pinned;

	public HintPopup(SheetView view) {
		super(view == null ? null : SwingUtilities.getWindowAncestor(view));
		this.view = view;
		JPanel panel = new JPanel(new BorderLayout(0, 2));
		panel.setBackground(new Color(255, 255, 225));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(3, 5, 3, 5)));
		this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(Font.BOLD));
		panel.add(this.titleLabel, BorderLayout.NORTH);
		panel.add(this.messageLabel, BorderLayout.CENTER);
		this.setContentPane(panel);
	}

	public SheetView getView() {
		return this.view;
	}

	/**
	 * Shows the title and message; style 1 shows the message only.
	 */
	public void setContent(SheetView view, String title, String message, int style) {
		this.titleLabel.setText(title == null ? "" : title);
		this.titleLabel.setVisible(style != 1 && title != null && title.length() > 0);
		String text = message == null ? "" : message;
		this.messageLabel.setText("<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>");
		this.pack();
	}

	/** The message shown. */
	public String getText() {
		return this.messageLabel.getText();
	}

	public boolean isPinned() {
		return this.pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/** Hides the hint; with dispose its window is released too. */
	public void hidePopup(boolean dispose) {
		this.setVisible(false);
		if (dispose) {
			this.dispose();
		}
	}

	public void close(boolean dispose) {
		this.hidePopup(dispose);
	}

	public void release() {
		this.hidePopup(true);
	}
}
