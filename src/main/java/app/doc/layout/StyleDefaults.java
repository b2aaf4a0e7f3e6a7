package app.doc.layout;

/**
 * The default text styles of an equation (used where the file gives none); our own defaults.
 */
final class StyleDefaults {

	private StyleDefaults() {
	}

	private static final String[] FONTS = { "Times New Roman", "Times New Roman", "Times New Roman", "Symbol", "Symbol" };
	/** 1 italic, 2 bold. */
	private static final int[] FLAGS = { 0, 0, 1, 1, 0 };

	static StyleRef getDefault(short i) {
		int k = i >= 0 && i < FONTS.length ? i : 0;
		return new StyleRef(i, FONTS[k], FLAGS[k]);
	}

	static StyleRef[] get() {
		StyleRef[] refs = new StyleRef[FONTS.length];
		for (short i = 0; i < refs.length; i++) {
			refs[i] = getDefault(i);
		}
		return refs;
	}
}
