package app.dialog.controls;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * The look of the picture buttons of a group (DirectionButton), shared by all buttons of a
 * dialog. STAND-IN: the product's own drawings per style (text direction samples...) are not in
 * the tree; it draws the button's picture (its icon, where it has one) and its text lines
 * (vertical when the button is taller than wide) in a frame that is sunken while selected. The style is kept (getStyle).
 */
public class DirectionButtonUI extends BasicToggleButtonUI {

	private final byte style;

	public DirectionButtonUI(byte style) {
		this.style = style;
	}

	public byte getStyle() {
		return style;
	}

	/** Whether the buttons show the alternate icon set (kept for the buttons' painting). */
	private boolean alternateIcons;

	public void setAlternateIcons(boolean alternate) {
		this.alternateIcons = alternate;
	}

	public boolean isAlternateIcons() {
		return alternateIcons;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		int w = c.getWidth(), h = c.getHeight();
		boolean selected = b.getModel().isSelected();
		g.setColor(c.getBackground());
		g.fillRect(0, 0, w, h);
		g.setColor(selected ? Color.gray : Color.white);
		g.drawLine(0, 0, w - 1, 0);
		g.drawLine(0, 0, 0, h - 1);
		g.setColor(selected ? Color.white : Color.gray);
		g.drawLine(w - 1, 0, w - 1, h - 1);
		g.drawLine(0, h - 1, w - 1, h - 1);
		if (b.getIcon() != null) {
			b.getIcon().paintIcon(c, g, (w - b.getIcon().getIconWidth()) / 2, (h - b.getIcon().getIconHeight()) / 2);
		}
		String text = b.getText();
		if (text == null || text.length() == 0) {
			return;
		}
		g.setColor(b.isEnabled() ? c.getForeground() : Color.gray);
		g.setFont(c.getFont());
		FontMetrics fm = g.getFontMetrics();
		String[] lines = text.split("\r");
		if (h > w) {
			// vertical: one character under the other, the lines side by side
			int x = Math.max(2, (w - lines.length * fm.charWidth('W')) / 2);
			for (String line : lines) {
				int y = 4 + fm.getAscent();
				for (int i = 0; i < line.length() && y < h; i++, y += fm.getHeight()) {
					g.drawString(line.substring(i, i + 1), x, y);
				}
				x += fm.charWidth('W');
			}
		} else {
			int y = Math.max(fm.getAscent(), (h - lines.length * fm.getHeight()) / 2 + fm.getAscent());
			for (String line : lines) {
				g.drawString(line, Math.max(2, (w - fm.stringWidth(line)) / 2), y);
				y += fm.getHeight();
			}
		}
	}
}
