package app.richtext.attr;

/**
 * Access to the character attributes of a rich-text document's runs (getStyle() of the
 * document): sets and reads them on a CellTextRun.
 */
public class TextRunAttributes {

	public void setFontSize(CellTextRun run, float size) {
		run.fontSize = size;
	}

	public float getFontSize(CellTextRun run) {
		return run.fontSize;
	}

	public void setBold(CellTextRun run, boolean bold) {
		run.bold = bold;
	}

	public boolean isBold(CellTextRun run) {
		return run.bold;
	}

	public void setItalic(CellTextRun run, boolean italic) {
		run.italic = italic;
	}

	public boolean isItalic(CellTextRun run) {
		return run.italic;
	}

	/** The Latin font of the run. */
	public String getFontName(CellTextRun run) {
		return run.fontName;
	}

	public void setFontName(CellTextRun run, String name) {
		run.fontName = name;
	}

	/** The East Asian font of the run. */
	public String getEastAsianFontName(CellTextRun run) {
		return run.eastAsianFontName;
	}

	public void setEastAsianFontName(CellTextRun run, String name) {
		run.eastAsianFontName = name;
	}
}
