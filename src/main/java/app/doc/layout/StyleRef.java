package app.doc.layout;

/**
 * A reference to one of the equation's text styles (text, function, variable, Greek, symbol ...):
 * its index and the font and flags the file gives it.
 */
public class StyleRef {

	public final short index;
	public String fontName;
	public int flags;

	public StyleRef(short index, String fontName, int flags) {
		this.index = index;
		this.fontName = fontName;
		this.flags = flags;
	}
}
