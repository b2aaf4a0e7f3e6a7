package app.richtext.attr;

import app.editor.CellContent;

/**
 * The character attributes of text being inserted into a rich-text document (font names, size,
 * bold, italic). Stand-in for the rich-text engine's attribute run: it keeps what is set.
 */
public class CellTextRun {

	String fontName = "\u5b8b\u4f53";
	String eastAsianFontName = "\u5b8b\u4f53";
	float fontSize = 10.5F;
	boolean bold;
	boolean italic;

	public CellTextRun() {
	}

	/**
	 * The attributes as the document's style table keeps them: size in tenths of a point, bold,
	 * italic.
	 */
	public short[] toAttributes(CellContent document) {
		return new short[] { (short) Math.round(this.fontSize * 10.0F), (short) (this.bold ? 1 : 0), (short) (this.italic ? 1 : 0) };
	}
}
