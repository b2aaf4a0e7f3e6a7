package app.system;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The narrow button of the floating application switcher that shows or hides the extras strip:
 * it keeps whether the strip is hidden and draws a small arrow pointing the way a click moves it.
 */
public class VisibilityToggleButton extends JButton implements ActionListener {
	private final FloatingToolBar owner;
	private boolean hidden;

	public VisibilityToggleButton(FloatingToolBar owner, boolean shown) {
		this.owner = owner;
		this.hidden = !shown;
		setFocusable(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		repaint();
	}

	/** Drops the icons of the button. */
	public void clearIcon() {
		setIcon(null);
		setPressedIcon(null);
		setRolloverIcon(null);
	}

	/** Told when the extras change: repaints. */
	public void actionPerformed(ActionEvent e) {
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int w = getWidth();
		int h = getHeight();
		int cy = h / 2;
		g.setColor(isEnabled() ? Color.darkGray : Color.gray);
		// hidden: arrow to the right (shows the strip), else to the left (hides it)
		int[] xs = hidden ? new int[] { w / 2 - 2, w / 2 + 2, w / 2 - 2 } : new int[] { w / 2 + 2, w / 2 - 2, w / 2 + 2 };
		int[] ys = new int[] { cy - 4, cy, cy + 4 };
		g.fillPolygon(xs, ys, 3);
	}
}
