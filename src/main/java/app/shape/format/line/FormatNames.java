package app.shape.format.line;

/**
 * Names of the line formats in the drawing menus (MenuHandler): the 13 line styles (9 single
 * widths, then 4 compound lines, which only some objects take), the 8 dash styles and the 11
 * arrow styles, by index. The product's own name table is not in this tree: these are the usual
 * names of office programs (widths in points, 磅).
 */
public final class FormatNames {

	private FormatNames() {
	}

	public static final String[] lineStyleNames = {
		"1/4 \u78c5", "1/2 \u78c5", "3/4 \u78c5", "1 \u78c5", "1 1/2 \u78c5", "2 1/4 \u78c5", "3 \u78c5",
		"4 1/2 \u78c5", "6 \u78c5", "3 \u78c5 \u53cc\u7ebf", "4 1/2 \u78c5 \u53cc\u7ebf", "4 1/2 \u78c5 \u53cc\u7ebf",
		"6 \u78c5 \u4e09\u7ebf",
	};

	/** Solid, round dot, square dot, dash, dash-dot, long dash, long dash-dot, long dash-dot-dot. */
	public static final String[] dashNames = {
		"\u5b9e\u7ebf", "\u5706\u70b9", "\u65b9\u70b9", "\u77ed\u5212\u7ebf", "\u5212\u7ebf-\u70b9",
		"\u957f\u5212\u7ebf", "\u957f\u5212\u7ebf-\u70b9", "\u957f\u5212\u7ebf-\u70b9-\u70b9",
	};

	/** The arrow styles are told apart by their icons; their names are numbered. */
	public static final String[] arrowNames = {
		"\u7bad\u5934\u6837\u5f0f 1", "\u7bad\u5934\u6837\u5f0f 2", "\u7bad\u5934\u6837\u5f0f 3", "\u7bad\u5934\u6837\u5f0f 4",
		"\u7bad\u5934\u6837\u5f0f 5", "\u7bad\u5934\u6837\u5f0f 6", "\u7bad\u5934\u6837\u5f0f 7", "\u7bad\u5934\u6837\u5f0f 8",
		"\u7bad\u5934\u6837\u5f0f 9", "\u7bad\u5934\u6837\u5f0f 10", "\u7bad\u5934\u6837\u5f0f 11",
	};

	/** The text of a format item the application gives none for: none. */
	public static final String defaultLabel = "";
}
