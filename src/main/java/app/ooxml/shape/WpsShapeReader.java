package app.ooxml.shape;

import app.keymap.DocxConstants;
import app.keymap.DocumentContext;
import app.shape.impl.ShapeObject;
import app.xml.handlers.XmlUtil;
import emo.doors.ChangeLog;

import org.dom4j.Element;

/**
 * Reads a word-processing shape (wps:wsp) of a drawing: its preset geometry and its shape
 * properties (fill, line, effects).
 */
public class WpsShapeReader {

	private Element wsp;
	private ChangeLog log;

	public WpsShapeReader(Element wsp, ChangeLog log) {
		this.wsp = wsp;
		this.log = log;
	}

	/**
	 * A drawn object (object type 1) of the preset shape of the wsp (a:prstGeom prst, by the
	 * shape names of DocxConstants; a rectangle, 1, when it names none) for the log (null: the
	 * reader's log).
	 */
	public ShapeObject createShape(ChangeLog target, Object host) {
		if (wsp == null) {
			return null;
		}
		Element spPr = (Element) XmlUtil.getChild(wsp, "spPr");
		Element geom = spPr == null ? null : (Element) XmlUtil.getChild(spPr, "prstGeom");
		int type = shapeType(geom == null ? null : geom.attributeValue("prst"));
		return new ShapeObject(target != null ? target : log, 1, type, null, host);
	}

	private static int shapeType(String prst) {
		if (prst != null) {
			int i = java.util.Arrays.asList(DocxConstants.shapeNamesLow).indexOf(prst);
			if (i >= 0) {
				return i;
			}
			i = java.util.Arrays.asList(DocxConstants.shapeNamesMid).indexOf(prst);
			if (i >= 0) {
				return i + 32;
			}
			i = java.util.Arrays.asList(DocxConstants.shapeNamesHigh).indexOf(prst);
			if (i >= 0) {
				return i + 176;
			}
		}
		return 1;
	}

	/** Reads the shape properties of the wsp (fill, a:ln, a:effectLst) into the shape. */
	public void applyProperties(ShapeObject shape, DocumentContext context) {
		Element spPr = wsp == null ? null : (Element) XmlUtil.getChild(wsp, "spPr");
		if (spPr == null || shape == null) {
			return;
		}
		for (Object o : spPr.elements()) {
			Element e = (Element) o;
			if (e.getName().endsWith("Fill")) {
				shape.setFillAttLib(ShapeStyler.readFill(shape.getShareAttLib(), shape.getFillAttRow(),
						shape.getFillAttLib(), context, e, null, null, null, -1));
				break;
			}
		}
		Element ln = (Element) XmlUtil.getChild(spPr, "ln");
		if (ln != null) {
			ShapeStyler.readLine(ln, shape, context, null, -1);
		}
		Element effects = (Element) XmlUtil.getChild(spPr, "effectLst");
		if (effects != null) {
			ShapeStyler.readEffects(effects, shape, context, null, -1);
		}
	}

	public void dispose() {
		wsp = null;
		log = null;
	}
}
