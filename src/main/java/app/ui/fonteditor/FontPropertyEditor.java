/*
 * JavaBeans PropertyEditor for java.awt.Font values that paints a sample of the current font and
 * supplies FontEditorPanel as its custom editor. The static family, size and style tables feed
 * that panel's lists. The package-private control fields are filled in by the panel, so its
 * listeners and FontKeyListener share them. Every setValue call notifies the property change
 * listeners.
 */
package app.ui.fonteditor;

import app.ui.InputField;
import app.ui.BasePanel;
import app.text.fonts.FontTables;
import app.solid.image.font.FontListSource;
import app.draw.FontNamePainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

import javax.swing.JList;

public final class FontPropertyEditor implements PropertyEditor {
    static final String[] fontNames = FontListSource.getFontNames();

	static final Integer[] fontSizes = { new Integer(3), new Integer(5), new Integer(8), new Integer(10), new Integer(12), new Integer(14),
			new Integer(18), new Integer(24), new Integer(36), new Integer(48), new Integer(72) };

	static final String[] fontStyles = FontTables.fontStyles;

	/**
	 * Assigned only by setValue; paintValue and getJavaInitializationString read it directly, so
	 * setValue must run before either.
	 */
	Font font;

	private String fontName, styleName;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    InputField sizeField, familyField, styleField;

	JList familyList, styleList, sizeList;
	BasePanel previewPanel;

	int familyIndex, styleIndex;

	@Override
	public final Object getValue() {
		return font;
	}

	@Override
	public final void setValue(Object value) {
		// Anything that is not a Font, including null, becomes a plain size-10 font of the first
		// listed family.
		if (value instanceof Font)
			font = (Font) value;
		else
			font = new Font(fontNames[0], 0, 10);

		fontName = font.getFontName();
		styleName = styleNameFor(font);
		// PropertyChangeSupport fires whenever either value is null, so this call notifies every
		// listener on each setValue.
		changeSupport.firePropertyChange("", null, null);
	}

	@Override
	public final String getAsText() {
		// Returning null tells PropertyEditor clients that the value has no text form, leaving
		// them with paintValue and the custom editor.
		return null;
	}

	@Override
	public final void setAsText(String text) {
	}

	@Override
	public final String getJavaInitializationString() {
		// For example, a bold 12-point font named Serif yields new java.awt.Font ("Serif", 1, 12),
		// with the style written as its AWT bit value.
		return "new java.awt.Font (\"" + font.getName() + "\", " + font.getStyle() + ", " + font.getSize() + ")";
	}

	@Override
	public final String[] getTags() {
		return null;
	}

	@Override
	public final boolean isPaintable() {
		return true;
	}

	@Override
	public final void paintValue(Graphics g, Rectangle box) {
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics(font.deriveFont((float) .0001));
		// The cast needs a Graphics2D, which is what Swing passes when painting components.
		Graphics2D g2 = (Graphics2D) g;

		int w = box.x + 4;
		// The text starts 4 pixels right of box.x. The baseline offset is half the sum of
		// box.height and the metric height, plus ascent minus descent.
		int h = box.y + (box.height + fm.getHeight()) / 2 + fm.getAscent() - fm.getDescent();

		FontNamePainter.drawText(g2, font, fontName, fontName, w, h);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	@Override
	public final boolean supportsCustomEditor() {
		return true;
	}

	@Override
	public final Component getCustomEditor() {
		// A single panel is created lazily and reused; syncControls refreshes it from the current
		// font on every request.
		if (customEditor == null) {
			customEditor = new FontEditorPanel(this);
		}
	    customEditor.syncControls();
		return customEditor;
	}

	@Override
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Uses the same index order as the panel's style switches: 0 plain, 1 bold, 2 italic, 3
	 * bold-italic.
	 */
	private static String styleNameFor(Font font) {
		if (font.isBold()) {
			if (font.isItalic())
				return fontStyles[3];
			else
				return fontStyles[1];
		} else if (font.isItalic())
			return fontStyles[2];
		else if (font.isPlain())
			return fontStyles[0];
		else
			return null;
	}
	
	private FontEditorPanel customEditor;
}
