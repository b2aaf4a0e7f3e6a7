package app.docx.keymap;

/** The underline kinds of WordprocessingML by underline number. */
public final class UnderlineTypes {

	private UnderlineTypes() {
	}

	public static final String[] NAMES = app.keymap.DocxConstants.UNDERLINES;
}
