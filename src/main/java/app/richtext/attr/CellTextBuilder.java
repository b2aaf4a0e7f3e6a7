package app.richtext.attr;

import app.core.layout.style.CellText;
import app.editor.CellContent;
import app.text.control.CellSource;
import emo.doors.ChangeLog;

/**
 * Builds the text of a drawn object from paragraphs of styled runs. Each paragraph is a row: item
 * 0 is the paragraph's range (its mark), items 1 and up are its runs (CellText). Stand-in for the
 * rich-text engine's builder: the runs' text is joined (paragraphs end with a line break) and put
 * into the document; the styles stay in the runs.
 */
public final class CellTextBuilder {

	private CellTextBuilder() {
	}

	/**
	 * Access to the character attributes of the document's runs (a cell object's getStyle may mean
	 * something else, so the rich-text one is asked for here).
	 */
	public static TextRunAttributes getStyle(CellContent document) {
		return document instanceof TextDocument ? ((TextDocument) document).getStyle() : new TextRunAttributes();
	}

	/** The text of the context from start to end (offsets), as a buffer to add to. */
	public static StringBuffer build(app.base.text.model.CalcContext context, int start, int end, boolean visibleOnly) {
		return new StringBuffer(context == null ? "" : context.getTextRange(start, end));
	}

	/** The range [start, end) of the document for the run's attributes. */
	public static CellSource createRange(CellContent document, CellTextRun run, long start, long end) {
		return new CellSource(start, end);
	}

	/** The index of a character style with the attributes in the document's style table. */
	public static int createStyle(CellContent document, short[] attributes, int row) {
		return document instanceof TextDocument ? ((TextDocument) document).createStyle(attributes, row) : -1;
	}

	/**
	 * Puts the paragraphs into the document (its text is replaced) and gives the text content of
	 * the kind (12: a comment), as a CellText holding the whole text.
	 */
	public static Object build(int kind, CellContent document, ChangeLog log, CellSource[][] paragraphs) {
		StringBuilder text = new StringBuilder();
		int count = paragraphs == null ? 0 : paragraphs.length;
		for (int p = 0; p < count; p++) {
			CellSource[] items = paragraphs[p];
			int paragraphStart = text.length();
			for (int i = 1; items != null && i < items.length; i++) {
				if (items[i] instanceof CellText && ((CellText) items[i]).getText() != null) {
					text.append(((CellText) items[i]).getText());
				}
			}
			if (p < count - 1 && (text.length() == paragraphStart || text.charAt(text.length() - 1) != '\n')) {
				text.append('\n');
			}
		}
		if (document instanceof TextDocument) {
			((TextDocument) document).setText(text.toString());
		}
		return new CellText(-1, text.toString(), document);
	}
}
