package app.dialog.preview;

import app.system.AppSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JComponent;

/**
 * The preview box of a text effect dialog (character merge: mode 2). showPreview takes the
 * dialog's result list [text, font name, size (Float)] and draws the text as the effect shows
 * it: for a merge, the characters split into two rows squeezed into the box, in that font.
 */
public class EffectPreview extends JComponent {

	private final int mode;
	private final AppSystem system;
	private String text;
	private String fontName;
	private float fontSize = 12f;

	public EffectPreview(int mode, String text, AppSystem system) {
		this.mode = mode;
		this.text = text;
		this.system = system;
		setOpaque(true);
		setBackground(Color.white);
	}

	public int getMode() {
		return mode;
	}

	public AppSystem getSystem() {
		return system;
	}

	/** Shows the result list [text, font name, size]; other values are ignored. */
	public void showPreview(Object value) {
		if (value instanceof List) {
			List list = (List) value;
			if (list.size() > 0 && list.get(0) != null) {
				text = list.get(0).toString();
			}
			if (list.size() > 1 && list.get(1) != null) {
				fontName = list.get(1).toString();
			}
			if (list.size() > 2 && list.get(2) instanceof Number) {
				fontSize = ((Number) list.get(2)).floatValue();
			}
		}
		repaint();
	}

	/** Drops what the preview shows (the dialog is closing). */
	public void dispose() {
		text = null;
		fontName = null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
		if (text == null || text.length() == 0) {
			return;
		}
		// mode 2 (merge): the first half of the text above, the rest below, each row half the size
		String[] rows = mode == 2 && text.length() > 1
				? new String[] { text.substring(0, (text.length() + 1) / 2), text.substring((text.length() + 1) / 2) }
				: new String[] { text };
		float size = Math.max(4f, Math.min(fontSize / rows.length, (h - 4f) / rows.length));
		Font font = new Font(fontName != null ? fontName : getFont() != null ? getFont().getName() : "Dialog", Font.PLAIN, 1)
				.deriveFont(size);
		g.setFont(font);
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics();
		int y = (h - rows.length * fm.getHeight()) / 2 + fm.getAscent();
		for (String row : rows) {
			g.drawString(row, (w - fm.stringWidth(row)) / 2, y);
			y += fm.getHeight();
		}
	}
}
