package app.richtext.attr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.CellRecord;
import app.editor.CellContent;
import app.model.text.doc.TextFragment;
import emo.doors.AppDocument;

/**
 * The rich-text document of a drawn object's text (a comment, a text box), as its editor
 * (LayoutEditor) edits it.
 * STAND-IN for the rich-text engine's document: it keeps the plain text and a table of the
 * character styles made for it; runs are not kept per character and nothing is laid out.
 */
public class TextDocument implements CellContent {

	private final StringBuilder text = new StringBuilder();
	private final List<short[]> styles = new ArrayList<short[]>();

	public String getText() {
		return this.text.toString();
	}

	public void setText(String value) {
		this.text.setLength(0);
		if (value != null) {
			this.text.append(value);
		}
	}

	public int length() {
		return this.text.length();
	}

	private int clamp(long offset) {
		return (int) Math.max(0L, Math.min(offset, this.text.length()));
	}

	/** Access to the character attributes of the document's runs. */
	public TextRunAttributes getStyle() {
		return new TextRunAttributes();
	}

	@Override
	public void insertString(long offset, String value, CellTextRun run) {
		if (value != null) {
			this.text.insert(clamp(offset), value);
		}
	}

	/** Removes the text from start to end; gives what was removed. */
	public String remove(long start, long end) {
		int from = clamp(Math.min(start, end));
		int to = clamp(Math.max(start, end));
		String removed = this.text.substring(from, to);
		this.text.delete(from, to);
		return removed;
	}

	@Override
	public Object copy(AppDocument target, TextRange range) {
		// The document holds one object's text only: no range, or a range never set (0..0), is all of it.
		if (range == null || (range.getStartOffset(this) == 0L && range.getEndOffset(this) == 0L)) {
			return this.text.length() == 0 ? null : new TextFragment(getText());
		}
		int from = clamp(range.getStartOffset(this));
		int to = clamp(range.getEndOffset(this));
		return from < to ? new TextFragment(this.text.substring(from, to)) : null;
	}

	@Override
	public void paste(CellRecord fragment, TextRange range) {
		if (fragment instanceof TextFragment) {
			insertString(range == null ? this.text.length() : range.getStartOffset(this), ((TextFragment) fragment).getText(), null);
		}
	}

	/** The index of the character style with the attributes (made when new); row is the attribute row. */
	public int createStyle(short[] attributes, int row) {
		for (int i = 0; i < this.styles.size(); i++) {
			if (Arrays.equals(this.styles.get(i), attributes)) {
				return i;
			}
		}
		this.styles.add(attributes == null ? new short[0] : attributes.clone());
		return this.styles.size() - 1;
	}

	/** The attributes of the style made by createStyle, or null. */
	public short[] getStyleAttributes(int index) {
		return index >= 0 && index < this.styles.size() ? this.styles.get(index).clone() : null;
	}

	// ---- For the app/chart/action DocumentCommandHandler: text commands of the document. The text
	// is this document's own; the undo group only keeps the text before beginUndo (getUndoText).
	private app.editor.content.ContentSource source;
	private final Caret caret = new Caret();
	private String undoText;
	private String undoName;
	private final Handler handler = new Handler();
	private List<?> list;

	public Handler getHandler() {
		return handler;
	}

	public void setSource(app.editor.content.ContentSource source) {
		this.source = source;
	}

	public app.editor.content.ContentSource getSource() {
		return source;
	}

	public Caret getCaret() {
		return caret;
	}

	public void beginUndo() {
		undoText = getText();
	}

	public void endUndo(String name) {
		undoName = name;
	}

	public String getUndoText() {
		return undoText;
	}

	public String getUndoName() {
		return undoName;
	}

	/** Runs a command of the document (STAND-IN: keeps the handler last run; no command table here). */
	public void runCommand(app.system.AppSystem system, Object commandHandler) {
		undoName = String.valueOf(commandHandler);
	}

	/** Applies a list (bullets/numbering items) to the document: kept as its list. */
	public void applyList(List<?> items) {
		this.list = items;
	}

	public List<?> getList() {
		return list;
	}

	/** The caret of the document: an offset in the text. */
	public final class Caret {
		private long position;
		public void setPosition(long position) { this.position = Math.max(0, Math.min(position, length())); }
		public long getPosition() { return position; }
	}

	/** Commands on the document's text. */
	public static final class Handler {
		/** STAND-IN: no dictionary is in this tree; nothing is marked. */
		public void checkSpelling(TextDocument doc) {
		}

		/** 20 traditional to simplified, 21 simplified to traditional, over the whole text. */
		public void convertChinese(TextDocument doc, int code) {
			doc.setText(app.convert.ConverterTable.forDirection(code == 20).convert(doc.getText()));
		}

		/** As convertChinese over the range args[2]..args[3] of the text. */
		public void convertChineseRange(TextDocument doc, int code, long[] args) {
			String t = doc.getText();
			int start = (int) Math.max(0, Math.min(args[2], t.length()));
			int end = (int) Math.max(start, Math.min(args[3], t.length()));
			doc.setText(t.substring(0, start) + app.convert.ConverterTable.forDirection(code == 20).convert(t.substring(start, end)) + t.substring(end));
		}

		/** Puts the value's text at the caret. */
		public void applyValue(TextDocument doc, Object value) {
			if (value == null) return;
			String t = doc.getText();
			int at = doc.clamp(doc.getCaret().getPosition());
			doc.setText(t.substring(0, at) + value + t.substring(at));
		}

		public void applyObject(TextDocument doc, int kind, Object object) {
			applyValue(doc, object);
		}
	}
}
