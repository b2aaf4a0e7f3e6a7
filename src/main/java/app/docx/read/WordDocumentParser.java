package app.docx.read;

import app.formula.shared.DocumentSettings;
import app.system.AppSystem;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import emo.doors.ChangeLog;
import emo.doors.Document2;

import org.dom4j.Element;

/**
 * Reads a Word 2003 XML document (root "wordDocument"): the document made, its text model, style log,
 * numbering, fonts and colours, shared with DocxReader.
 * Stand-in: the Word text engine is not part of this tree; parse makes the document with its (empty)
 * text model and logs, which DocxReader fills from the settings, styles and fonts.
 */
public class WordDocumentParser {

	/** The settings shared by the readers: the default run settings. */
	public static class ReadState {
		public DocumentSettings runSettings = new DocumentSettings();
	}

	public ChangeLog document;
	public ChangeLog styles;
	public Document2 fontContext;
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

	/** Makes the document of the file with its text model and logs. */
	public Document2 parse(AppSystem system, int password, Element root) {
		Document2 doc = new Document2(system);
		doc.setPath(path);
		fontContext = doc;
		document = new ChangeLog(doc, 0);
		styles = new ChangeLog(doc, 1);
		model = new DocumentModel(document);
		return doc;
	}
}
