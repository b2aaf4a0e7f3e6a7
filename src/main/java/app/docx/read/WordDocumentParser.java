package app.docx.read;

import app.editor.toolstate.AppLookup;
import app.formula.shared.DocumentSettings;
import app.system.AppSystem;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

import java.util.Iterator;
import java.util.StringJoiner;

import org.dom4j.Element;

/**
 * Reads a Word 2003 XML document (root "wordDocument"): the document made, its text model, style log,
 * numbering, fonts and colours, shared with DocxReader.
 * The Word text engine is not part of this tree: parse makes a text document with the body's text (its
 * paragraphs, a line each; a table's cells' paragraphs in turn), without formats.
 */
public class WordDocumentParser {

	/** The settings shared by the readers: the default run settings. */
	public static class ReadState {
		public DocumentSettings runSettings = new DocumentSettings();
	}

	public ChangeLog document;
	public ChangeLog styles;
	public AppDocument fontContext;
	public NumberingStore numbering = new NumberingStore();
	public DocumentModel model;
	public DocumentSettings options = new DocumentSettings();
	public XmlDocumentSource colorResolver;
	public final ReadState state = new ReadState();

	private final String path;

	public WordDocumentParser(XmlDocumentSource source, String path) {
		this.colorResolver = source;
		this.path = path;
	}

	/**
	 * Makes the text document of the file with its text model and logs (as an opened .docx is made:
	 * flag 1, an open, shows it in its window).
	 */
	public AppDocument parse(AppSystem system, int flag, Element root) {
		StringJoiner lines = new StringJoiner("\n");
		collect(root.element("body"), lines);
		document = system.getDoorManager().createTextDocument(path);
		AppDocument doc = document.getDocument();
		doc.setPath(path);
		fontContext = doc;
		styles = new ChangeLog(doc, 1);
		model = (DocumentModel) AppLookup.getInstance().createContext(document);
		model.insert(0L, lines.toString(), new DocumentSettings());
		if (flag == 1) {
			// named after its file (createTextDocument named it by the whole path)
			system.getDoorManager().registerDocument(doc, 1, new java.io.File(path).getName(), false, 3);
		}
		return doc;
	}

	/** Appends the text of the runs' w:t elements under the element. */
	private static StringBuilder runText(Element parent, StringBuilder text) {
		for (Iterator<Element> it = parent.elementIterator(); it.hasNext();) {
			Element e = it.next();
			if ("t".equals(e.getName())) {
				text.append(e.getText());
			} else {
				runText(e, text);
			}
		}
		return text;
	}

	/** The text of the paragraphs (w:p, their w:t runs) under the element, in document order. */
	private static void collect(Element parent, StringJoiner lines) {
		for (Iterator<Element> it = parent == null ? null : parent.elementIterator(); it != null && it.hasNext();) {
			Element e = it.next();
			if ("p".equals(e.getName())) {
				lines.add(runText(e, new StringBuilder()).toString());
			} else if (!"sectPr".equals(e.getName())) {
				collect(e, lines);
			}
		}
	}
}
