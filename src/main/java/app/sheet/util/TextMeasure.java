package app.sheet.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Widths of dialog texts in pixels, measured with the font of dialog labels.
 */
public class TextMeasure {

	/** Room a button needs besides its text. */
	private static final int BUTTON_MARGIN = 24;

	private static FontMetrics metrics() {
		Font font = UIManager.getFont("Label.font");
		if (font == null) {
			font = new Font("Dialog", Font.PLAIN, 12);
		}
		@SuppressWarnings("deprecation")
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		return fm;
	}

	/** Width of the text in the dialog font; 0 for null. */
	public static int stringWidth(String text) {
		return text == null ? 0 : metrics().stringWidth(text);
	}

	public static int measureWidth(String text) {
		return stringWidth(text);
	}

	public static int width(String text) {
		return stringWidth(text);
	}

	public static int getTextWidth(String text) {
		return stringWidth(text);
	}

	public static int textWidth(String text) {
		return stringWidth(text);
	}

	public static int measure(String text) {
		return stringWidth(text);
	}

	/** Width of a button that shows the text. */
	public static int buttonWidth(String text) {
		return stringWidth(text) + BUTTON_MARGIN;
	}
}
