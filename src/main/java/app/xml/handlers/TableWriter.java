package app.xml.handlers;

import app.solid.image.CellStyle;

import java.util.Vector;

import org.dom4j.Element;

/**
 * Writes the blocks, contents and tables of an XML (HTML-like) document as the reader's handlers end them;
 * offset is the position reached, span what the last write added, level the nesting of the write.
 * Stand-in: the document model the writes went into is not part of this tree; the writer keeps the
 * text of what it is handed (each table with its style) and moves the positions on.
 */
public class TableWriter {

	public int level;
	public int offset;
	public int span;

	private final StringBuilder text = new StringBuilder();
	private final Vector<Element> tables = new Vector<Element>();
	private final Vector<CellStyle> tableStyles = new Vector<CellStyle>();

	/** The cell style of a TABLE element: a new style (the attributes are not read by this stand-in). */
	public CellStyle readCellStyle(Element table) {
		return new CellStyle();
	}

	/** Writes a block's text; with newLine a paragraph end follows. */
	public void writeBlock(Element e, boolean newLine) {
		int start = text.length();
		if (e != null) {
			text.append(e.getStringValue());
		}
		if (newLine) {
			text.append('\n');
		}
		span = text.length() - start;
	}

	/** Writes the text of a content element. */
	public void writeContent(Element e) {
		writeBlock(e, false);
	}

	/** Writes a table (with its style, may be null); with newLine a paragraph end follows. */
	public void writeTable(Element e, CellStyle style, boolean newLine) {
		tables.addElement(e);
		tableStyles.addElement(style);
		writeBlock(e, newLine);
	}

	public String getText() {
		return text.toString();
	}

	public int getTableCount() {
		return tables.size();
	}
}
