package app.keymap;

import app.docx.read.WordDocumentParser;
import app.docx.read.XmlDocumentSource;
import app.formula.shared.DocumentSettings;
import app.system.AppSystem;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

import java.util.Iterator;

import org.dom4j.Element;

/**
 * The context of reading an Office Open XML text document (a flat "package" XML or the parts of a
 * DOCX): the document made, its text model, paragraph and style logs, numbering, colours and the
 * shared colour reader of the drawing readers.
 * The Word text engine that fills the model from the parts is not part of this tree: parse makes a
 * text document with the text of the package's main document part (as WordDocumentParser reads a Word
 * 2003 XML body), without formats.
 */
public class DocumentContext {

	/** The state shared by the part readers: the default paragraph and run settings. */
	public static class ReadState {
		public DocumentSettings defaultSettings = new DocumentSettings();
		public DocumentSettings runSettings = new DocumentSettings();
	}

	public DocumentModel model;
	/** The attribute pool the layout properties are made in (the model's options). */
	public Object attributePool;
	public ChangeLog paragraphLog;
	public ChangeLog styleLog;
	public AppDocument document;
	public NumberingStore numbering = new NumberingStore();
	/** Gives colours by name or hex text. */
	public XmlDocumentSource colors;
	public final ReadState state = new ReadState();

	private final ColorReader colorReader = new ColorReader();
	private final String path;

	public DocumentContext(XmlDocumentSource source, String path) {
		this.colors = source;
		this.path = path;
	}

	/** Makes the document of the file with its text model and logs; null where the root is not a package. */
	public AppDocument parse(AppSystem system, int password, Element root) {
		if (root == null) {
			return null;
		}
		// the main document part: pkg:part pkg:name="/word/document.xml", its pkg:xmlData's w:document
		Element main = null;
		for (Iterator<Element> it = root.elementIterator("part"); it.hasNext() && main == null;) {
			Element part = it.next();
			Element data = part.element("xmlData");
			if (data != null && data.element("document") != null) {
				main = data.element("document");
			}
		}
		WordDocumentParser text = new WordDocumentParser(colors, path);
		document = text.parse(system, password, main != null ? main : root);
		paragraphLog = text.document;
		styleLog = text.styles;
		model = text.model;
		attributePool = state.defaultSettings;
		return document;
	}

	/** The colour reader shared by the drawing readers (it holds its last read only). */
	public ColorReader getColorReader() {
		return colorReader;
	}

	public String getPath() {
		return path;
	}

	/** The line styles of the document theme's format scheme (lnRef indexes resolve against them). */
	public static class FormatScheme {
		private java.util.Vector lineStyles;

		public java.util.Vector getLineStyles() {
			return lineStyles;
		}

		public void setLineStyles(java.util.Vector lineStyles) {
			this.lineStyles = lineStyles;
		}
	}

	/** Reads the face name of a font element (a:latin, a:ea, a:cs). */
	public static class FontReader {
		/** The typeface attribute; theme font references (+mj-lt, +mn-ea ...) are given as written. */
		public String readTypeface(Element element) {
			return element == null ? null : element.attributeValue("typeface");
		}
	}

	/** The theme format scheme read with the package; null while no theme part was read. */
	public FormatScheme formatScheme;

	private final FontReader fontReader = new FontReader();

	public FontReader getFontReader() {
		return fontReader;
	}

	/**
	 * The drawn objects read from the document by their object id, and the attribute store their
	 * shared attributes go to.
	 */
	public static class ShapeTable {
		private final java.util.Map<Integer, app.shape.impl.ShapeObject> shapes = new java.util.HashMap<>();
		private final emo.doors.AttrStore shareAttLib = new emo.doors.AttrStore();

		public void putShape(int objectId, app.shape.impl.ShapeObject shape) {
			shapes.put(Integer.valueOf(objectId), shape);
		}

		public emo.doors.AttrStore getShareAttLib() {
			return shareAttLib;
		}
	}

	private final ShapeTable shapeTable = new ShapeTable();

	public ShapeTable getShapeTable() {
		return shapeTable;
	}

	/**
	 * The file the relationship rId of the part leads to, resolved against the document's folder;
	 * null when the part has no such relationship. base (a folder) replaces that folder when given;
	 * mode 1 gives the target as written, unresolved.
	 */
	public String getTargetPath(app.ooxml.PartRelationships relations, String rId, String base, int mode) {
		ImagePart part = relations == null || rId == null ? null : relations.getImagePart(rId);
		if (part == null || part.getTarget() == null) {
			return null;
		}
		if (mode == 1) {
			return part.getTarget();
		}
		return app.xml.handlers.XmlUtil.resolveFile(base != null ? base : path, part.getTarget(), false).getPath();
	}
}
