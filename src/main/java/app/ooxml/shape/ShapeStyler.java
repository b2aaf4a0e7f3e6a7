package app.ooxml.shape;

import app.keymap.DocumentContext;
import app.ooxml.PartRelationships;
import app.sheet.util.AttrReader;
import app.util.link.HyperlinkRecord;
import app.xml.handlers.XmlUtil;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Color;

import org.dom4j.Element;

/**
 * Reads the DrawingML properties of a drawn object (a:hlinkClick, fills, a:ln, a:effectLst) into
 * the object's attribute sets. Fills: noFill hides the set, solidFill gives its colour, gradFill
 * its gradient (DrawingFillConverter); pictures and patterns leave the set as it is. The line's
 * width is kept by the line set, which the readers of this tree do not write: only its colour and
 * whether it is drawn are read.
 */
public final class ShapeStyler {

	private ShapeStyler() {
	}

	/**
	 * The hyperlink of a:hlinkClick: its relationship's target as the address (a place in the
	 * document, #..., as the place), its tooltip as the title; null without a target. appType is
	 * that of the document read (28 a text document).
	 */
	public static HyperlinkRecord readHyperlink(int appType, Element hlinkClick, PartRelationships relations, ChangeLog log) {
		String rId = XmlUtil.attributeValue(hlinkClick, "id", true);
		app.keymap.ImagePart part = relations == null || rId == null ? null : relations.getImagePart(rId);
		String target = part == null ? null : part.getTarget();
		if (target == null || target.length() == 0) {
			return null;
		}
		HyperlinkRecord link = new HyperlinkRecord();
		link.setOwner(log);
		if (target.startsWith("#")) {
			link.setValue(-1, 1, target.substring(1));
		} else {
			link.setValue(-1, 0, target);
		}
		link.setTitle(hlinkClick.attributeValue("tooltip"));
		return link;
	}

	/**
	 * The set (row, lib) of the store with the fill element read into it; gives the index of the
	 * resulting set (lib where nothing was read).
	 */
	public static int readFill(AttrStore store, int row, int lib, DocumentContext context, Element fill,
			PartRelationships relations, Object palette, Object style, int index) {
		String name = fill == null ? null : fill.getName();
		if ("noFill".equals(name)) {
			return AttrReader.setVisible(store, row, lib, false);
		}
		if ("solidFill".equals(name)) {
			Color color = readColor(fill, context);
			return color == null ? lib : AttrReader.setSolidColor(store, row, lib, color);
		}
		if ("gradFill".equals(name)) {
			return new DrawingFillConverter().createGradientStyle(fill, store, row, lib, context);
		}
		return lib;
	}

	/** Reads the line element into the object's line colour set (noFill: no line). */
	public static void readLine(Element ln, ISolidObject object, DocumentContext context, Object style, int index) {
		for (Object o : ln.elements()) {
			Element e = (Element) o;
			if (e.getName().endsWith("Fill")) {
				object.setLineOtherLib(readFill(object.getShareAttLib(), object.getFillAttRow(), object.getLineOtherLib(),
						context, e, null, null, null, -1));
				return;
			}
		}
	}

	/** Reads the effect list: the object's shadow is drawn when the list has an outer or preset shadow. */
	public static void readEffects(Element effectLst, ISolidObject object, DocumentContext context, Object style,
			int index) {
		boolean shadow = XmlUtil.getChild(effectLst, "outerShdw") != null || XmlUtil.getChild(effectLst, "prstShdw") != null;
		object.setShadowAttLib(AttrReader.setVisible(object.getShareAttLib(), object.getShadowAttRow(),
				object.getShadowAttLib(), shadow));
	}

	/** The colour of the first colour element of the fill, read by the context's colour reader. */
	private static Color readColor(Element fill, DocumentContext context) {
		Element color = fill.elements().isEmpty() ? null : (Element) fill.elements().get(0);
		if (color == null || context == null) {
			return null;
		}
		context.getColorReader().readColor(color, null, -1);
		return context.getColorReader().getColor();
	}
}
