package emo.graphics.wordart;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import emo.doors.ChangeLog;
import shape.arc.BaseShape;

/**
 * The outline of a WordArt object (object type 2): its text, font and style (warp) index, as the
 * WordArt text dialog sets them. STAND-IN for the engine's WordArt shape: it keeps and gives back
 * what is set; the text is not laid out along the warp (applyChanges only works out the size the
 * text takes in its font), and the effect flags keep the values of a plain WordArt.
 */
public class WordArtOutline extends BaseShape implements WordArtShape {

	private final int wordArtType;
	private String text;
	private String fontName;
	private float fontSize;
	private boolean bold;
	private boolean italic;
	private boolean fontDirty;
	private Rectangle2D textBounds = new Rectangle2D.Float();

	/** The WordArt of the gallery style index with the text in the font. */
	public WordArtOutline(ChangeLog changeLog, int wordArtType, String text, Font font) {
		super(changeLog);
		this.wordArtType = wordArtType;
		this.text = text;
		setFont(font);
		applyChanges();
	}

	@Override
	public int getWordArtType() {
		return wordArtType;
	}

	@Override
	public boolean isVertical() {
		return false;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
		fontDirty = true;
	}

	@Override
	public String getFontName() {
		return fontName;
	}

	@Override
	public void setFontName(String name) {
		this.fontName = name;
	}

	@Override
	public float getFontSize() {
		return fontSize;
	}

	@Override
	public void setFont(Font font) {
		fontName = font.getName();
		fontSize = font.getSize2D();
		bold = font.isBold();
		italic = font.isItalic();
		fontDirty = true;
	}

	@Override
	public Font getTextFont() {
		return new Font(fontName, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), 1).deriveFont(fontSize);
	}

	@Override
	public void setFontDirty(boolean dirty) {
		fontDirty = dirty;
	}

	/** Works out the size the text takes in its font, line by line (getTextBounds). */
	@Override
	public void applyChanges() {
		Font font = getTextFont();
		FontRenderContext context = new FontRenderContext(null, true, true);
		double width = 0;
		double height = 0;
		for (String line : text.split("\n", -1)) {
			Rectangle2D bounds = font.getStringBounds(line.isEmpty() ? " " : line, context);
			width = Math.max(width, bounds.getWidth());
			height += bounds.getHeight();
		}
		textBounds = new Rectangle2D.Float(0, 0, (float) width, (float) height);
		fontDirty = false;
	}

	/** The size of the text in its font (as applyChanges worked it out). */
	public Rectangle2D getTextBounds() {
		return textBounds;
	}

	/** The stand-in keeps no resize of the object: its size follows its font size (applyChanges). */
	@Override
	public boolean isDefaultSize() {
		return false;
	}

	@Override
	public int getAlignment() {
		return 0;
	}

	@Override
	public boolean isBold() {
		return bold;
	}

	@Override
	public boolean isItalic() {
		return italic;
	}

	@Override
	public boolean isSmallCaps() {
		return false;
	}

	@Override
	public float getScale() {
		return 1f;
	}

	@Override
	public boolean isAutoScale() {
		return true;
	}

	@Override
	public float getSpacing() {
		return 1f;
	}

	@Override
	public boolean isKerning() {
		return false;
	}

	@Override
	public boolean isNormalizeHeight() {
		return false;
	}

	@Override
	public boolean isSlanted() {
		return false;
	}

	@Override
	public boolean isRotated() {
		return false;
	}

	@Override
	public boolean isStretched() {
		return false;
	}

	@Override
	public boolean isOutline() {
		return false;
	}
}
