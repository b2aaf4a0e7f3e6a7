package app.keymap;

import app.ooxml.PartRelationships;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * The context of writing a document's drawings as Office Open XML: the namespaces of the parts, the
 * package's folder and content types, the relationships of the media, the document and the attribute
 * store the shapes' attributes are read from. addChild/addSubElement make DrawingML elements,
 * addVmlChild elements of the presentation (p:) namespace (OLE objects, extension lists).
 */
public class XmlElementBuilder {

	/** The content types of the package ([Content_Types].xml): defaults by extension and overrides. */
	public static class ContentTypes {
		private final Map<String, String> defaults = new LinkedHashMap<String, String>();
		private final Map<String, String> overrides = new LinkedHashMap<String, String>();

		/** The extensions with a default content type. */
		public List<String> getExtensions() {
			return new ArrayList<String>(defaults.keySet());
		}

		public void addDefault(String extension, String contentType) {
			defaults.put(extension, contentType);
		}

		/** Same as addDefault. */
		public void addContentType(String extension, String contentType) {
			addDefault(extension, contentType);
		}

		public void addOverride(String partName, String contentType) {
			overrides.put(partName, contentType);
		}

		public Map<String, String> getDefaults() {
			return defaults;
		}

		public Map<String, String> getOverrides() {
			return overrides;
		}
	}

	public final Namespace dmlNs = Namespace.get("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
	/** The drawing namespace as the drawing writer names it (= dmlNs). */
	public final Namespace drawingNs = dmlNs;
	public final Namespace dmlNsAlt = Namespace.get("a14", "http://schemas.microsoft.com/office/drawing/2010/main");
	public final Namespace relNs = Namespace.get("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
	public final Namespace relationshipNs = relNs;
	public final Namespace pmlNs = Namespace.get("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
	public final Namespace presentationNs = pmlNs;
	public final Namespace pmlGroupNs = Namespace.get("p14", "http://schemas.microsoft.com/office/powerpoint/2010/main");
	public final Namespace spreadsheetDrawingNs = Namespace.get("xdr",
			"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
	public final Namespace markupNs = Namespace.get("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
	public final Namespace officeNs = Namespace.get("o", "urn:schemas-microsoft-com:office:office");
	public final Namespace wordArtNs = Namespace.get("wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
	/** The Word 2010 namespace (w14: 3-D and other text effects of WordArt runs). */
	public final Namespace word2010Ns = Namespace.get("w14", "http://schemas.microsoft.com/office/word/2010/wordml");

	/** The folder the package's parts are written to. */
	public String basePath;
	public final ContentTypes contentTypes = new ContentTypes();
	/** The relationships of the media (pictures) of the part written. */
	public PartRelationships mediaRelations = new PartRelationships();
	/** The document written (its layout model), or null. */
	public Object document;
	/** The store the document's objects are kept in (getObject(table, index)). */
	public ChangeLog workbook;
	/** The attribute store the shapes' attributes are read from. */
	public AttrStore attrStore;
	/** The attribute store of the styles (3-D and others), the same store where none is set apart. */
	public AttrStore styleAttrs;

	public XmlElementBuilder() {
	}

	public XmlElementBuilder(String basePath, AttrStore attrStore) {
		this.basePath = basePath;
		this.attrStore = attrStore;
		this.styleAttrs = attrStore;
	}

	/** A new DrawingML element (a:name) under the parent. */
	public Element addChild(Element parent, String name) {
		return parent.addElement(QName.get(name, drawingNs));
	}

	/** Same as addChild. */
	public Element addSubElement(Element parent, String name) {
		return addChild(parent, name);
	}

	/** Adds a paragraph (a:p) holding the text as one run (a:r/a:t); an empty text gives an empty paragraph. */
	public Element addParagraph(Element txBody, String text) {
		Element p = addChild(txBody, "p");
		if (text != null && text.length() > 0) {
			addChild(addChild(p, "r"), "t").setText(text);
		}
		return p;
	}

	/** A new presentation element (p:name) under the parent. */
	public Element addVmlChild(Element parent, String name) {
		return parent.addElement(QName.get(name, presentationNs));
	}
}
