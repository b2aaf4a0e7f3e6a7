package emo.fc.uof;

import app.solid.image.IntList;

import app.editor.toolstate.AppLookup;
import app.formula.shared.DocumentSettings;
import app.system.AppSystem;
import emo.doors.ChangeLog;

import java.util.Iterator;
import java.util.StringJoiner;
import java.util.Vector;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Parser of UOF word processing documents (file type 21): when the whole file is read it makes a
 * text document with the text of the body's paragraphs (主体/段落), a paragraph a line. Formats,
 * styles and objects are not read (the UOF text engine is not part of this tree); the sections,
 * lists, tables, shapes and paragraphs handed to it by element handlers are kept (see UofProcessorBase).
 */
public class WordProcessorParser extends UofProcessorBase {

	/** Position counter of the text read so far. */
	public final Position source = new Position();
	/** The list of positions of the node being read. */
	public IntList currentList;
	/** The position lists of all nodes. */
	public final Vector<IntList> lists = new Vector<IntList>();
	/** Hands property elements to their readers. */
	public final Dispatcher dispatcher = new Dispatcher();

	protected final Vector<Element> sections = new Vector<Element>();
	protected final Vector<Element> headers = new Vector<Element>();
	protected final Vector<Element> nodes = new Vector<Element>();
	protected final Vector<Element> paragraphs = new Vector<Element>();
	protected final Vector<Element> tables = new Vector<Element>();
	protected final Vector<Element> shapes = new Vector<Element>();

	/** Makes the text document of the file's root element (as an imported text file is made). */
	@Override
	protected void readRoot(Element root) {
		Element text = root.element(QName.get("文字处理", UofConstants.UOF_NAMESPACE));
		Element body = text == null ? null : text.element(QName.get("主体", UofConstants.TEXT_NAMESPACE));
		StringJoiner lines = new StringJoiner("\n");
		for (Iterator<Element> it = body == null ? null : body.elementIterator(QName.get("段落", UofConstants.TEXT_NAMESPACE)); it != null && it.hasNext();) {
			lines.add(it.next().getStringValue());
		}
		ChangeLog log = ((AppSystem) system).getDoorManager().createTextDocument(path);
		// named after its file, as an opened document of the own format
		log.getDocument().setName(new java.io.File(path).getName());
		AppLookup.getInstance().createContext(log).insert(0L, lines.toString(), new DocumentSettings());
		setDocument(log.getDocument());
	}

	@Override
	public int getParsingFileType() {
		return 21;
	}

	public void startSection(Element e) {
		sections.addElement(e);
	}

	public void endSection(Element e) {
		finishElement(e);
	}

	public void startHeader(Element e) {
		headers.addElement(e);
	}

	public void beginNode(Element e) {
		nodes.addElement(e);
	}

	public void endDelegate(Element e) {
		finishElement(e);
	}

	public void endImage(Element e) {
		shapes.addElement(e);
	}

	public void endList(Element e) {
		finishElement(e);
	}

	/** A shape (mode 0) or frame (mode 1) ended; the owner may be null. */
	public void endShape(Element e, int mode, Object owner) {
		shapes.addElement(e);
	}

	public void endTable(Element e) {
		tables.addElement(e);
	}

	public void endTableRow(Element e) {
		finishElement(e);
	}

	/** A paragraph ended: its text length moves the position on. */
	public void processParagraph(Element e, boolean last, int level) {
		paragraphs.addElement(e);
		if (e != null) {
			source.advance(e.getStringValue().length() + (last ? 1 : 0));
		}
	}

	/** The position in the text read so far. */
	public static class Position {
		private int value;

		public int getValue() {
			return value;
		}

		public void advance(int n) {
			value += n;
		}
	}

	/** Keeps the property elements handed to it with their text positions. */
	public static class Dispatcher {
		private final Vector<Element> elements = new Vector<Element>();
		private final IntList positions = new IntList();

		public void dispatch(Element e, int position) {
			elements.addElement(e);
			positions.add(position);
		}

		public int size() {
			return elements.size();
		}
	}
}
