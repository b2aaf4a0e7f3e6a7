package app.ooxml.shape;

import app.drawing.object.DragContext;
import app.keymap.DocumentContext;
import app.ooxml.PartRelationships;
import app.shape.impl.ShapeObject;
import emo.doors.ChangeLog;

import org.dom4j.Element;

/**
 * Reads a diagram (SmartArt, a:graphicData of the diagram namespace) of a drawing into drawn
 * objects. Stand-in: the diagram engine (data model, layout definitions) is not in this tree, so a
 * diagram gives no shape: read only notes the parts the diagram refers to (its data, layout,
 * style and colours, by relationship id).
 */
public class SmartArtReader {

	private ChangeLog log;
	private DrawingReader reader;
	private String[] partIds;

	/** A reader for diagrams of the log, in a document of the application type (28 a text document). */
	public SmartArtReader(ChangeLog log, int appType) {
		this.log = log;
	}

	public void setDrawingReader(DrawingReader reader) {
		this.reader = reader;
	}

	/** Reads the graphic data of the diagram: the relationship ids of its parts (dgm:relIds). */
	public void read(Element graphicData, PartRelationships relations, DocumentContext context) {
		Element ids = graphicData == null ? null : (Element) app.xml.handlers.XmlUtil.getChild(graphicData, "relIds");
		if (ids != null) {
			partIds = new String[] { app.xml.handlers.XmlUtil.attributeValue(ids, "dm", true),
					app.xml.handlers.XmlUtil.attributeValue(ids, "lo", true),
					app.xml.handlers.XmlUtil.attributeValue(ids, "qs", true),
					app.xml.handlers.XmlUtil.attributeValue(ids, "cs", true) };
		}
	}

	/** The single shape the diagram makes; none here (see the class comment). */
	public ShapeObject getShape() {
		return null;
	}

	/** Whether the diagram made shapes to group; none here. */
	public boolean hasShapes() {
		return false;
	}

	/** The group of the diagram's shapes under the object id; none here, as it has no shapes. */
	public ShapeObject createGroup(int objectId, Object parent) {
		return null;
	}

	/** Lays the diagram's shapes out in the frame; it has none. */
	public void layoutShapes(DragContext frame) {
	}

	public void dispose() {
		log = null;
		reader = null;
		partIds = null;
	}
}
