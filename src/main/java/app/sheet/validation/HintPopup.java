package app.sheet.validation;

import app.editor2.SheetView;
import app.solid.image.IntList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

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

	private String message = "";

	private boolean pinned;

	private int pinnedX;

	private int pinnedY;

	private boolean showing;

	private boolean armed;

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
		this.message = text;
		this.messageLabel.setText("<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>");
		this.pack();
	}

	/** The message shown. */
	public String getText() {
		return this.message;
	}

	public boolean isPinned() {
		return this.pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
		if (pinned) {
			this.pinnedX = this.getX();
			this.pinnedY = this.getY();
		}
	}

	/** Screen x of the hint when it was pinned. */
	public int getPinnedX() {
		return this.pinnedX;
	}

	/** Screen y of the hint when it was pinned. */
	public int getPinnedY() {
		return this.pinnedY;
	}

	/** Largest width and height the hint may take. */
	public void setMaxSize(int width, int height) {
		this.setMaximumSize(new Dimension(width, height));
	}

	/** The title line; null or "" hides it. */
	public void setHeader(String header) {
		this.titleLabel.setText(header == null ? "" : header);
		this.titleLabel.setVisible(header != null && header.length() > 0);
	}

	/**
	 * Shows a function's argument tip: the parts of the argument list, in order. positions holds where
	 * they start in the edited text (entry 0 is the start of the function name); style as in setContent.
	 */
	public void showArguments(SheetView view, String[] parts, IntList positions, int style) {
		StringBuilder text = new StringBuilder();
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				if (parts[i] != null) {
					text.append(parts[i]);
				}
			}
		}
		this.setContent(view, this.titleLabel.getText(), text.toString(), style);
	}

	/** Shows the hint at (x, y), moved inside the given screen bounds and cut to the largest size set. */
	public void showAt(int x, int y, Rectangle screen) {
		Dimension size = this.getPreferredSize();
		Dimension max = this.getMaximumSize();
		if (max != null) {
			size = new Dimension(Math.min(size.width, max.width), Math.min(size.height, max.height));
		}
		this.setSize(size);
		if (screen != null) {
			x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.width));
			y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.height));
		}
		this.setLocation(x, y);
		this.setVisible(true);
	}

	/** Whether the hint is meant to be shown while the cell is edited. */
	public boolean isShowingState() {
		return this.showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/** Whether the hint shows again at the next caret move. */
	public boolean isArmed() {
		return this.armed;
	}

	public void setArmed(boolean armed) {
		this.armed = armed;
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

	/** Shows the message (and title) in the popup (see setContent). */
	public void showMessage(SheetView view, String title, String message, int style) {
		setContent(view, title, message, style);
	}
}
