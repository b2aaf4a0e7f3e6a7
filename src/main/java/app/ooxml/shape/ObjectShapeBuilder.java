package app.ooxml.shape;

import app.keymap.DocumentContext;
import app.keymap.image.ImageResources;
import app.ooxml.PartRelationships;
import app.shape.impl.ShapeObject;
import app.sheet.util.AttrReader;
import app.solid.image.SolidPictureContent;
import app.table.selection.DocumentModel;
import app.xml.handlers.ShapeUtil;
import app.xml.handlers.XmlUtil;
import emo.doors.ChangeLog;
import emo.doors.SparseArray;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.dom4j.Element;

/**
 * Reads the VML shapes of a document (v:rect, v:oval, v:line, v:shape ...) into drawn objects:
 * their kind, place and size (the style's margin-left, margin-top, width and height in points),
 * fill and line colours and pictures (v:imagedata), and keeps the objects read by name, by id
 * and by stacking order (relativeHeight). Paths, text boxes and the other VML properties are not
 * read.
 */
public class ObjectShapeBuilder {

	/** The OLE objects of the shapes being read, by shape id: target path, 1 for an icon, type. */
	public HashMap<String, Object[]> oleSources;

	private String basePath;
	private final DocumentContext context;
	private ChangeLog log;
	private DocumentModel model;
	private ImageResources imageResources;
	private PartRelationships relations;
	private WpsShapeReader wpsReader;
	private SparseArray canvas = new SparseArray();
	private final ArrayList<ShapeObject> entries = new ArrayList<ShapeObject>();
	private final Hashtable<String, ShapeObject> nameTable = new Hashtable<String, ShapeObject>();
	private final Hashtable<Integer, ShapeObject> idTable = new Hashtable<Integer, ShapeObject>();
	private final Hashtable<String, String> linkTable = new Hashtable<String, String>();

	public ObjectShapeBuilder(String basePath, DocumentContext context) {
		this.basePath = basePath;
		this.context = context;
	}

	/** The log the shapes are made for and the text they belong to. */
	public void init(ChangeLog log, DocumentModel model) {
		this.log = log;
		this.model = model;
	}

	public void setImageResources(ImageResources imageResources) {
		this.imageResources = imageResources;
	}

	/** The relationships of the part read (pictures). */
	public void setSource(PartRelationships relations) {
		this.relations = relations;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/** The reader of the word-processing shape read last (a wps:wsp next to the VML). */
	public void setWpsReader(WpsShapeReader wpsReader) {
		this.wpsReader = wpsReader;
	}

	/** Puts the shape at the stacking order (relativeHeight; higher is drawn above). */
	public void setRelativeHeight(int order, ShapeObject shape) {
		canvas.put(order, shape);
	}

	/**
	 * The drawn object of the VML element, or null for an element that makes none. appType is that
	 * of the document (28 a text document); inGroup for a child of a v:group.
	 */
	public Object readShape(Element element, int appType, boolean inGroup) {
		String name = element.getName();
		Element imageData = (Element) XmlUtil.getChild(element, "imagedata");
		ShapeObject shape;
		if (imageData != null) {
			shape = new ShapeObject(log, 0, 75, null, null);
			String path = context == null ? null
					: context.getTargetPath(relations, XmlUtil.attributeValue(imageData, "id", true), basePath, 0);
			if (path != null && shape.getDataByPointer() instanceof SolidPictureContent) {
				((SolidPictureContent) shape.getDataByPointer()).setImagePath(path);
			}
		} else if (ShapeUtil.isShapeElement(name, false)) {
			shape = new ShapeObject(log, 1, shapeType(element), null, null);
		} else {
			return null;
		}
		String id = element.attributeValue("id");
		int number = ShapeUtil.parseShapeId(id, null);
		if (number != -1) {
			shape.setObjectID(number);
			idTable.put(Integer.valueOf(number), shape);
		}
		if (id != null) {
			shape.setName(id);
			nameTable.put(id, shape);
		}
		String href = element.attributeValue("href");
		if (href != null && id != null) {
			linkTable.put(id, href);
		}
		float[] box = readBox(element.attributeValue("style"));
		if (box != null) {
			shape.setStartEnd(box[0], box[1], box[0] + box[2], box[1] + box[3], false);
		}
		Color fill = parseColor(element.attributeValue("fillcolor"));
		if (fill != null) {
			shape.setFillAttLib(AttrReader.setSolidColor(shape.getShareAttLib(), shape.getFillAttRow(), shape.getFillAttLib(), fill));
		}
		Color stroke = parseColor(element.attributeValue("strokecolor"));
		if (stroke != null) {
			shape.setLineOtherLib(AttrReader.setSolidColor(shape.getShareAttLib(), shape.getFillAttRow(), shape.getLineOtherLib(), stroke));
		}
		entries.add(shape);
		return shape;
	}

	/** The shape type of the element: v:shape gives its o:spt (0, a freeform, without one). */
	private static int shapeType(Element element) {
		String name = element.getName();
		if ("rect".equals(name)) {
			return 1;
		}
		if ("roundrect".equals(name)) {
			return 2;
		}
		if ("oval".equals(name)) {
			return 3;
		}
		if ("line".equals(name)) {
			return 20;
		}
		if ("arc".equals(name)) {
			return 19;
		}
		String spt = XmlUtil.attributeValue(element, "spt", true);
		try {
			return spt == null ? 0 : (int) Float.parseFloat(spt);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The left, top, width and height of the VML style (points); null when it gives no size. */
	private static float[] readBox(String style) {
		if (style == null) {
			return null;
		}
		float[] box = new float[4];
		boolean sized = false;
		for (String item : style.split(";")) {
			int colon = item.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = item.substring(0, colon).trim();
			float value = points(item.substring(colon + 1).trim());
			if ("margin-left".equals(key) || "left".equals(key)) {
				box[0] = value;
			} else if ("margin-top".equals(key) || "top".equals(key)) {
				box[1] = value;
			} else if ("width".equals(key)) {
				box[2] = value;
				sized = true;
			} else if ("height".equals(key)) {
				box[3] = value;
				sized = true;
			}
		}
		return sized ? box : null;
	}

	/** A CSS length in points (pt, in, cm, mm, px; a bare number is in points). */
	private static float points(String length) {
		float scale = 1f;
		if (length.endsWith("in")) {
			scale = 72f;
		} else if (length.endsWith("cm")) {
			scale = 72f / 2.54f;
		} else if (length.endsWith("mm")) {
			scale = 72f / 25.4f;
		} else if (length.endsWith("px")) {
			scale = 0.75f;
		}
		try {
			return Float.parseFloat(length.replaceAll("[a-z]+$", "")) * scale;
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/** A VML colour (#rrggbb, #rgb or a colour name of java.awt.Color), or null. */
	private static Color parseColor(String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		int space = v.indexOf(' ');
		if (space > 0) {
			v = v.substring(0, space);
		}
		try {
			if (v.startsWith("#") && v.length() == 4) {
				v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
			}
			if (v.startsWith("#")) {
				return Color.decode(v);
			}
			java.lang.reflect.Field f = Color.class.getField(v.toLowerCase());
			return (Color) f.get(null);
		} catch (Exception e) {
			return null;
		}
	}

	/** The shapes read, by stacking order. */
	public SparseArray getCanvas() {
		return canvas;
	}

	/** The shapes read, in the order read. */
	public ArrayList getEntries() {
		return entries;
	}

	/** The shapes read by their VML id. */
	public Hashtable getNameTable() {
		return nameTable;
	}

	/** The shapes read by their number. */
	public Hashtable getIdTable() {
		return idTable;
	}

	/** The links (href) of the shapes read, by VML id. */
	public Hashtable getLinkTable() {
		return linkTable;
	}

	public void clear() {
		canvas = new SparseArray();
		entries.clear();
		nameTable.clear();
		idTable.clear();
		linkTable.clear();
		oleSources = null;
		wpsReader = null;
		imageResources = null;
		relations = null;
		log = null;
		model = null;
	}
}
