package app.docx.text.format;

/** The page number formats by number (the WordprocessingML ST_NumberFormat names). */
public final class PageNumberFormats {

	private PageNumberFormats() {
	}

	public static final String[] NAMES = app.keymap.DocxConstants.NUMBER_FORMATS;
}
